/*
 * Show listener of the rating dialog; it only writes a log line once the dialog has appeared.
 */
package com.welvinex.gallery.albumset;

import app.ui.dialog.PopupPanel;
import app.log.Logger;

class RatingShownListener implements PopupPanel.ShowListener {
    final AlbumSetPage page;

    RatingShownListener(AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onShow(PopupPanel popup) {
        Logger.info("Rating Dialog onShow Complete");
    }
}
