/*
 * Lays adapter items out in a grid of mHorizontalCount square cells per row, in view coordinates
 * centred on the view where y falls downward. fillDown does all the placing: it walks forward from
 * mFirstPostion until rows pass the bottom edge, then backward to fill the rows above. Items
 * outside the viewport are recycled, and the scroll bounds are recorded. fillUp is empty.
 */
package com.ai.engine.base.widget;

import android.util.AttributeSet;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.primitives.UIView;

/**
 * @ClassName: UIGridView
 */
public class UIGridView extends UIListView {

    /**
     * Cells per row; a position's column is pos % mHorizontalCount.
     */
    protected int mHorizontalCount = 2;
    /**
     * Stays -1 until the first fillDown, which then records the first visible position before the
     * upward pass.
     */
    protected int mFillDownFirstPostion = -1;

    public UIGridView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }
    public UIGridView(BaseEngine engine, AttributeSet attrs) {
        super(engine, attrs);
    }

    @Override
    protected void fillDown() {
        checkThread();
        // After setCurrectIndex the offset is NaN; starting at minus the top padding leaves that
        // padding above the first row.
        if (Float.isNaN(mOffsetY)) {
            mOffsetY = -mListPadding.top;
        }
        float childHeight;
        float hHeight = getHeight() / 2;
        // top is the upper edge of the current row, with hHeight being the view's top edge.
        float top = (hHeight) + mOffsetY - mFirstOffset;

        float bottomEdge = -hHeight;
        float length = 0;
        int itemCount = mAdapter.getCount();
        int smlIdx = mFirstPostion;
        boolean changeFirstPostion = false;
        float childWidth = getWidth()/ mHorizontalCount;
        while (top >= bottomEdge && smlIdx < itemCount) {
            AdapterItem item = makeViewAndAdjust(smlIdx);
            UIView child = item.mTarget;
            child.measure(EXACTLY,childWidth,EXACTLY,childWidth);
            child.layout(getWidth(),getHeight());
            childHeight = child.getHeight();
            int lineNo = smlIdx % mHorizontalCount;
            child.layout().y = top - childHeight / 2;
            child.layout().x = -(getWidth()/2)+childWidth/2+lineNo*childWidth;
            top -= childHeight;
            length += childHeight;
            // The first cell whose bottom lies below the viewport top becomes mFirstPostion, and
            // the height scrolled past is folded into mFirstOffset.
            if (top < hHeight) {
                setupListItem(item);
                if (!changeFirstPostion) {
                    changeFirstPostion = true;
                    mFirstPostion = smlIdx;
                    mFirstOffset = mFirstOffset + length - childHeight;
                    length = childHeight;
                }
            } else {
                recycleListItem(item);
            }
            // Undoing the advance unless the cell ends its row or the list keeps every cell of a
            // row on one top, and counts each row's height once.
            if (lineNo != mHorizontalCount - 1 && smlIdx != itemCount - 1) {
                top += childHeight;
                length -= childHeight;
            }
            smlIdx++;
        }

        // A list shorter than the viewport minus padding raises bottomEdge, so the maximum offset
        // pins the content to the top.
        if (smlIdx == itemCount) {
            mListFullLength = mFirstOffset + length;
            if (mListFullLength >= 0 && mListFullLength < (getHeight() - mListPadding.vertical())) {
                bottomEdge = hHeight - mListFullLength - mListPadding.vertical();
            }
        }

        float bottomOffset = top - bottomEdge;
        // For example, mOffsetY 0, bottomOffset 150 and bottom padding 10 give a maximum of -150 +
        // 10 = -140.
        if (smlIdx >= itemCount && bottomOffset > 0) {
            float innerScrollOffset = mOffsetY - Math.abs(bottomOffset);
            innerScrollOffset = Math.round(innerScrollOffset);
            mMaxExpOffsetY = mMaxOffsetY = innerScrollOffset + mListPadding.bottom;
        } else {
            mMaxOffsetY = Float.NaN;
        }
        if (Float.isNaN(mMaxExpOffsetY) || Float.isNaN(mMinExpOffsetY)) {
            // Estimates use the average length per placed item; 600 over 6 items with 20 items,
            // starting at 0, gives mOffsetY + 100 * 14.
            mMaxExpOffsetY = mOffsetY + (length / (smlIdx - mFirstPostion)) * (itemCount - smlIdx);
            mMinExpOffsetY = mOffsetY - (length / (smlIdx - mFirstPostion)) * mFirstPostion;
        }

        //向上填充
        mFillDownFirstPostion = mFirstPostion;

        top = (hHeight) + mOffsetY - mFirstOffset;
        smlIdx = mFirstPostion - 1;
        // When the first visible item starts mid-row, top steps down one cell so the earlier cells
        // of that row land on the same row.
        if (mFirstPostion % mHorizontalCount != 0) {
            AdapterItem item = getUIListItemByIndex(mFirstPostion);
            float height = item.mTarget.getHeight();
            top -= height;
            mFirstOffset += height;
        }
        // Mirrors the downward pass: only a column-0 cell advances top for good and reduces
        // mFirstOffset.
        while (top < hHeight && smlIdx >= 0) {
            int lineNo = smlIdx % mHorizontalCount;
            AdapterItem item = makeViewAndAdjust(smlIdx);
            UIView child = item.mTarget;
            child.measure(EXACTLY,childWidth,EXACTLY,childWidth);
            child.layout(getWidth(),getHeight());
            childHeight = child.getHeight();
            child.layout().y = top + childHeight / 2;
            child.layout().x = -(getWidth()/2)+childWidth/2+lineNo*childWidth;
            top += childHeight;
            if (top >= bottomEdge) {
                setupListItem(item);
                mFirstPostion = smlIdx;
            } else {
                recycleListItem(item);
            }
            if (lineNo != 0) {
                top -= childHeight;
            } else {
                mFirstOffset -= childHeight;
            }
            smlIdx--;
        }
        bottomOffset = top - hHeight;
        // Once the walk has reached index 0 or 1 and the first row's top lies below the viewport
        // top, the minimum offset is capped to keep the top padding.
        if (smlIdx <= 0 && bottomOffset < 0) {
            float innerScrollOffset = mOffsetY + Math.abs(bottomOffset);
            innerScrollOffset = Math.round(innerScrollOffset);
            mMinExpOffsetY = mMinOffsetY = innerScrollOffset - mListPadding.top;
        } else {
            mMinOffsetY = Float.NaN;
        }
    }

    @Override
    protected void fillUp() {
    }
    /**
     * Each child is measured as a square one column wide, and this view takes its own size from
     * the specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, float widthSize, int heightMeasureSpec, float heightSize) {
        checkThread();
        float width = getMeasureValue(widthSize, mLayoutWidth);
        float height = getMeasureValue(heightSize, mLayoutHeight);
        float childWidth = width/ mHorizontalCount;
        measureChild(EXACTLY,childWidth,EXACTLY,childWidth);
        saveMeasureValue(width, height);
    }

    /**
     * Only stores the count; it takes effect at the next measure and fillDown.
     */
    public void setHorizontalCount(int horizontalCount) {
        checkThread();
        mHorizontalCount = horizontalCount;
    }
}
