/*
 * Handles the dislike button of the rating dialog; it only logs a dislike event and does nothing
 * else.
 */
package com.welvinex.gallery.albumset;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.dialog.PromptDialog;

class UnlikeRatingListener implements PromptDialog.ButtonListener {
    final AlbumSetPage page;

    UnlikeRatingListener(AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        Answers.getInstance().logCustom(new CustomEvent("rating_dialog_unlike_event"));
    }
}
