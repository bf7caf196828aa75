package com.welvinex.gallery.viewer;

import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;
import com.ai.engine.base.primitives.ArrayView;

import java.util.HashMap;

/**
 * One tile of the current image: the region at (x, y) of 512 * 2^level image pixels, clipped to
 * the image, placed in image units around the image centre. Until its own region is decoded
 * (state 8) it shows its part of the whole-image texture it is given.
 */
public class TileView extends ArrayView {
    static final int STATE_IN_QUEUE = 2;
    static final int STATE_DECODED = 8;
    static final int STATE_DECODE_FAIL = 16;
    static final int STATE_RECYCLED = 64;

    /** 0 until queued; written on the main thread only. */
    public volatile int state = 0;
    final int x;
    final int y;
    final int level;
    final int regionWidth;
    final int regionHeight;
    private final int imageWidth;
    private final int imageHeight;
    /** The decoded region, once state is 8. */
    TileHolder holder;

    TileView(BaseEngine engine, int x, int y, int level, int imageWidth, int imageHeight) {
        super(engine, Math.min(512 << level, imageWidth - x), Math.min(512 << level, imageHeight - y));
        this.x = x;
        this.y = y;
        this.level = level;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.regionWidth = (int) getLayoutWidth();
        this.regionHeight = (int) getLayoutHeight();
        // y grows downwards in the image and upwards in the scene.
        layout().set(x + regionWidth / 2f - imageWidth / 2f, imageHeight / 2f - y - regionHeight / 2f, 0);
    }

    /**
     * The tile's own texture is shown whole; any other one is taken as the whole image and only
     * this tile's part of it is shown.
     */
    @Override
    public void texture(TextureBase texture) {
        super.texture(texture);
        if (holder != null && texture == holder.getTexture()) {
            setCoordinates(0, 0, 1, 1);
        } else {
            setCoordinates(x / (float) imageWidth, y / (float) imageHeight,
                    (x + regionWidth) / (float) imageWidth, (y + regionHeight) / (float) imageHeight);
        }
    }

    private void setCoordinates(float left, float top, float right, float bottom) {
        mVertexBuffer.setValuesAt(0, VERTEX_COORDINATES_OFFSET, right, bottom);
        mVertexBuffer.setValuesAt(1, VERTEX_COORDINATES_OFFSET, right, top);
        mVertexBuffer.setValuesAt(2, VERTEX_COORDINATES_OFFSET, left, top);
        mVertexBuffer.setValuesAt(3, VERTEX_COORDINATES_OFFSET, left, bottom);
    }

    void recycle() {
        state = STATE_RECYCLED;
        removeFromParent();
        if (holder != null) {
            holder.release();
            holder = null;
        }
    }

    /**
     * The tiles of the current image at one level, one per region. Asking for another level drops
     * the tiles of the previous one.
     */
    public static class Pool {
        private final BaseEngine engine;
        private final PhotoDataLoader loader;
        private final HashMap<Long, TileView> tiles = new HashMap<>();
        private int level = -1;

        Pool(BaseEngine engine, PhotoDataLoader loader) {
            this.engine = engine;
            this.loader = loader;
        }

        public TileView obtain(int x, int y, int level) {
            if (level != this.level) {
                clear();
                this.level = level;
            }
            long key = ((long) x << 32) | y;
            TileView tile = tiles.get(key);
            if (tile == null) {
                tile = new TileView(engine, x, y, level, loader.getImageWidth(), loader.getImageHeight());
                tiles.put(key, tile);
            }
            return tile;
        }

        /**
         * Frees every tile; called when the level or the current image changes.
         */
        public void clear() {
            for (TileView tile : tiles.values()) {
                tile.recycle();
            }
            tiles.clear();
            level = -1;
        }
    }
}
