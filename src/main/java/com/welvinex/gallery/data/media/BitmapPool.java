package com.welvinex.gallery.data.media;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Keeps a few mutable bitmaps that are no longer shown, so decoding can reuse their memory.
 */
public class BitmapPool {
    private static final int CAPACITY = 16;
    private static final BitmapPool INSTANCE = new BitmapPool();

    private final ArrayList<Bitmap> pool = new ArrayList<>();

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    /**
     * A bitmap of exactly this size and config to decode into (BitmapFactory.Options.inBitmap), or
     * null.
     */
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (int i = pool.size() - 1; i >= 0; i--) {
            Bitmap b = pool.get(i);
            if (b.getWidth() == width && b.getHeight() == height && b.getConfig() == config) {
                return pool.remove(i);
            }
        }
        return null;
    }

    /**
     * Keeps the bitmap while there is room; otherwise, or when it cannot be reused, frees it.
     */
    public synchronized void recycle(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled() && pool.size() < CAPACITY) {
            pool.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
