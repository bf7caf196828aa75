/*
 * Handles the five-star button of the rating dialog by opening RatingPrompt with the page's
 * activity, then logging a five-star event.
 */
package com.welvinex.gallery.albumset;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvinex.gallery.RatingPrompt;

import app.ui.dialog.PromptDialog;

class FiveStarRatingListener implements PromptDialog.ButtonListener {
    final AlbumSetPage page;

    FiveStarRatingListener(AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        RatingPrompt.show(page.activity);
        Answers.getInstance().logCustom(new CustomEvent("rating_dialog_5star_event"));
    }
}
