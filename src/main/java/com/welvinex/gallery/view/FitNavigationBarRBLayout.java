/*
 * Pads the container on the right by the landscape navigation bar height and at the bottom by the
 * portrait navigation bar height. Children therefore stay clear of the bar whether it sits at the
 * side or the bottom. Padding is recomputed on attach and after every configuration change,
 * following the superclass call. Left and top padding are always zero.
 */
package com.welvinex.gallery.view;

import android.content.res.Configuration;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import app.display.ScreenUtils;

import com.ai.engine.base.primitives.UIViewContainer;

public class FitNavigationBarRBLayout extends UIViewContainer {

    public FitNavigationBarRBLayout(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }

    public FitNavigationBarRBLayout(BaseEngine engine, AttributeSet as) {
        super(engine, as);
    }

    public FitNavigationBarRBLayout(BaseEngine engine) {
        super(engine);
    }

    public FitNavigationBarRBLayout(BaseEngine engine, AttributeSet as, int defaultStyle) {
        super(engine, as, defaultStyle);
    }

    public FitNavigationBarRBLayout(BaseEngine engine, AttributeSet as, int defaultStyle, int extraStyle) {
        super(engine, as, defaultStyle, extraStyle);
    }

    /**
     * Both insets are applied together regardless of the current orientation, and each is
     * truncated to int.
     */
    private void calculateLayoutPara() {
        padding().set(0, 0, (int) ScreenUtils.getNavigationBarHeightLandscape(getEngine().getContext()),
                (int) ScreenUtils.getNavigationBarHeightPortrait(getEngine().getContext()));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        calculateLayoutPara();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputing here picks up bar sizes that change when the device rotates.
        calculateLayoutPara();
    }
}
