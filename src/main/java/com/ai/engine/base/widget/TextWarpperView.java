/*
 * Puts an Android TextView inside the engine as the target of a WrapperView. The text view is
 * created in init before any attributes are read, because the attribute loop writes straight into
 * it. The constructor reads the styled attributes text, textSize, textColor and textStyle from
 * XML. Setting a click listener installs a gesture handler on single tap and enables automatic
 * bounds; clearing it removes both.
 */
package com.ai.engine.base.widget;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import ui.resources.Styleable;
import ui.engine.core.BaseEngine;
import app.ui.touch.GestureTouchHandler;

import com.ai.engine.base.primitives.UIView;

public class TextWarpperView extends WrapperView {

    private TextView mTextView;

    public TextView getTextView() {
        return mTextView;
    }

    public TextWarpperView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public TextWarpperView(BaseEngine engine, AttributeSet attr) {
        // The attribute constructors chain down to the four-argument one, using 0 for each missing
        // style.
        this(engine, attr, 0);
    }

    public TextWarpperView(BaseEngine engine, AttributeSet attr, int defStyleAttr) {
        this(engine, attr, defStyleAttr, 0);
    }

    public TextWarpperView(BaseEngine engine, AttributeSet attr, int defStyleAttr,
            int defStyleRes) {
        super(engine, attr, defStyleAttr, defStyleRes);
        init();
        // Read after init, because every branch writes into the TextView.
        TypedArray a = getContext()
                .obtainStyledAttributes(attr, Styleable.TextWarpperView, defStyleAttr, defStyleRes);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            if (index == Styleable.TextWarpperView_text) {
                getTextView().setText(a.getText(index));
            } else if (index == Styleable.TextWarpperView_textSize) {
                // The size is applied in pixels, since getDimension has already resolved units to
                // px; the default is 16 px.
                getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(index, 16));
            } else if (index == Styleable.TextWarpperView_textColor) {
                getTextView().setTextColor(a.getColor(index, Color.BLACK));
            } else if (index == Styleable.TextWarpperView_textStyle) {
                // Only a style equal to Typeface.BOLD sets fake bold; BOLD_ITALIC (3) or ITALIC
                // leave the paint unchanged.
                if (a.getInt(index, 0) == Typeface.BOLD) {
                    getTextView().getPaint().setFakeBoldText(true);
                }
            }
        }
        // Returns the TypedArray to the system once all indices are read.
        a.recycle();
    }

    private void init() {
        mTextView = new TextView(getEngine().getContext());
        setTargetView(mTextView);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        if (mOnClickListener != null) {
            setAutoAABB(true);
            // AABB is switched on together with the handler, and off when the handler is removed.
            setTouchDelegate(new GestureTouchHandler(getEngine().getContext()) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The field is re-read at tap time, so replacing the listener later takes
                    // effect without a new handler.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(TextWarpperView.this);
                    }
                    // The click does not consume the tap; the return value is the base handler's.
                    return super.onSingleTapConfirmed(e);
                }
            });
        } else {
            setAutoAABB(false);
            setTouchDelegate(null);
        }
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        public void onClick(UIView element);
    }

}
