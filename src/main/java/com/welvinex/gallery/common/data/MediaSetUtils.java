package com.welvinex.gallery.common.data;

import android.os.Environment;

public class MediaSetUtils {
    /**
     * MediaStore's bucket id of the camera folder: the hash of the folder's lower-case path.
     */
    public static final String CAMERA_BUCKET_ID = String.valueOf(
            (Environment.getExternalStorageDirectory() + "/DCIM/Camera").toLowerCase().hashCode());

    /**
     * A null set counts 0.
     */
    public static int getMediaCount(AlbumSet set) {
        return set == null ? 0 : set.getMediaItemCount();
    }
}
