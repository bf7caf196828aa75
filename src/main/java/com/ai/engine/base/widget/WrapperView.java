/*
 * Shows an ordinary Android View inside the engine by drawing it into a bitmap that serves as this
 * view's texture. onMeasure converts this view's layout width and height from dp to px, uses them
 * to measure and lay out the target view, and takes the measured size back in dp. onLayout then
 * draws the view into the bitmap when the texture is marked stale. invalidateTexture marks it
 * stale again, so later changes to the target view reach the texture only after that call and
 * another layout.
 */
package com.ai.engine.base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ui.engine.core.DimensionUtils;
import ui.engine.core.BaseEngine;
import app.gfx.texture.BitmapTexture;

import com.ai.engine.base.primitives.ArrayView;

public class WrapperView extends ArrayView {

    private View mTargetView;
    /**
     * Starts true so that the first layout with a sized target draws it.
     */
    private boolean mInvalidateTexture = true;
    private Bitmap mWrapperBitmap;

    public WrapperView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public WrapperView(BaseEngine engine, AttributeSet attrs) {
        this(engine, attrs, 0);
    }

    public WrapperView(BaseEngine engine, AttributeSet attrs,
                       int defStyleAttr) {
        this(engine, attrs, defStyleAttr, 0);
    }

    public WrapperView(BaseEngine engine, AttributeSet attrs,
                       int defStyleAttr, int defStyleRes) {
        super(engine, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        texture(new BitmapTexture(getEngine()));
    }

    public void invalidateTexture() {
        mInvalidateTexture = true;
    }


    public void loadBitmapFromView() {
        if (mTargetView != null) {
            int width = mTargetView.getMeasuredWidth();
            int height = mTargetView.getMeasuredHeight();
            if (width > 0 && height > 0) {
                // The bitmap is reused while the measured size stays the same; a zero-sized view
                // leaves it untouched.
                if ((mWrapperBitmap == null) || (mWrapperBitmap.getWidth() != width || mWrapperBitmap.getHeight() != height)) {
                    mWrapperBitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                }
                Canvas c = new Canvas(mWrapperBitmap);
                // Cleared first so that transparent areas of the view don't show pixels left from
                // the previous drawing.
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mTargetView.draw(c);
            }
        }
    }

    @Override
    public void onLayout(float parentWidth, float parentHeight) {
        super.onLayout(parentWidth, parentHeight);
        if (mInvalidateTexture) {
            loadBitmapFromView();
            // With no bitmap yet, the flag stays set and the next layout tries again.
            if (mWrapperBitmap != null) {
                ((BitmapTexture) texture()).setBitmap(mWrapperBitmap);
                mInvalidateTexture = false;
            }
        }
    }


    @Override
    public void onMeasure(int widthMode, float parrentWidth, int heightMode,
                          float parrentHeight) {
        if (mTargetView != null) {
            int wSize, hSize;
            // -1 means match parent, -2 means wrap content
            if (mLayoutWidth == MATCH_PARENT) {
                wSize = View.MeasureSpec.makeMeasureSpec((int) DimensionUtils.dpToPx(parrentWidth), View.MeasureSpec.EXACTLY);
            } else if (mLayoutWidth == WRAP_CONTENT) {
                // Wrap content leaves the size to the target view.
                wSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else {
                wSize = View.MeasureSpec.makeMeasureSpec((int) DimensionUtils.dpToPx(mLayoutWidth), View.MeasureSpec.EXACTLY);
            }


            if (mLayoutHeight == MATCH_PARENT) {
                hSize = View.MeasureSpec.makeMeasureSpec((int) DimensionUtils.dpToPx(parrentHeight), View.MeasureSpec.EXACTLY);
            } else if (mLayoutHeight == WRAP_CONTENT) {
                hSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else {
                hSize = View.MeasureSpec.makeMeasureSpec((int) DimensionUtils.dpToPx(mLayoutHeight), View.MeasureSpec.EXACTLY);
            }
            mTargetView.measure(wSize, hSize);
            mTargetView.layout(0, 0, mTargetView.getMeasuredWidth(), mTargetView.getMeasuredHeight());
            // The engine keeps sizes in dp and the Android view in px, so the measured size is
            // converted back.
            setWidth(DimensionUtils.pxToDp(mTargetView.getMeasuredWidth()));
            setHeight(DimensionUtils.pxToDp(mTargetView.getMeasuredHeight()));
        } else {
            super.onMeasure(widthMode, parrentWidth, heightMode, parrentHeight);
        }
    }


    public void setTargetView(View targetView) {
        // targetView must not be null, since its layout params are set right away to match its
        // parent.
        mTargetView = targetView;
        mTargetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
