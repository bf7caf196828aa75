/*
 * A view whose texture is a bitmap of a single line of text drawn with an Android Paint. Setters
 * change the text, size or typeface and only mark the texture dirty. onMeasure computes the text's
 * pixel size when either axis wraps its content and sets the view size from it. onLayout then,
 * once per change, recomputes the size, rasterizes the text into a fitted bitmap and hands it to
 * the BitmapTexture. Text wider than 400 dp is cut and ends with "...".
 */
package com.ai.engine.base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.gfx.texture.BitmapTexture;

import com.ai.engine.base.primitives.ArrayView;

public class TextObject extends ArrayView {

    private float     mTextSize;
    /**
     * Created in each constructor before init, which configures it; every measure and draw uses
     * it.
     */
    private Paint     mPaint;
    private Typeface  mTypeface;
    private boolean   mInvalidateTexture;
    /**
     * The possibly cut text that is actually drawn. mText stays as set.
     */
    private String    mDisplayText;
    /**
     * Must stay non-null; calculateSize dereferences it.
     */
    private String    mText = "";
    private int       mTextWidth;
    private int       mTextHeight;

    public TextObject(BaseEngine engine) {
        // -2 requests wrap-content sizing
        super(engine, WRAP_CONTENT, WRAP_CONTENT);
        mPaint = new Paint();
        mTextSize = DimensionUtils.dpToPx(22f);
        init();
    }

    public TextObject(BaseEngine engine, AttributeSet attr) {
        super(engine, attr);
        mPaint = new Paint();
        mTextSize = DimensionUtils.dpToPx(22f);
        init();
    }

    private void init() {
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        texture(new BitmapTexture(getEngine()));
    }

    private void invalidateTexture() {
        mInvalidateTexture = true;
    }

    public void setText(String text) {
        mText = text;
        invalidateTexture();
    }

    public void setTextResource(int resId) {
        setText(mEngine.getContext().getString(resId));
        invalidateTexture();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mPaint.setTextSize(mTextSize);
        invalidateTexture();

    }

    /**
     * Drops one trailing character at a time until the measured width is below maxWidth, and adds
     * "..." only if something was cut and text remains. Empty input, or text cut down to nothing,
     * returns an empty string with no ellipsis.
     */
    private String limitMaxWidth(String sText, Paint paint, float maxWidth) {
        boolean cut = false;
        while (true) {
            if (sText.length() > 0) {
                if (paint.measureText(sText) < maxWidth)
                    break;
                sText = sText.substring(0, sText.length() - 1);
                cut = true;
            } else {
                break;
            }
        }
        if (cut && sText.length() > 0) {
            sText += "...";
        }
        return sText;
    }

    private void calculateSize() {
        // The trimmed text is drawn, and the width comes from it; the height comes from the font
        // metrics.
        mDisplayText = limitMaxWidth(mText, mPaint, DimensionUtils.dpToPx(400f));
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Empty display text measures 0 wide, so getTextureBitmap returns null.
        mTextWidth = Math.round(mPaint.measureText(mDisplayText));
        // The height covers the font's full top-to-bottom extent, whatever glyphs the text uses.
        mTextHeight = Math.round(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Returns null when either size is 0, because createBitmap needs positive dimensions.
     */
    public Bitmap getTextureBitmap() {
        Bitmap bitmap = null;
        if (mTextWidth > 0 && mTextHeight > 0) {
            FontMetrics fontMetrics = mPaint.getFontMetrics();

            bitmap = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The baseline is height - bottom, which equals -top since height = bottom - top. This
            // puts the font's top at y=0. The x of 1 is a small left inset.
            canvas.drawText(mDisplayText, 1, mTextHeight - fontMetrics.bottom, mPaint);
        }
        return bitmap;
    }

    /**
     * A new typeface changes the metrics, so the bitmap must be rebuilt.
     */
    public void setTypeFace(Typeface typeface) {
        mTypeface = typeface;
        mPaint.setTypeface(mTypeface);
        invalidateTexture();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, float widthSpecValue, int heightMeasureSpec,
            float heightSpecValue) {
        super.onMeasure(widthMeasureSpec, widthSpecValue, heightMeasureSpec, heightSpecValue);
        // Sizes are computed here only for wrap-content (-2); with both axes fixed, onLayout
        // computes them before it draws the bitmap.
        if ((mLayoutWidth == WRAP_CONTENT)
                || (mLayoutHeight == WRAP_CONTENT)) {
            calculateSize();
        }
        // The width is converted back to dp because the view size is in dp and mTextWidth is in
        // pixels.
        if (mLayoutWidth == WRAP_CONTENT) {
            setWidth(DimensionUtils.pxToDp(mTextWidth));
        }

        if (mLayoutHeight == WRAP_CONTENT) {
            setHeight(DimensionUtils.pxToDp(mTextHeight));
        }

    }

    @Override
    public void onLayout(float parentWidth, float parentHeight) {
        super.onLayout(parentWidth, parentHeight);
        // Rasterizes in layout, after onMeasure has set the view's size. The flag is cleared first,
        // so each change rebuilds at most once.
        if (mInvalidateTexture) {
            // onMeasure does not clear the flag, so this rebuild still runs after a wrap-content
            // measure.
            mInvalidateTexture = false;
            calculateSize();
            ((BitmapTexture) texture()).setBitmap(getTextureBitmap());
        }
    }

}
