package com.welvinex.gallery.loader;

import app.gfx.texture.DrawableTexture;

/**
 * The target of an album cover or a thumbnail: its cell's texture takes the loaded drawable.
 */
public class CoverTarget extends DrawableTextureTarget {

    public CoverTarget(DrawableTexture texture) {
        super(texture);
    }
}
