/*
 * Handles the cancel button of the album delete confirmation; it only logs a cancel event and
 * leaves the selection as it is.
 */
package com.welvinex.gallery.albumset;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.dialog.PromptDialog;

class CancelDeleteListener implements PromptDialog.ButtonListener {
    final AlbumSetPage page;

    CancelDeleteListener(AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        Answers.getInstance().logCustom(new CustomEvent("cancel_delete_albumset_event"));
    }
}
