package com.ai.engine.base.primitives;

import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;

/**
 * A quad showing a texture that may still be loading. onResourceOnLoaded runs on the GL thread
 * in the first frame that finds the current texture loaded.
 */
public class UIImageView extends ArrayView {
    private boolean mLoaded;

    public UIImageView(BaseEngine engine) {
        super(engine);
    }

    public UIImageView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }

    @Override
    public void texture(TextureBase texture) {
        if (texture != texture()) {
            mLoaded = false;
        }
        super.texture(texture);
    }

    @Override
    public void prepare() {
        super.prepare();
        boolean loaded = hasTexture();
        if (loaded && !mLoaded) {
            mLoaded = true;
            onResourceOnLoaded();
        }
    }

    public void onResourceOnLoaded() {
    }
}
