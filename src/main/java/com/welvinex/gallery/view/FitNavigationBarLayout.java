/*
 * Reserves space on the container's right edge equal to the landscape navigation bar height, so
 * children are laid out clear of a side-mounted bar. The padding is recomputed when the view is
 * attached and after each configuration change, once the superclass has handled the event. Each
 * recomputation zeroes left, top and bottom padding.
 */
package com.welvinex.gallery.view;

import android.content.res.Configuration;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import app.display.ScreenUtils;

import com.ai.engine.base.primitives.UIViewContainer;

public class FitNavigationBarLayout extends UIViewContainer {
    
    public FitNavigationBarLayout(BaseEngine engine, float width, float height){
        super(engine, width, height);
    }
    
    public FitNavigationBarLayout(BaseEngine engine, AttributeSet as) {
        super(engine, as);
    }
    
    public FitNavigationBarLayout(BaseEngine engine) {
        super(engine);
    }
    
    public FitNavigationBarLayout(BaseEngine engine, AttributeSet as, int defaultStyle) {
        super(engine, as, defaultStyle);
    }

    public FitNavigationBarLayout(BaseEngine engine, AttributeSet as, int defaultStyle, int extraStyle) {
        super(engine, as, defaultStyle, extraStyle);
    }
    
    /**
     * Uses the landscape bar height whatever the current orientation, truncated to int.
     */
    private void calculateLayoutPara(){
        padding().set(0, 0, (int) ScreenUtils.getNavigationBarHeightLandscape(getEngine().getContext()),0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        calculateLayoutPara();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the superclass, so a rotation or other configuration change refreshes the
        // padding from the new context values.
        calculateLayoutPara();
    }
    
}
