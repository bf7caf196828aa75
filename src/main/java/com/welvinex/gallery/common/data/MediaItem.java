/*
 * Builds one picture or video from a MediaStore row whose columns follow PROJECTION, and answers
 * its file, type, size and content URI. fromCursor reads the row id and names the item by a path
 * under /local/image/item or /local/video/item. The constructor then reads the remaining columns
 * by position. The video flag picks the table for the content URI and adds the play operation.
 */
package com.welvinex.gallery.common.data;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * One picture or video, read from a row of the MediaStore images or video table.
 */
public class MediaItem extends MediaItem2 {
    /**
     * getMediaType returns one of these two, chosen by the video flag.
     */
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_VIDEO = 4;

    /** Columns read by fromCursor, in this order. */
    static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            // The video table has this column from Android 10 on; older ones read 0.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.ORIENTATION : "0",
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
    };

    private final boolean video;
    private final String filePath;
    private final String mimeType;
    private final String title;
    private final int width;
    private final int height;
    private final int rotation;
    private final long dateModified;

    /**
     * Columns are read by index, so PROJECTION's order must match: 1 is the file path and 7 the
     * modification date, while 8 and 9, the bucket id and name, are read by AlbumSet instead.
     */
    private MediaItem(MediaSet path, long id, boolean video, Cursor c) {
        super(path, id);
        this.video = video;
        filePath = c.getString(1);
        mimeType = c.getString(2);
        title = c.getString(3);
        width = c.getInt(4);
        height = c.getInt(5);
        rotation = c.getInt(6);
        dateModified = c.getLong(7);
    }

    static MediaItem fromCursor(Cursor c, boolean video) {
        long id = c.getLong(0);
        // A video with id 45 gets the path /local/video/item/45.
        MediaSet path = MediaSet.fromString(video ? "/local/video/item" : "/local/image/item").getChild(String.valueOf(id));
        return new MediaItem(path, id, video, c);
    }

    public Uri getContentUri() {
        Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The row id is appended to the matching table's URI, so image row 45 ends in /45 under
        // the images table.
        return ContentUris.withAppendedId(base, id);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Clockwise degrees the picture must be turned to stand upright: 0, 90, 180 or 270.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Seconds since the epoch, as MediaStore keeps it.
     */
    public long getDateModified() {
        return dateModified;
    }

    public int getMediaType() {
        return video ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE;
    }

    @Override
    public int getSupportedOperations() {
        // An image gets 0x1 | 0x4 = 0x5; a video adds 0x80 for 0x85.
        return video ? super.getSupportedOperations() | SUPPORT_PLAY : super.getSupportedOperations();
    }
}
