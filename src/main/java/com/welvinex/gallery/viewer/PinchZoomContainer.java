/*
 * Zooms this container with a two-finger pinch. When the second finger lands it records the finger
 * spacing, its own position and the pinch midpoint. Each move then scales and shifts the container
 * so that midpoint stays in place. When one of the two fingers lifts, the position offset is
 * folded into the layout and the new scale is committed through setScale, which notifies the
 * optional ScaleListener.
 */
package com.welvinex.gallery.viewer;

import android.view.MotionEvent;

import app.render.geom.Vector3;
import ui.engine.core.BaseEngine;
import com.ai.engine.base.primitives.UIViewContainer;

public class PinchZoomContainer extends UIViewContainer {
    /**
     * Finger spacing in event pixels when the second pointer went down; each move divides the
     * current spacing by it, so a second finger landing on the first would make the ratio
     * infinite.
     */
    protected float startDistance = 0;
    /**
     * Scale committed at the end of the last pinch; during a pinch the rendered scale() is this
     * value times the live ratio, and this field only changes in setScale.
     */
    protected float scale = 1.0f;
    protected boolean touching = false;
    private float startY = 0;
    private float startX = 0;
    /**
     * Pinch midpoint in local coordinates, multiplied by the scale in force when the pinch began
     * so it is in the same units as position().
     */
    private Vector3 pinchCenter;
    private ScaleListener scaleListener;

    public PinchZoomContainer(BaseEngine engine) {
        super(engine);
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Only the committed value changes here, not the rendered scale(); the listener hears every
     * call, even when the value is unchanged.
     */
    public void setScale(float scale) {
        this.scale = scale;
        if (scaleListener != null) {
            scaleListener.onScaleChanged(this.scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Two-finger gestures are taken over for pinch zooming.
        if (event.getPointerCount() == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to the touch delegate first, if one is set, and then to the pinch
        // handling below.
        if (mTouchDelegate != null) {
            mTouchDelegate.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.touching = false;
                // The gesture is over, so ancestors may intercept touches again.
                requestDisallowInterceptTouchEvent(false);
                this.invalidate();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                touching = true;
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event.getX(0),
                            event.getY(0), event.getX(1), event.getY(1));
                    this.startX = this.position().x;
                    this.startY = this.position().y;
                    // Keeps ancestors from taking over the rest of the pinch.
                    requestDisallowInterceptTouchEvent(true);

                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    pinchCenter = globalToLocal(new Vector3(x, y, 0));
                    pinchCenter.multiply(scale().x);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                if (event.getPointerCount() == 2) {
                    float distance = distance(event.getX(0),
                            event.getY(0), event.getX(1), event.getY(1));
                    float ratio = distance / startDistance;
                    this.scale().setUniform(this.scale * ratio);

                    // Shifting by the pinch point times (ratio - 1) keeps that point fixed on
                    // screen: with pinchCenter (100, 50) and ratio 2, the content doubles in size
                    // and moves by (-100, -50).
                    this.position().x = this.startX - (this.pinchCenter.x * (ratio - 1));
                    this.position().y = this.startY - (this.pinchCenter.y * (ratio - 1));

                    this.invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so 2 means the pinch
                // is ending with one finger left down.
                if (event.getPointerCount() == 2) {
                    float distance = distance(event.getX(0),
                            event.getY(0), event.getX(1), event.getY(1));
                    float scale = distance / startDistance;
                    scale = this.scale * scale;
                    // The pinch offset moves into layout and position returns to 0, so the next
                    // pinch records startX/startY from a zero position.
                    this.layout().x = this.layout().x + this.position().x;
                    this.position().x = 0;
                    this.layout().y = this.layout().y + this.position().y;
                    this.position().y = 0;
                    this.setScale(scale);
                }
                break;
        }
        return true;
    }

    public float getScale() {
        return scale;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(
                y1 - y0, 2));
    }

    public interface ScaleListener {
        void onScaleChanged(float scale);
    }
}
