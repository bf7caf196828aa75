package com.welvinex.gallery.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import app.log.Logger;
import ui.engine.core.BaseEngine;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.data.media.BitmapPool;
import com.welvinex.gallery.view.PhotoView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the items of an album within two of the current index, each with its whole image decoded
 * to about the size of the screen. When the current image had to be shrunk for that, its regions
 * are decoded as tiles through a BitmapRegionDecoder. Decoding runs on one background thread in the
 * order asked for; the results are handed over on the main thread.
 */
public class PhotoDataLoader {
    private static final String TAG = "PhotoDataLoader";
    private static final int TILE_SIZE = 512;
    private static final int WINDOW_RADIUS = PhotoView.SCREEN_NAIL_MAX / 2;

    public interface DataListener {
        /**
         * The whole image of the item at index is ready, or the current item got tile levels.
         */
        void onItemChanged(int index);
    }

    private static class Entry {
        final MediaItem item;
        TileHolder holder;
        boolean requested;
        /** Full size of the image and log2 of the screen nail's sample size, set on the decode thread. */
        int width;
        int height;
        int level;

        Entry(MediaItem item) {
            this.item = item;
        }
    }

    private final BaseEngine engine;
    private final AlbumSet source;
    private final int size;
    private final HashMap<Integer, Entry> entries = new HashMap<>();
    private final TileView.Pool tilePool;
    private final ExecutorService decodeThread = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataListener listener;
    private int currentIndex;
    private int levelCount = 0;
    private boolean regionRequested = false;
    private volatile boolean released = false;
    /** The current image's decoder; used on the decode thread only. */
    private BitmapRegionDecoder regionDecoder;

    private final Runnable closeRegionDecoder = new Runnable() {
        @Override
        public void run() {
            if (regionDecoder != null) {
                regionDecoder.recycle();
                regionDecoder = null;
            }
        }
    };

    /**
     * The current index is the item with the given path, or the hint when the album no longer
     * holds it.
     */
    public PhotoDataLoader(BaseEngine engine, AlbumSet source, MediaSet itemPath, int indexHint) {
        this.engine = engine;
        this.source = source;
        this.size = source.getMediaItemCount();
        this.tilePool = new TileView.Pool(engine, this);
        currentIndex = Utils.clamp(indexHint, 0, Math.max(size - 1, 0));
        List<MediaItem> items = source.getMediaItem(0, size);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(itemPath)) {
                currentIndex = i;
                break;
            }
        }
        updateWindow();
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public int size() {
        return size;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Moves the window; the tiles and tile levels of the previous image are dropped.
     */
    public void setCurrentIndex(int index) {
        if (index == currentIndex) return;
        currentIndex = index;
        levelCount = 0;
        regionRequested = false;
        tilePool.clear();
        updateWindow();
        refresh();
    }

    /** Null outside the window. */
    public MediaItem getItem(int index) {
        Entry entry = entries.get(index);
        return entry == null ? null : entry.item;
    }

    public MediaItem getItemByOffset(int offset) {
        return getItem(currentIndex + offset);
    }

    public boolean isReady(int index) {
        Entry entry = entries.get(index);
        return entry != null && entry.holder != null;
    }

    /** The whole image scaled to fit the screen; null until decoded. */
    public TileHolder getTileHolder(int index) {
        Entry entry = entries.get(index);
        return entry == null ? null : entry.holder;
    }

    /** Full width of the current image. */
    public int getImageWidth() {
        Entry entry = entries.get(currentIndex);
        return entry == null ? 0 : entry.width;
    }

    public int getImageHeight() {
        Entry entry = entries.get(currentIndex);
        return entry == null ? 0 : entry.height;
    }

    /** 0 while the current image has no tiles. */
    public int getLevelCount() {
        return levelCount;
    }

    public TileView.Pool getTilePool() {
        return tilePool;
    }

    /**
     * Asks for what the window still lacks: the current whole image, then its region decoder, then
     * the neighbours nearest first.
     */
    public void refresh() {
        requestScreenNail(currentIndex);
        if (!regionRequested) {
            regionRequested = true;
            openRegionDecoder(entries.get(currentIndex));
        }
        for (int d = 1; d <= WINDOW_RADIUS; d++) {
            requestScreenNail(currentIndex + d);
            requestScreenNail(currentIndex - d);
        }
    }

    /**
     * Decodes the tile's region at its level, once.
     */
    public void queueTile(final TileView tile) {
        if (tile.state != 0) return;
        tile.state = TileView.STATE_IN_QUEUE;
        decodeThread.execute(new Runnable() {
            @Override
            public void run() {
                if (released || tile.state != TileView.STATE_IN_QUEUE) return;
                final Bitmap bitmap = decodeTile(tile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tile.state != TileView.STATE_IN_QUEUE) {
                            if (bitmap != null) BitmapPool.getInstance().recycle(bitmap);
                            return;
                        }
                        if (bitmap == null) {
                            tile.state = TileView.STATE_DECODE_FAIL;
                            return;
                        }
                        tile.holder = new TileHolder(engine, bitmap, tile.level);
                        tile.state = TileView.STATE_DECODED;
                        tile.texture(tile.holder.getTexture());
                        tile.invalidate();
                    }
                });
            }
        });
    }

    /**
     * Frees everything; the loader is not used again.
     */
    public void release() {
        released = true;
        tilePool.clear();
        for (Entry entry : entries.values()) {
            if (entry.holder != null) entry.holder.release();
        }
        entries.clear();
        decodeThread.execute(closeRegionDecoder);
        decodeThread.shutdown();
    }

    private void updateWindow() {
        int start = Math.max(0, currentIndex - WINDOW_RADIUS);
        int end = Math.min(size, currentIndex + WINDOW_RADIUS + 1);
        Iterator<HashMap.Entry<Integer, Entry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<Integer, Entry> e = it.next();
            if (e.getKey() < start || e.getKey() >= end) {
                if (e.getValue().holder != null) e.getValue().holder.release();
                it.remove();
            }
        }
        List<MediaItem> items = source.getMediaItem(start, end - start);
        for (int i = 0; i < items.size(); i++) {
            if (!entries.containsKey(start + i)) {
                entries.put(start + i, new Entry(items.get(i)));
            }
        }
    }

    private void requestScreenNail(final int index) {
        final Entry entry = entries.get(index);
        if (entry == null || entry.requested) return;
        entry.requested = true;
        decodeThread.execute(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                final Bitmap bitmap = decodeScreenNail(entry);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || entries.get(index) != entry) {
                            if (bitmap != null) BitmapPool.getInstance().recycle(bitmap);
                            return;
                        }
                        // An image that cannot be decoded stays not ready.
                        if (bitmap == null) return;
                        entry.holder = new TileHolder(engine, bitmap, entry.level);
                        if (listener != null) listener.onItemChanged(index);
                    }
                });
            }
        });
    }

    private void openRegionDecoder(final Entry entry) {
        if (entry == null) return;
        decodeThread.execute(new Runnable() {
            @Override
            public void run() {
                closeRegionDecoder.run();
                if (released) return;
                MediaItem item = entry.item;
                // BitmapRegionDecoder takes JPEG, PNG and WebP; a GIF is shown through the image loader.
                if (item.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE && !"image/gif".equals(item.getMimeType())) {
                    try {
                        regionDecoder = BitmapRegionDecoder.newInstance(item.getFilePath(), false);
                    } catch (IOException e) {
                        Logger.warn(TAG, "no region decoder for " + item.getFilePath() + ": " + e);
                    }
                }
                final int levels = regionDecoder == null ? 0
                        : computeLevelCount(regionDecoder.getWidth(), regionDecoder.getHeight());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || entries.get(currentIndex) != entry) return;
                        levelCount = levels;
                        if (levels > 0 && listener != null) listener.onItemChanged(currentIndex);
                    }
                });
            }
        });
    }

    /**
     * Tiles pay off only when the whole image had to be shrunk; the top level is the first whose
     * tile covers the long side. A 5000x3000 image gets 4 levels (tiles of 512 to 4096).
     */
    private int computeLevelCount(int width, int height) {
        if (sampleSize(width, height) == 1) return 0;
        int levels = 1;
        while ((TILE_SIZE << levels) < Math.max(width, height)) levels++;
        return levels;
    }

    /**
     * The largest power of two that keeps the long side at least the screen's long side. On a
     * 1920 screen 5000 gives 2 and 2500 gives 1.
     */
    private int sampleSize(int width, int height) {
        int target = (int) Math.max(engine.getViewWidth(), engine.getViewHeight());
        if (target <= 0) {
            DisplayMetrics metrics = engine.getContext().getResources().getDisplayMetrics();
            target = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= target) sample *= 2;
        return sample;
    }

    /** Runs on the decode thread. */
    private Bitmap decodeScreenNail(Entry entry) {
        MediaItem item = entry.item;
        Bitmap bitmap;
        if (item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
            bitmap = ThumbnailUtils.createVideoThumbnail(item.getFilePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            if (bitmap != null) {
                entry.width = bitmap.getWidth();
                entry.height = bitmap.getHeight();
            }
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getFilePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Logger.warn(TAG, "cannot decode " + item.getFilePath());
            return null;
        }
        entry.width = options.outWidth;
        entry.height = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inMutable = true;
        entry.level = Integer.numberOfTrailingZeros(options.inSampleSize);
        return BitmapFactory.decodeFile(item.getFilePath(), options);
    }

    /** Runs on the decode thread. */
    private Bitmap decodeTile(TileView tile) {
        if (regionDecoder == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1 << tile.level;
        options.inMutable = true;
        // A whole tile decodes to exactly TILE_SIZE square, so it can reuse a freed one.
        if (tile.regionWidth == TILE_SIZE << tile.level && tile.regionHeight == TILE_SIZE << tile.level) {
            options.inBitmap = BitmapPool.getInstance().get(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        }
        try {
            return regionDecoder.decodeRegion(new Rect(tile.x, tile.y,
                    tile.x + tile.regionWidth, tile.y + tile.regionHeight), options);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "cannot decode tile " + tile.x + "," + tile.y + "@" + tile.level + ": " + e);
            return null;
        }
    }
}
