/*
 * Keeps a scrolling window of adapter-backed child views. layoutChild parks every displayed item
 * in mActiveList by position. It then lets the subclass's fillDown and fillUp rebuild mDisplayList
 * through makeViewAndAdjust and setupListItem, and finally detaches and recycles whatever is still
 * parked. makeViewAndAdjust first takes an item already shown at the same position, then a
 * recycled item whose view becomes convertView, then a new item. Scroll changes and adapter
 * notifications only mark or reset state, and the rebuild happens on the next layoutChild call.
 */
package com.ai.engine.base.widget;

import android.database.Observable;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import app.render.geom.Rect2;

import com.ai.engine.base.primitives.UIView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * @ClassName: UIAdapterView
 * @Description: 根据数据适配器{@link UIAdapter}更新视图内容
 * 通过{@link AdapterItem}管理显示在视图中的控件，通过复用控件减少仅控件的创建。
 * {@link UIAdapter#getView(int, UIView, UIViewContainer)}接口返回对应索引的控件，
 * 在{@link UIAdapter#onBindViewHolder(int, UIView)}方法中重新绑定视图内容
 */
public class UIAdapterView extends UIScrollView {


    /**
     * Stays null until setAdapter; layoutChild returns early while it is null or reports zero
     * items.
     */
    protected UIAdapter mAdapter;
    /**
     * Keyed by adapter position; it is filled at the start of layoutChild and emptied again at its
     * end.
     */
    protected HashMap<Integer,AdapterItem> mActiveList = new HashMap<>();//用于视图刷新时，记录旧的视图（视图位置发生了变化）
    protected ArrayList<AdapterItem> mDisplayList = new ArrayList<>();//显示在ListView中的元素
    /**
     * Items here are detached from any parent, and their mTarget is offered to the adapter as
     * convertView.
     */
    protected ArrayList<AdapterItem> mRecycleList = new ArrayList<>();//回收站
    protected Rect2 mListPadding = new Rect2(0);

    /**
     * The value -1 means the full length is not known yet; resetListView sets it back to -1.
     */
    protected float mListFullLength = -1;//如果第一页无法填充满显示区域，那么就把这个所有视图的高度加起来，得到列表的整体高度(不包含pading)

    protected boolean mIsDragging = false;

    //如果顶部不能完整显示第一个元素，记录它露出来的高度
    protected float mFirstOffset = 0;
    //顶部显示的是第几个元素
    protected int mFirstPostion = 0;

    /**
     * Set by invalidateChildLayout and cleared as the first step of layoutChild.
     */
    protected boolean mNeedLayoutChild = false;
    protected AdapterDataObserver mDataSetObserver;

    public UIAdapterView(BaseEngine engine) {
        super(engine);
    }

    public UIAdapterView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }


    public UIAdapterView(BaseEngine engine, AttributeSet attrs) {
        super(engine,attrs);
    }


    /**
     * Every callback defaults to a no-op, so a subclass overrides only what it handles; the
     * payload form of onItemRangeChanged drops the payload and calls the two-argument form.
     */
    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        public void onInvalidate() {
        }
    }

    /**
     * Each notify walks observers from the last registered to the first, so an observer that
     * unregisters itself inside its callback does not shift the indices still to be visited.
     */
    static class AdapterDataObservable extends Observable<AdapterDataObserver> {

        public boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void notifyInvalidate() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInvalidate();
            }
        }

        /**
         * Always reports a single moved item.
         */
        public void notifyItemMoved(int from,int to) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(from,to,1);
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }
    }

    /**
     * Pairs a child view with the adapter position it currently shows; mTarget is null only for a
     * new item until makeViewAndAdjust sets it.
     */
    public class AdapterItem {
        public UIView mTarget;
        public Integer mPosition;


        public AdapterItem(int pos,UIView view) {
            mPosition = pos;
            mTarget = view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UIAdapterView parent, UIView view, int pos);
    }

    public interface OnLongPressListener {
        void onItemLongPress(UIAdapterView parent, UIView view, int pos);
    }

    protected OnItemClickListener mOnItemClickListener;
    protected OnLongPressListener mOnLongPressListener;


    public UIAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Linear scan of the visible items, returning null when the position is not on screen; the
     * Integer field is unboxed for the comparison.
     */
    protected AdapterItem getUIListItemByIndex(int pos) {
        int posSize = mDisplayList.size();
        for (int i = 0; i < posSize; i++) {
            AdapterItem item = mDisplayList.get(i);
            if (item.mPosition == pos) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches by reference identity, not equals.
     */
    protected AdapterItem getUIListItemByView(UIView target) {
        int posSize = mDisplayList.size();
        for (int i = 0; i < posSize; i++) {
            AdapterItem item = mDisplayList.get(i);
            if (item.mTarget == target) {
                return item;
            }
        }
        return null;
    }

    public void invalidateChildLayout(){
        mNeedLayoutChild = true;
    }

    /**
     * Any scroll change marks the children for relayout so the visible range is rebuilt on the
     * next layoutChild.
     */
    @Override
    protected void setCurrectOffsetY(float offsetY) {
        super.setCurrectOffsetY(offsetY);
        invalidateChildLayout();
    }
    @Override
    protected void setCurrectOffsetX(float offsetX) {
        super.setCurrectOffsetX(offsetX);
        invalidateChildLayout();
    }

    protected void layoutChild() {
        checkThread();
        mNeedLayoutChild = false;
        // With nothing to show, only the start index is reset; mDisplayList is left untouched.
        if(mAdapter == null || mAdapter.getCount() == 0){
            if(mFirstPostion != 0){
                setCurrectIndex(0);
            }
            return;
        }
        // A first position at or beyond the item count is moved to the last item.
        if (mFirstPostion >= mAdapter.getCount()) {
            // setCurrectIndex also sets every offset and bound to NaN and mFirstOffset to 0, so
            // the fill recomputes them.
            setCurrectIndex(mAdapter.getCount() - 1);
        }
        // Parking items by position lets makeViewAndAdjust hand back the same item, unbound again,
        // for any position that stays visible.
        while (mDisplayList.size() > 0) {
            AdapterItem item = mDisplayList.remove(0);
            mActiveList.put(item.mPosition, item);
        }
        fillDown();
        fillUp();
        // Items the fill did not claim are off screen, so they are detached and recycled.
        Collection<AdapterItem> collection = mActiveList.values();
        for (AdapterItem item : collection) {
            item.mTarget.removeFromParent();
        }
        mRecycleList.addAll(collection);
        mActiveList.clear();
    }


    /**
     * No-op here; subclasses place the items from mFirstPostion onward.
     */
    protected void fillDown() {

    }

    protected void fillUp() {

    }




    public Rect2 listPadding() {
        return mListPadding;
    }
    /**
     * A parked item is returned as is, without getView or onBindViewHolder. Otherwise a recycled
     * or new item is retargeted to pos, and its old view, or null, goes to the adapter as
     * convertView before binding.
     */
    protected AdapterItem makeViewAndAdjust(int pos) {
        checkThread();
        AdapterItem item = mActiveList.get(pos);
        if (item != null) {
            mActiveList.remove(pos);
            return item;
        }
        if (mRecycleList.size() > 0) {
            item = mRecycleList.remove(0);
            item.mPosition = pos;
        } else {
            item = new AdapterItem(pos,null);
        }
        // The returned view may differ from convertView, which is why item.mTarget is replaced
        // with it below.
        UIView view = mAdapter.getView(pos,item.mTarget,null);
        view.setAutoAABB(true);
        mAdapter.onBindViewHolder(pos,view);
        item.mTarget = view;
        return item;
    }

    protected void onAdapterChanged(){
        onDataChange();
    }
    /**
     * Drops the displayed items, then schedules both a child rebuild and a redraw.
     */
    protected void onDataChange() {
        checkThread();
        resetListView();
        invalidateChildLayout();
        invalidate();
    }

    protected void recycleListItem(AdapterItem item) {
        item.mTarget.removeFromParent();
        mRecycleList.add(item);
    }

    /**
     * Displayed views are detached and their items dropped rather than added to mRecycleList.
     * mActiveList is empty outside layoutChild, so the next layout builds and binds every visible
     * position again.
     */
    public void resetListView() {
        checkThread();
        mListFullLength = -1;
        while(mDisplayList.size()>0){
            AdapterItem item = mDisplayList.remove(0);
            item.mTarget.removeFromParent();
        }
    }

    /**
     * The old adapter's observer is unregistered before the new one is registered. Passing null
     * only detaches the old adapter and clears the displayed items.
     */
    public void setAdapter(UIAdapter adapter) {
        checkThread();
        if (mAdapter != null) {
            if (mDataSetObserver != null)
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // onChanged triggers a full reset, onInvalidate only a redraw, and range changes
            // rebind visible items; insertions, removals and moves are ignored.
            mDataSetObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    onDataChange();
                }

                @Override
                public void onInvalidate() {
                    super.onInvalidate();
                    invalidate();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Uses the captured adapter. For example, start 3, count 5 and 6 items give
                    // end 6, so positions 3 to 5 are rebound, but only those currently displayed.
                    if (adapter != null) {
                        int end = Math.min(adapter.getCount(), start + count);
                        for (int i = start; i < end; i++) {
                            AdapterItem item = getUIListItemByIndex(i);
                            if (item != null) {
                                adapter.onBindViewHolder(i, item.mTarget);
                            }
                        }
                    }
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        onAdapterChanged();
        invalidate();
    }

    /**
     * Offsets and bounds become NaN so the next fill recomputes them, and the velocities are
     * zeroed to stop any fling; this method does not itself mark the children for relayout.
     */
    public  void setCurrectIndex(int index){
        checkThread();
        mFirstPostion = index;
        mFirstOffset = 0;

        mOffsetY = Float.NaN;
        mVelocityY = 0;
        mMinOffsetY = Float.NaN;
        mMaxOffsetY = Float.NaN;
        mMinExpOffsetY = Float.NaN;
        mMaxExpOffsetY = Float.NaN;

        mOffsetX = Float.NaN;
        mVelocityX = 0;
        mMinOffsetX = Float.NaN;
        mMaxOffsetX = Float.NaN;
        mMinExpOffsetX = Float.NaN;
        mMaxExpOffsetX = Float.NaN;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        mOnLongPressListener = listener;
    }


    /**
     * Only a detached view is added as a child, because an item handed back from mActiveList is
     * still attached.
     */
    protected void setupListItem(AdapterItem item) {
        mDisplayList.add(item);
        if (item.mTarget.parent() == null) {
            addChild(item.mTarget);
        }
    }
}
