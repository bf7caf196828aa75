/*
 * Handles the confirm button of the album delete dialog: it asks the page's controller to perform
 * the delete action with the page's ProgressListener, then logs a delete event.
 */
package com.welvinex.gallery.albumset;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvinex.gallery.R;

import app.ui.dialog.PromptDialog;

class DeleteConfirmListener implements PromptDialog.ButtonListener {
    final AlbumSetPage page;

    DeleteConfirmListener(AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onButtonClick(PromptDialog dialog, int which) {
        page.controller.performAction(R.id.action_delete, page.progressListener, false, false);
        Answers.getInstance().logCustom(new CustomEvent("delete_albumset_event"));
    }
}
