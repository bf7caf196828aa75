package com.welvinex.gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.core.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * Runs the menu actions on the selection: delete, share and select all.
 */
public class AlbumSetController {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;

    public interface ProgressCallback {
        void onProgressStart();

        void onProgressComplete(int result);

        void onProgressUpdate(int index);
    }

    private final AppContext context;
    private final SelectionManager selectionManager;

    public AlbumSetController(AppContext context, SelectionManager selectionManager) {
        this.context = context;
        this.selectionManager = selectionManager;
    }

    /**
     * Runs the action on the spot. waitOnStop and showDialog are taken for the callers' sake; no
     * action here runs long enough to need either. The callback may be null.
     */
    public void performAction(int action, ProgressCallback callback, boolean waitOnStop, boolean showDialog) {
        switch (action) {
            case R.id.action_delete:
                delete(selectionManager.getSelectedItems(), callback);
                break;
            case R.id.action_share:
                share(selectionManager.getSelectedItems());
                break;
            case R.id.action_select_all:
                selectionManager.selectAll();
                break;
        }
    }

    /**
     * Deletes each item's MediaStore row and its file, then leaves selection mode.
     */
    private void delete(List<MediaItem> items, ProgressCallback callback) {
        if (callback != null) callback.onProgressStart();
        ContentResolver resolver = context.getContentResolver();
        int result = RESULT_SUCCESS;
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            resolver.delete(item.getContentUri(), null, null);
            File file = new File(item.getFilePath());
            if (file.exists() && !file.delete()) {
                Logger.warn("AlbumSetController", "cannot delete " + file);
                result = RESULT_FAIL;
            }
            if (callback != null) callback.onProgressUpdate(i);
        }
        selectionManager.leaveSelectionMode();
        if (callback != null) callback.onProgressComplete(result);
    }

    /**
     * One item goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE; the type is the common mime
     * type, else the common kind ("image/*"), else any.
     */
    private void share(List<MediaItem> items) {
        if (items.isEmpty()) return;
        String type = items.get(0).getMimeType();
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            uris.add(item.getContentUri());
            String mime = item.getMimeType();
            if (!mime.equals(type)) {
                String kind = mime.substring(0, mime.indexOf('/'));
                type = type.startsWith(kind + "/") ? kind + "/*" : "*/*";
            }
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
