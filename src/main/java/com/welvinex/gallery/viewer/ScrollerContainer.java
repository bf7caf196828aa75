/*
 * Scrolls a single content view by moving its layout, with rubber-band limits and fling inertia. A
 * gesture handler set as the touch delegate drags the content while a finger is down and turns
 * flings into per-frame velocities. Each draw pass then applies those velocities, decays them and
 * pulls overscrolled content back inside the bounds. Scrolling only runs while swiping is enabled.
 * setContent must be called before setBounds or the first draw, since both read the content's
 * layout.
 */
package com.welvinex.gallery.viewer;

import android.content.Context;
import android.view.MotionEvent;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.ui.touch.GestureTouchHandler;
import app.log.Logger;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

public class ScrollerContainer extends UIViewContainer {
    private UIView content;
    private float downX = 0.0f;
    /**
     * Current content offset, kept in step with content.layout() by the drag, fling and bounds
     * code.
     */
    protected float offsetX = 0.0f;
    /**
     * Per-frame fling step along X, set by onFling and reduced on every draw pass until it falls
     * to 0.1 or below.
     */
    protected float velocityX = 0.0f;
    private float downY = 0.0f;
    protected float offsetY = 0.0f;
    protected float velocityY = 0.0f;

    /**
     * True while the gesture handler reports a finger on the view; inertia is paused so the drag
     * alone positions the content.
     */
    private boolean handlingTouch = false;

    protected boolean swipeEnabled = false;

    /**
     * Scroll limits for the content offset; when an axis has max - min of zero, drags and flings
     * leave that axis alone.
     */
    private float minX = 0;
    private float maxY = 0;
    private float maxX = 0;
    private float minY = 0;

    public ScrollerContainer(BaseEngine engine) {
        super(engine);
        init();
    }

    private void init() {
        setTouchDelegate(new ScrollGestureListener(this.getEngine().getContext()));
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off the container never intercepts, so its children get every touch.
        if (!swipeEnabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // A move of more than 10 pixels on either axis since the down event counts as a
                // scroll, and the container takes over the gesture.
                if (Math.abs(event.getX() - downX) > 10) {
                    Logger.log("UIScrollerContainer", "onInterceptTouchEvent true");
                    return true;
                }
                if (Math.abs(event.getY() - downY) > 10) {
                    Logger.log("UIScrollerContainer", "onInterceptTouchEvent true");
                    return true;
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with swiping off keeps events away from the container's default handling
        // and from the scroll delegate behind it.
        if (!swipeEnabled) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public void onUIDrawStart() {
        super.onUIDrawStart();
        // While a finger is down the drag code alone sets the position.
        if (handlingTouch)
            return;

        // How far the offset has run past the lower (maxY) or upper (minY) limit.
        float overDrawY = 0;
        if (offsetY > maxY) {
            overDrawY = Math.abs(maxY - offsetY);
        }

        float overDrawY2 = 0;
        if (offsetY < minY) {
            overDrawY2 = Math.abs(minY - offsetY);
        }

        // Each frame keeps 98% of the velocity and scales it down by the overshoot in percent,
        // clamped at 100. It then pulls the offset back by 20% of the overshoot. With an overshoot
        // of 50 the velocity halves and the content moves back 10 units; at 100 or more the
        // velocity drops to zero at once.
        if (Math.abs(velocityY) > 0.1f || overDrawY > 0.1f || overDrawY2 > 0.1f) {
            velocityY *= 0.98f;
            velocityY *= (1 - (Math.min(overDrawY, 100) / 100f));
            velocityY *= (1 - (Math.min(overDrawY2, 100) / 100f));
            offsetY = content.layout().y + velocityY
                    - overDrawY * 0.2f + overDrawY2 * 0.2f;
            content.layout().y = offsetY;
            invalidate();
        } else {
            // Residual velocity at or below 0.1 is dropped so that redraws stop.
            velocityY = 0.0f;
        }


        float overDrawX = 0;
        if (offsetX > maxX) {
            overDrawX = Math.abs(maxX - offsetX);
        }

        float overDrawX2 = 0;
        if (offsetX < minX) {
            overDrawX2 = Math.abs(minX - offsetX);
        }

        if (Math.abs(velocityX) > 0.1f || overDrawX2 > 0.1f || overDrawX > 0.1f) {
            velocityX *= 0.98f;
            velocityX *= (1 - (Math.min(overDrawX2, 100) / 100f));
            velocityX *= (1 - (Math.min(overDrawX, 100) / 100f));
            // X subtracts the velocity, whereas Y adds it; combined with the sign flip in onFling,
            // X inertia follows the finger's screen direction and Y inertia runs opposite to it,
            // as the drag code does.
            offsetX = content.layout().x - velocityX
                    + overDrawX2 * 0.2f - overDrawX * 0.2f;
            content.layout().x = offsetX;
            invalidate();
        } else {
            velocityX = 0.0f;
        }

    }

    public void setSwipeEnable(boolean bEnable) {
        swipeEnabled = bEnable;
    }

    /**
     * Turns drag and fling gestures into content offsets and velocities, and reports finger-down
     * state back to the container.
     */
    class ScrollGestureListener extends GestureTouchHandler {
        private float startLayoutX;
        private float startLayoutY;

        public ScrollGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX1, float velocityY1) {
            // Fling speed is converted from pixels to dp per second and divided by 60 to get a
            // per-frame step. It is only applied to axes that have a scroll range.
            if (maxX - minX > 0) {
                velocityX = -DimensionUtils.pxToDp(
                        velocityX1) / 60f;
            }

            if (maxY - minY > 0) {
                velocityY = -DimensionUtils.pxToDp(
                        velocityY1) / 60f;
            }

            ScrollerContainer.this.invalidate();
            // Returning false leaves the fling to the per-frame inertia in onUIDrawStart.
            return false;
        }

        @Override
        public void onHandleTouchChanged(boolean handlingTouch) {
            ScrollerContainer.this.handlingTouch = handlingTouch;
            ScrollerContainer.this.invalidate();
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // The drag is measured from the content position at the down event, not accumulated
            // from step deltas.
            startLayoutX = ScrollerContainer.this.content.layout().x;
            startLayoutY = ScrollerContainer.this.content.layout().y;
            // A new touch stops any fling still running.
            ScrollerContainer.this.velocityY = 0.0f;
            ScrollerContainer.this.velocityX = 0.0f;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            float newOffsetX = 0;
            float newOffsetY = 0;

            if (maxX - minX > 0) {
                float startX = e1.getX();
                float endX = e2.getX();
                float distance = endX - startX;
                // X follows the finger's total travel since the down event, converted to dp.
                float distanceInDp = DimensionUtils.pxToDp(distance);
                newOffsetX = startLayoutX + distanceInDp;

                // Past a limit only 20% of the excess is kept: with minX -100 a raw offset of -150
                // becomes -150 + 50 * 0.8 = -110.
                if (newOffsetX < minX) {
                    newOffsetX = newOffsetX + (minX - newOffsetX) * 0.8f;
                }

                if (newOffsetX >= maxX) {
                    newOffsetX = newOffsetX + (maxX - newOffsetX) * 0.8f;
                }

                offsetX = newOffsetX;
            }

            if (maxY - minY > 0) {
                float startY = e1.getY();
                float endY = e2.getY();
                float distance = endY - startY;
                float distanceInDp = DimensionUtils.pxToDp(distance);
                // Y moves opposite to the finger's screen travel, matching the sign used for Y
                // flings.
                newOffsetY = startLayoutY - distanceInDp;

                if (newOffsetY < minY) {
                    newOffsetY = newOffsetY + (minY - newOffsetY) * 0.8f;
                }
                if (newOffsetY >= maxY) {
                    newOffsetY = newOffsetY + (maxY - newOffsetY) * 0.8f;
                }

                offsetY = newOffsetY;
            }

            // An axis without a scroll range keeps the last stored offset rather than its new zero
            // value.
            ScrollerContainer.this.content.layout().set(offsetX,
                    offsetY, 0);
            ScrollerContainer.this.invalidate();
            return true;
        }

    }

    /**
     * Parameters come in the order minX, maxY, maxX, minY. The stored offsets are re-read from the
     * content so that inertia and overscroll work from where the content currently sits.
     */
    public void setBounds(float minX, float maxY, float maxX, float minY) {
        this.minX = minX;
        this.maxY = maxY;
        this.maxX = maxX;
        this.minY = minY;

        offsetX = content.layout().x;
        offsetY = content.layout().y;

        ScrollerContainer.this.invalidate();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setContent(UIView child) {
        content = child;
        addChild(content);
    }

}
