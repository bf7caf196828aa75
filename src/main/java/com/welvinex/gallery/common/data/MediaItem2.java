package com.welvinex.gallery.common.data;

/**
 * What albums and items share: a path and a numeric id (the bucket id for an album, the MediaStore
 * row id for an item).
 */
public abstract class MediaItem2 {
    /** Operation bits returned by getSupportedOperations. */
    public static final int SUPPORT_DELETE = 0x1;
    public static final int SUPPORT_SHARE = 0x4;
    public static final int SUPPORT_PLAY = 0x80;

    protected final MediaSet path;
    protected final long id;

    protected MediaItem2(MediaSet path, long id) {
        this.path = path;
        this.id = id;
    }

    public MediaSet getPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public int getSupportedOperations() {
        return SUPPORT_DELETE | SUPPORT_SHARE;
    }
}
