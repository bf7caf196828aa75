package com.welvinex.gallery.loader;

import android.graphics.drawable.Drawable;

import app.gfx.texture.DrawableTexture;
import b.b.a.k;

/**
 * Hands the image loader's drawable to a cell's texture; a cleared load empties it.
 */
public class CoverTarget implements k.Target<Drawable> {
    private final DrawableTexture texture;

    public CoverTarget(DrawableTexture texture) {
        this.texture = texture;
    }

    @Override
    public void onResourceReady(Drawable resource) {
        texture.setDrawable(resource);
    }

    @Override
    public void onLoadCleared() {
        texture.setDrawable(null);
    }
}
