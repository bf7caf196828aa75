package com.welvinex.gallery.viewer;

import android.os.Bundle;

import app.ui.dialog.BasePage;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.UIBaseAdapter;
import com.ai.engine.base.widget.UIViewPager;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.core.app.AppContext;
import com.welvinex.gallery.view.PhotoView;

/**
 * Full-screen pager over the items of one album, opened on the tapped item ("media-set-path",
 * "media-item-path", "index-hint"). Each page is a TileImageView; a video page carries its own
 * play button. Back returns to the album page.
 */
public class PhotoPage extends BasePage implements UIViewPager.OnPageChangeListener, PhotoDataLoader.DataListener {
    private PhotoView photoView;
    private PhotoDataLoader dataLoader;

    public PhotoPage() {
    }

    @Override
    public void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        MediaSet setPath = MediaSet.fromString(data.getString("media-set-path"));
        AlbumSet albumSet = ((AppContext) activity).getDataManager().getMediaSet(setPath);

        // An album path that does not resolve is fatal, as on the album page.
        if (albumSet == null) {
            Utils.fail("MediaSet is null. Path = %s", setPath);
            throw new IllegalStateException();
        }

        dataLoader = new PhotoDataLoader(getEngine(), albumSet,
                MediaSet.fromString(data.getString("media-item-path")), data.getInt("index-hint", 0));
        dataLoader.setDataListener(this);

        // The loader must be set before the adapter: the pager takes its first index from it.
        photoView = new PhotoView(getEngine());
        photoView.setPhotoDataLoader(dataLoader);
        photoView.setOnPageChangeListener(this);
        photoView.setAdapter(new Adapter());
        setContentView(photoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoader.release();
    }

    @Override
    public void onItemChanged(int index) {
        photoView.notifyImageChangeByIndex(index);
    }

    /**
     * The page left behind drops its tiles, the new one takes the loader's full image size and
     * starts unzoomed.
     */
    @Override
    public void onPageSelected(int position) {
        int previous = dataLoader.getCurrentIndex();
        if (position == previous) return;
        dataLoader.setCurrentIndex(position);
        photoView.notifyImageChangeByIndex(previous);
        photoView.onCurrectIndexChanged();
        TileImageView current = photoView.getCurrectPageView();
        if (current != null) current.resetViewport();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class Adapter extends UIBaseAdapter {
        @Override
        public int getCount() {
            return dataLoader.size();
        }

        @Override
        public UIView getView(int position, UIView convertView, UIViewContainer parent) {
            return convertView != null ? convertView : new TileImageView(getEngine(), dataLoader);
        }

        @Override
        public void onBindViewHolder(int position, UIView convertView) {
            ((TileImageView) convertView).setDataPosition(position);
        }
    }
}
