/*
 * Acts as the top of the view tree. It creates the AttachInfo that children receive when added,
 * and turns invalidate calls into at most one pending frame callback that asks the engine's
 * renderer to render. Invalidations from other threads are first posted to a Handler, so
 * scheduling runs on that Handler's thread. measure is skipped when nothing was invalidated and
 * the offered size equals the current size. onTouchEvent accepts every event, so the root owns any
 * gesture no child takes.
 */
package com.ai.engine.base.primitives;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.ViewGroup;

import ui.engine.core.app.runtime.ChoreographerHelper;
import ui.engine.core.BaseEngine;

/**
 * ui 渲染根节点
 * 占满控件
 * 此对象用来向渲染engine提交渲染任务，
 * 管理全局的重绘
 *
 */
public class UIViewRootContainer extends UIViewContainer {

    /**
     * True from scheduling until the frame callback runs or is removed; it collapses repeated
     * invalidations into one frame.
     */
    private boolean mTraversalScheduled;
    private final ChoreographerHelper mChoreographer;
    private final Handler mHandler;
    private TraversalRunnable mTraversalRunnable;
    private TraversalFramecallBack mTraversalFramecallBack;
    private ScheduleTraversalsRunnable mScheduleTraversalsRunnable;

    private boolean mMeasureInvalidate = true;

    public UIViewRootContainer(BaseEngine engine){
        super(engine,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // new Handler() binds to the Looper of the constructing thread, so the root must be
        // created on a thread that has one.
        mHandler = new Handler();
        mChoreographer = ChoreographerHelper.getInstance();
        // Because AttachInfo exists from the start, children added to the root receive
        // dispatchAttachedToWindow at once.
        mAttachInfo = new AttachInfo();

    }

    private void doTraversal(){
        // The flag is cleared before rendering, so an invalidate raised during the render
        // schedules the following frame instead of being dropped.
        mTraversalScheduled = false;
        mEngine.getRenderer().requestRender();
    }

    private void scheduleTraversals(){
        if(!mTraversalScheduled){
            mTraversalScheduled = true;
            // Below JELLY_BEAN the ChoreographerHelper callback type is used, and otherwise the
            // platform Choreographer.FrameCallback. Each callback is created on first use and then
            // reused.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                if (mTraversalRunnable == null) {
                    mTraversalRunnable = new TraversalRunnable();
                }
                mChoreographer.addFrameCallback(mTraversalRunnable);
            }else {
                if (mTraversalFramecallBack == null) {
                    mTraversalFramecallBack = new TraversalFramecallBack();
                }
                mChoreographer.addFrameCallback(mTraversalFramecallBack);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void invalidate() {
        if(isMainThread()){
            scheduleTraversals();
        }else {
            // Posting is not deduplicated, but scheduleTraversals ignores calls while a frame is
            // already pending.
            if(mScheduleTraversalsRunnable == null){
                mScheduleTraversalsRunnable = new ScheduleTraversalsRunnable();
            }
            mHandler.post(mScheduleTraversalsRunnable);
        }
    }

    @Override
    public void invalidateMeasure() {
        // Only marks the root as needing a measure; the next measure call does the work.
        mMeasureInvalidate = true;
    }

    @Override
    public void measure(int mode, float innerWidth, int modeV, float innerHeight) {
        // For example, after a measure at 1080x1920, another call with the same sizes and no
        // invalidateMeasure returns without work, while a call offering 1920x1080 measures again.
        if (mMeasureInvalidate || getWidth() != innerWidth || getHeight() != innerHeight){
            super.measure(mode, innerWidth, modeV, innerHeight);
            mMeasureInvalidate = false;
        }
    }

    /**
     * Removes the same callback variant that scheduleTraversals used and clears the flag; does
     * nothing when no frame is pending.
     */
    public void unscheduleTraversals(){
        if(mTraversalScheduled){
            mTraversalScheduled = false;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                if (mTraversalRunnable == null) {
                    mTraversalRunnable = new TraversalRunnable();
                }
                mChoreographer.removeFrameCallback(mTraversalRunnable);
            }else {
                if (mTraversalFramecallBack == null) {
                    mTraversalFramecallBack = new TraversalFramecallBack();
                }
                mChoreographer.removeFrameCallback(mTraversalFramecallBack);
            }

        }
    }

    /**
     * Accepting everything makes the root the fallback owner of any gesture that no child handles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @SuppressLint("NewApi")
    final class TraversalFramecallBack implements Choreographer.FrameCallback{
        @Override
        public void doFrame(long frameTimeNanos) {
            doTraversal();
        }
    }

    final class TraversalRunnable implements  ChoreographerHelper.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            doTraversal();
        }
    }

    final class ScheduleTraversalsRunnable implements Runnable{

        @Override
        public void run() {
            scheduleTraversals();
        }
    }


}
