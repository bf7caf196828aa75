package com.welvinex.gallery.album;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvinex.gallery.R;

import app.ui.dialog.PromptDialog;

/**
 * Positive button of the item delete prompt. It runs the controller's delete action with the
 * page's progress listener, then logs the confirmation.
 */
class DeleteListener implements PromptDialog.ButtonListener {
    final AlbumPage page;

    DeleteListener(AlbumPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        page.actionHandler.performAction(R.id.action_delete, page.new ProgressListener(), false, false);
        Answers.getInstance().logCustom(new CustomEvent("delete_album_event"));
    }
}
