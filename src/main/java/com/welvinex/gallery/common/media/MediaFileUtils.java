package com.welvinex.gallery.common.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.log.Logger;

public class MediaFileUtils {
    /**
     * A file that MediaStore still lists is gone from disk: asks the media scanner to look at its
     * path again, so the stale row goes away.
     */
    public static void onFileMissing(Context context, Uri uri) {
        Logger.warn("MediaFileUtils", "file missing: " + uri);
        MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, null, null);
    }
}
