/*
 * Pages through TileImageView pages. Whenever data changes, it takes its current index from a
 * PhotoDataLoader, and it forwards status-change and current-index notifications to the matching
 * page views. setPhotoDataLoader has to be called before the first onDataChange, because that
 * method reads the loader without a null check. Pages are found by absolute index through
 * getUIListItemByIndex, and a page with no item is skipped.
 */
package com.welvinex.gallery.view;

import android.util.AttributeSet;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.widget.UIAdapterView;
import com.ai.engine.base.widget.UIViewPager;
import com.welvinex.gallery.viewer.PhotoDataLoader;
import com.welvinex.gallery.viewer.TileImageView;

public class PhotoView extends UIViewPager {
    private static final String TAG = "PhotoView";
    private PhotoDataLoader mPhotoDataLoader;
    public static final int SCREEN_NAIL_MAX = 4;

    public PhotoView(BaseEngine engine) {
        super(engine, MATCH_PARENT, MATCH_PARENT);
        init();
    }

    public PhotoView(BaseEngine engine, AttributeSet as) {
        super(engine, as);
        init();
    }

    private void init() {
        setDivider(10);
    }

    public void notifyDataChange(int[] indexs, int origin, int count) {

    }

    /**
     * Returns null when the current index has no list item.
     */
    public TileImageView getCurrectPageView() {
        UIAdapterView.AdapterItem item = getUIListItemByIndex(mCurrectIndex);
        return item == null ? null : (TileImageView) item.mTarget;
    }

    /**
     * Takes an offset from the current page. For example, current 5 with index -1 notifies page 4.
     */
    public void notifyImageChange(int index) {
        notifyImageChangeByIndex(mCurrectIndex + index);
    }

    /**
     * Does nothing for an index that has no list item.
     */
    public void notifyImageChangeByIndex(int index) {
        UIAdapterView.AdapterItem item = getUIListItemByIndex(index);
        if (item != null) {
            ((TileImageView) item.mTarget).onStatusChanged();
        }
    }

    public void onCurrectIndexChanged() {
        UIAdapterView.AdapterItem item = getUIListItemByIndex(mCurrectIndex);
        if (item != null) {
            ((TileImageView) item.mTarget).onCurrentIndexChanged();
        }
    }

    @Override
    protected void onDataChange() {
        // The loader's index is set before the superclass handles the data change, so that
        // handling starts from the loader's current photo.
        setCurrectIndex(mPhotoDataLoader.getCurrentIndex());
        super.onDataChange();
    }

    public void setPhotoDataLoader(PhotoDataLoader loader) {
        mPhotoDataLoader = loader;
    }
}
