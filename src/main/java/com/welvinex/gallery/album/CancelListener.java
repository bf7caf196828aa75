package com.welvinex.gallery.album;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.ui.dialog.PromptDialog;

/**
 * Negative button of the item delete prompt. It only logs the cancel and does not touch the
 * selection.
 */
class CancelListener implements PromptDialog.ButtonListener {
    final AlbumPage page;

    CancelListener(AlbumPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        Answers.getInstance().logCustom(new CustomEvent("cancel_delete_album_event"));
    }
}
