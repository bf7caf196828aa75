/*
 * Linear layout that behaves like its parent but logs old and new dimensions on every size change.
 * The measure, onMeasure and draw-start overrides only delegate to the parent.
 */
package com.ai.engine.base.widget;

import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import app.log.Logger;

/*
* 调试用布局，尺寸变化时输出日志
* */
public class UIDebugView extends UILinearLayout {
    /**
     * Log tag used for the size-change message.
     */
    public static final String TAG = "UIDebugView";

    public UIDebugView(BaseEngine engine) {
        super(engine);
    }

    public UIDebugView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }

    public UIDebugView(BaseEngine engine, AttributeSet attrs) {
        super(engine, attrs);
    }

    public UIDebugView(BaseEngine engine, AttributeSet attrs, int defStyle) {
        super(engine, attrs, defStyle);
    }

    public UIDebugView(BaseEngine engine, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(engine, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void measure(int widthMeasureSpec, float widthSize, int heightMeasureSpec, float heightSize) {
        super.measure(widthMeasureSpec, widthSize, heightMeasureSpec, heightSize);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, float widthSize, int heightMeasureSpec, float heightSize) {
        super.onMeasure(widthMeasureSpec, widthSize, heightMeasureSpec, heightSize);
    }

    /**
     * The parent runs first, then the new and old width and height are logged on one line.
     */
    @Override
    public void onSizeChange(float w, float h, float oldw, float oldh) {
        super.onSizeChange(w, h, oldw, oldh);
        Logger.log(TAG,"UIDebugView :onSizeChange w:"+w+" h:"+h+" ow:"+oldw+" oh:"+oldh);
    }

    @Override
    public void onUIDrawStart() {
        super.onUIDrawStart();
    }
}
