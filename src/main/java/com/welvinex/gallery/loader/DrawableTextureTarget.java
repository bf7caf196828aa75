package com.welvinex.gallery.loader;

import android.graphics.drawable.Drawable;

import app.gfx.texture.DrawableTexture;
import com.bumptech.glide.request.target.Target;

/**
 * Hands the image loader's drawable (for example a GIF in the viewer) to a texture; a cleared load
 * empties it.
 */
public class DrawableTextureTarget implements Target<Drawable> {
    private final DrawableTexture texture;

    public DrawableTextureTarget(DrawableTexture texture) {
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
