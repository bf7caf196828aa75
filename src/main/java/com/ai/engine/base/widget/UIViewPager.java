/*
 * Shows adapter items as full-width pages in a horizontal strip and snaps between them. Touches go
 * through ViewPagerDelegate: a drag moves the shared offset mOffsetX directly, while a fling only
 * changes the selected index and mTargetOffsetX. Once the finger is up, calculateOffset eases the
 * offset toward that target each frame. fillDown and fillUp place pages starting from
 * mFirstPostion and mFirstOffset, and record the scroll bounds that onScroll uses for its edge
 * resistance. OnPageChangeListener hears offset changes, page selections, and the dragging,
 * settling and idle states.
 */
package com.ai.engine.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ui.engine.core.DimensionUtils;
import ui.engine.core.BaseEngine;
import app.log.Logger;
import app.ui.touch.GestureTouchHandler;

import com.ai.engine.base.primitives.UIView;

public class UIViewPager extends UIHorizontalListView {

    static public final int SCROLL_STATE_IDLE = 0;
    static public final int SCROLL_STATE_DRAGGING = 1;
    static public final int SCROLL_STATE_SETTLING = 2;

    /**
     * Selected page; setSelectIndex keeps it between 0 and the adapter's last position, but
     * setCurrectIndex stores any value unchecked.
     */
    protected int mCurrectIndex = 0;

    /**
     * Offset that calculateOffset eases mOffsetX toward while no finger is down; a release without
     * a fling leaves it unchanged, so the pager slides back to the selected page.
     */
    protected float mTargetOffsetX = 0;
    /**
     * Offset captured on touch down; onScroll measures each drag from this snapshot rather than
     * adding up distanceX.
     */
    protected float mDownOffsetX;
    protected boolean mSwipeEnable = true;
    /**
     * Gap between pages; every page span is the view width plus this value.
     */
    protected float mDivider = 0;

    private float mTouchDownX = 0;
    private OnPageChangeListener mOnPageChangeListener;
    private ViewPagerDelegate mViewPagerDelegate;
    private int mScrollState;

    /**
     * True while calculateOffset is still easing toward the target; onInterceptTouchEvent then
     * claims every event.
     */
    protected boolean mIsAutoScrolling = false;

    public interface OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }

    public UIViewPager(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    private void init() {
        mViewPagerDelegate = new ViewPagerDelegate(getEngine().getContext());
        setTouchDelegate(mViewPagerDelegate);
    }

    public UIViewPager(BaseEngine engine, AttributeSet attrs) {
        super(engine, attrs);
        init();
    }

    class ViewPagerDelegate extends GestureTouchHandler {

        public ViewPagerDelegate(Context context) {
            super(context);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mDownOffsetX = mOffsetX;
            mVelocityX = 0;
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Finger travel since the down event, in dp; moving the finger right lowers the
            // offset. Past a known bound only half the overshoot is kept, so a minimum of 0 and a
            // raw offset of -40 give -20.
            float offset = DimensionUtils.pxToDp(e2.getX() - e1.getX());
            float offsetX = mDownOffsetX - offset;
            if (!Float.isNaN(mMinOffsetX) && offsetX < mMinOffsetX) {
                offsetX += (mMinOffsetX - offsetX) * .5f;
            }

            if (!Float.isNaN(mMaxOffsetX) && offsetX >= mMaxOffsetX) {
                offsetX += (mMaxOffsetX - offsetX) * .5f;
            }
            setCurrectOffsetX(offsetX);
            layoutChild();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only the direction counts: a leftward fling (negative velocity) selects the next
            // page and anything else the previous one, with setSelectIndex clamping at both ends.
            if (velocityX < 0) {
                moveToNext();
            } else {
                moveToPrev();
            }

            invalidate();
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // Reports the tapped child's adapter position; a tap outside every child, or on a view
            // with no list item, reports nothing.
            if (mOnItemClickListener != null) {
                UIView view = getTouchChildTarget(ev);
                if (view != null) {
                    AdapterItem item = getUIListItemByView(view);
                    if (item != null) {
                        mOnItemClickListener.onItemClick(UIViewPager.this, view, item.mPosition);
                    }
                }
            }
            invalidate();
            return false;
        }

        @Override
        public void onHandleTouchChanged(boolean isTouching) {
            // Touch start reports dragging and touch end reports settling; calculateOffset reports
            // idle later, once the offset reaches its target.
            mIsDragging = isTouching;
            invalidate();
            setScrollState(isTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
        }
    }

    /**
     * Both values go through Math.round(x * 100) and then integer division by 100, so only whole
     * units are compared; for example 0.4 and 0.9 both become 0, and neither is less than the
     * other.
     */
    private boolean lessThan(float left, float right) {
        int v1 = Math.round(left * 100) / 100;
        int v2 = Math.round(right * 100) / 100;
        return v1 < v2;
    }

    private boolean moreThan(float left, float right) {
        int v1 = Math.round(left * 100) / 100;
        int v2 = Math.round(right * 100) / 100;
        return v1 > v2;
    }

    /**
     * Repeated states are dropped, so the listener hears each change once.
     */
    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void setSelectIndex(int index) {
        // With an empty adapter, min gives -1 and max lifts the index back to 0.
        mCurrectIndex = Math.max(0, Math.min(index, mAdapter.getCount() - 1));
        // This is the offset at which the chosen page's left edge meets the view's left edge; for
        // example width 360, divider 0, mFirstOffset 0, mFirstPostion 0 and index 2 give 720.
        mTargetOffsetX = -mFirstOffset + (mCurrectIndex - mFirstPostion) * (getWidth() + mDivider);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(mCurrectIndex);
        }
    }

    @Override
    public void calculateOffset() {
        if (!mIsDragging) {
            // Each frame covers 20% of the remaining gap: heading from 0 toward 360, the offset
            // goes to 72, then 129.6, and so on, until the gap is 0.1 or less.
            float offsetX = mTargetOffsetX - mOffsetX;
            if (Math.abs(offsetX) > .1f) {
                setCurrectOffsetX(mOffsetX + offsetX * .2f);
                mIsAutoScrolling = true;
                invalidate();
            } else {
                // Exactly on target, nothing is set; only the idle state is reported, once.
                if (offsetX == 0) {
                    Logger.log("view pager on idle :" + mDisplayList.size());
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    // Close but not exact: the offset snaps onto the target and auto-scrolling
                    // stops, which lets onInterceptTouchEvent pass events through again.
                    setCurrectOffsetX(mTargetOffsetX);
                    mIsAutoScrolling = false;
                    mVelocityX = 0;
                    invalidate();
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        }
    }

    @Override
    protected void fillDown() {
        if (Float.isNaN(mOffsetX)) {
            // An unset (NaN) offset starts at the left padding.
            mOffsetX = mListPadding.left;
        }
        float viewLeft;
        float width = getWidth();
        float halfW = width / 2f;
        viewLeft = -halfW;
        // Coordinates are taken from the view's middle, so the visible range runs from -halfW to
        // halfW; pageLeft is the left edge of page mFirstPostion.
        float pageLeft = viewLeft - mOffsetX - mFirstOffset;
        int pos = mFirstPostion;
        int count = mAdapter.getCount();

        float totalSpan = 0;
        boolean haveGetStartPos = false;
        // Pages are laid out left to right until one would start at or past the right edge, or the
        // adapter runs out.
        while (lessThan(pageLeft, halfW) && pos < count) {
            AdapterItem item = makeViewAndAdjust(pos);
            UIView child = item.mTarget;
            child.measure(EXACTLY, getWidth(), EXACTLY, getHeight());
            child.layout(getWidth(), getHeight());
            float pageSpan = mDivider + width;
            totalSpan += pageSpan;
            // x is the page's middle, half a page width past its left edge.
            child.layout().x = (pageSpan - mDivider) / 2 + pageLeft;

            pageLeft = pageLeft + pageSpan;
            // Pages that end at or before the left edge are recycled instead of shown.
            if (moreThan(pageLeft, viewLeft)) {
                setupListItem(item);
            } else {
                recycleListItem(item);
            }


            // The first page still visible becomes the new first position. Subtracting the spans
            // of the skipped pages makes the next pass start pageLeft at this page's left edge.
            if (moreThan(pageLeft, viewLeft) && !haveGetStartPos) {
                mFirstPostion = pos;
                mFirstOffset = mFirstOffset - totalSpan + pageSpan;
                // From here on, totalSpan counts spans starting at the new first page only.
                totalSpan = pageSpan;
                haveGetStartPos = true;
            }
            pos++;
        }
        // Every remaining page was laid out, so the total length is known; if the content is
        // shorter than the view, the right limit moves to where the content ends.
        if (pos == count) {
            mListFullLength = mFirstOffset + totalSpan;
            if (mListFullLength > 0 && mListFullLength < getWidth() - mListPadding.horizontal()) {
                halfW = viewLeft + mListFullLength + mListPadding.horizontal();
            }
        }


        float edge = pageLeft - halfW;
        // The last page ends before the right limit, so the maximum offset is the current offset
        // minus that gap, plus the right padding; otherwise no maximum is known.
        if (pos >= count && edge < 0) {
            mMaxExpOffsetX = mMaxOffsetX = Math.round(mOffsetX - Math.abs(edge)) + mListPadding.right;
        } else {
            mMaxOffsetX = Float.NaN;
        }

        if (Float.isNaN(mMaxExpOffsetX)) {
            // Without an exact bound, the bounds are estimated from the average span of the pages
            // laid out in this pass, multiplied by the number of pages after and before them.
            mMaxExpOffsetX = (totalSpan / (pos - mFirstPostion) * (count - pos) + mOffsetX);
            mMinExpOffsetX = mOffsetX - (totalSpan / (pos - mFirstPostion) * (mFirstPostion));
        }
    }

    @Override
    protected void fillUp() {
        float width = getWidth();
        float halfW = width / 2f;
        float viewLeft = -halfW;
        float pageLeft = viewLeft - mOffsetX - mFirstOffset;
        int pos = mFirstPostion - 1;
        // Pages are added to the left of the first one while its left edge is still right of the
        // view's left edge; each added page becomes the new first position and adds its span to
        // mFirstOffset.
        while (moreThan(pageLeft, viewLeft) && pos >= 0) {
            AdapterItem item = makeViewAndAdjust(pos);
            setupListItem(item);
            UIView child = item.mTarget;
            child.measure(EXACTLY, getWidth(), EXACTLY, getHeight());
            child.layout(getWidth(), getHeight());
            float pageSpan = mDivider + width;
            // x is the new page's middle, half a width left of the current left edge.
            child.layout().x = pageLeft - (pageSpan - mDivider) / 2;
            pageLeft = pageLeft - pageSpan;
            mFirstPostion = pos;
            mFirstOffset += pageSpan;
            pos--;
        }
        float dis = pageLeft - viewLeft;
        // Position 0 is laid out and still starts inside the view, so the minimum offset is the
        // current offset plus that gap, minus the left padding.
        if (pos < 0 && dis >= 0) {
            mMinExpOffsetX = mMinOffsetX = Math.round(mOffsetX + Math.abs(dis)) - mListPadding.left;
        } else {
            mMinOffsetX = Float.NaN;
        }
    }

    public void moveToNext() {
        setSelectIndex(mCurrectIndex + 1);
    }

    public void moveToPrev() {
        setSelectIndex(mCurrectIndex - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While the pager is easing, every event is taken by this view.
        if (mIsAutoScrolling) {
            return true;
        } else if (!mSwipeEnable) {
            return false;
        }

        final int action = ev.getAction();

        boolean intercept = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float x1 = ev.getX();
                float dx = Math.abs(x1 - mTouchDownX);
                // Intercepts once horizontal travel from the down position passes
                // MIN_SCROLLER_DISTANCE; any other action returns false.
                if (dx > MIN_SCROLLER_DISTANCE) {
                    intercept = true;
                } else {
                    intercept = false;
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeEnable) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onSizeChange(float width, float height, float oldWidth, float oldHeight) {
        // Everything is reset so the selected page becomes the first one laid out, at offset 0,
        // under the new size.
        mFirstOffset = mOffsetX = mTargetOffsetX = 0;
        mFirstPostion = mCurrectIndex;
        resetListView();
        super.onSizeChange(width, height, oldWidth, oldHeight);
    }

    @Override
    public void setCurrectIndex(int currectIndex) {
        // Jumps with no animation: target and offset both become 0 relative to this page, and no
        // listener is told.
        mCurrectIndex = currectIndex;
        mFirstPostion = mCurrectIndex;
        mDownOffsetX = mTargetOffsetX = mOffsetX = mFirstOffset = 0;
    }

    @Override
    protected void setCurrectOffsetX(float currectOffsetX) {
        super.setCurrectOffsetX(currectOffsetX);
        if (mOnPageChangeListener != null) {
            float width = getWidth() + mDivider;
            if (width > 0) {
                // Each page spans width plus divider. For example, offset 900 and a span of 360
                // give position 2 and positionOffset 180, reported as 0.5. Java's % keeps the sign
                // of the offset, so negative offsets give negative fractions.
                int position = (int) currectOffsetX / (int) width;
                float positionOffset = currectOffsetX % width;
                int positionOffsetPixels = (int) positionOffset;
                mOnPageChangeListener.onPageScrolled(position, positionOffset / width, positionOffsetPixels);
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    public void setDivider(float devider) {
        mDivider = devider;
    }
}
