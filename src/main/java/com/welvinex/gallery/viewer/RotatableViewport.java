package com.welvinex.gallery.viewer;

import ui.engine.core.BaseEngine;

/**
 * The zoomed part of a TileImageView. Scale 1 is the image fitted to the view (the fit itself is
 * applied to the content inside), and a pinch never commits a scale below it.
 */
public class RotatableViewport extends PinchZoomContainer {
    private static final float MIN_SCALE = 1.0f;

    public RotatableViewport(BaseEngine engine) {
        super(engine);
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    /**
     * A pinch ending below the fitted size springs back to it.
     */
    @Override
    public void setScale(float scale) {
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
            scale().setUniform(scale);
        }
        super.setScale(scale);
    }

    /**
     * Back to the fitted size, centred; the listener is told.
     */
    public void reset() {
        scale().setUniform(MIN_SCALE);
        position().set(0, 0, 0);
        layout().set(0, 0, 0);
        setScale(MIN_SCALE);
    }
}
