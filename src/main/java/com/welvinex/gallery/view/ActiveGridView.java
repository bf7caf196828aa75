/*
 * Lays out photos in a grid whose column count is derived from its width, padded to sit below the
 * status bar and action bar and above the portrait navigation bar. After each layout pass, if the
 * adapter is a PhotoAdapter, it reports the range of displayed positions and then calls
 * onItemActive on every displayed item. onSizeChange sets the column count from mColumnWidth and
 * resets the list before the superclass handles the new size. Every displayed item's target must
 * implement ItemActiveListener, because it is cast without a check.
 */
package com.welvinex.gallery.view;

import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.display.ScreenUtils;

import com.ai.engine.base.widget.UIGridView;
import com.welvinex.gallery.PhotoAdapter;
import com.welvinex.gallery.R;

public class ActiveGridView extends UIGridView {
    
    public ActiveGridView(BaseEngine engine, float width, float height){
        super(engine, width, height);
    }
    
    public ActiveGridView(BaseEngine engine, AttributeSet as) {
        super(engine, as);
    }
    
    /**
     * The target column width in the same units as the width passed to onSizeChange. For example,
     * 1080 / 180 gives 6 columns.
     */
    protected int mColumnWidth = 180;

    @Override
    public void onLayout(float left, float top) {
        super.onLayout(left, top);
        // Only a PhotoAdapter receives visibility and activation calls. Other adapters get a plain
        // layout.
        if (mAdapter != null && mAdapter instanceof PhotoAdapter) {
            int displaycount = mDisplayList.size();
            PhotoAdapter adapter = ((PhotoAdapter) mAdapter);
            int firstPosition = mFirstPostion;
            // The first position plus the displayed count. For example, first 12 with 9 items
            // displayed gives 21.
            int lastPostion = mFirstPostion + displaycount;
            if (displaycount > 0) {
                // Tell the adapter which positions are on screen, then activate each visible item
                adapter.onVisibleRangeChanged(firstPosition, lastPostion);
                // The targets are cast to ItemActiveListener unconditionally, so each item view
                // placed in this grid must implement it.
                for (int i = 0; i < displaycount; i++) {
                    AdapterItem item = mDisplayList.get(i);
                    ((ItemActiveListener)item.mTarget).onItemActive();
                }
            }
        }
        
    }

    /**
     * Implemented by grid item views, which are called after every layout pass in which they are
     * displayed.
     */
    public interface ItemActiveListener {
        public void onItemActive();
    }

    @Override
    public void onLayoutParaChanged() {
        super.onLayoutParaChanged();
        
        float actionBarHeight = DimensionUtils.getDimensionDp(getEngine(), R.dimen.action_bar_default_height_material);
        // Top padding is the status bar height plus the action bar height, and bottom padding is
        // the portrait navigation bar height, both truncated to int.
        listPadding().set(0, (int) (DimensionUtils.statusBarHeightDp + actionBarHeight),
                0, (int) ScreenUtils.getNavigationBarHeightPortrait(getEngine().getContext()));
    }

    @Override
    public void onSizeChange(float width, float height, float oldWidth, float oldHeight) {
        // Integer division can give 0 for a width under mColumnWidth, for example 100 / 180, so at
        // least 1 column is kept.
        setHorizontalCount(Math.max(((int) width) / mColumnWidth, 1));
        resetListView();
        super.onSizeChange(width, height, oldWidth, oldHeight);
    }

    /**
     * The column count is derived from this value only in onSizeChange.
     */
    public void setColumnWidth(int mColumnWidth) {
        this.mColumnWidth = mColumnWidth;
        invalidate();
    }
    
}
