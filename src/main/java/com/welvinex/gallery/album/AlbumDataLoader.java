/*
 * Holds a ring of MediaItem references indexed by absolute position modulo the ring length,
 * refilled from the AlbumSet whenever the window moves or the album reloads. Content-dirty reports
 * from the set are posted to the main looper as a reload. A reload asks the set for a new version
 * and acts only when the version differs: it clips the window to the new count, then reports the
 * new total and each position whose item changed. resume registers with the set and schedules a
 * first reload; pause unregisters and drops a pending reload.
 */
package com.welvinex.gallery.album;

import android.os.Handler;
import android.os.Looper;

import com.welvinex.gallery.albumset.AlbumSetDataLoader;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.core.app.LoadingCallback;

import java.util.List;

/**
 * Reads the items of one album for an active window of at most cacheSize positions; item i of the
 * window lives in entry i % cacheSize. While resumed, a change of the media reloads the album on
 * the main looper and tells the listener which items and which total changed.
 */
public class AlbumDataLoader {

    private final AlbumSet source;
    private final MediaItem[] items;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int activeStart = 0;
    private int activeEnd = 0;
    private int size = 0;
    private long sourceVersion = -1;
    private AlbumSetDataLoader.DataListener dataListener;
    private LoadingCallback loadingListener;

    private final AlbumSet.ContentListener sourceListener = new AlbumSet.ContentListener() {
        @Override
        public void onContentDirty() {
            handler.post(reloadTask);
        }
    };

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public AlbumDataLoader(AlbumSet source, int cacheSize) {
        this.source = source;
        items = new MediaItem[cacheSize];
    }

    public void setLoadingListener(LoadingCallback listener) {
        this.loadingListener = listener;
    }

    public void setDataListener(AlbumSetDataLoader.DataListener listener) {
        this.dataListener = listener;
    }

    public int size() {
        return size;
    }

    /** Null outside the active window. */
    public MediaItem get(int index) {
        // With a ring of 64, position 70 lives in entry 6; the range check keeps entries left from
        // older windows from being returned.
        return index >= activeStart && index < activeEnd ? items[index % items.length] : null;
    }

    public void setActiveWindow(int start, int end) {
        // Windows that are reversed, wider than the ring, or beyond the last reloaded count are
        // rejected.
        if (start > end || end - start > items.length || end > size) {
            Utils.fail("invalid window: %s, %s of %s", start, end, size);
            throw new IllegalArgumentException();
        }
        activeStart = start;
        activeEnd = end;
        readWindow();
    }

    /** Returns the positions whose item changed, as a mask over the window. */
    private boolean[] readWindow() {
        List<MediaItem> list = source.getMediaItem(activeStart, activeEnd - activeStart);
        boolean[] changed = new boolean[activeEnd - activeStart];
        for (int i = activeStart; i < activeEnd; i++) {
            // Positions the set did not return are stored as null. Changes are found by reference,
            // so an equal but new MediaItem still counts as changed.
            MediaItem item = i - activeStart < list.size() ? list.get(i - activeStart) : null;
            changed[i - activeStart] = items[i % items.length] != item;
            items[i % items.length] = item;
        }
        return changed;
    }

    private void reload() {
        if (loadingListener != null) loadingListener.onLoadingStarted();
        long version = source.reload();
        if (version != sourceVersion) {
            sourceVersion = version;
            int total = source.getMediaItemCount();
            if (total != size) {
                size = total;
                // When the album shrinks, the window is clipped: a window of [18, 82) with a new
                // count of 50 becomes [18, 50), and one of [60, 82) becomes [50, 50).
                activeEnd = Math.min(activeEnd, size);
                activeStart = Math.min(activeStart, activeEnd);
                // dataListener must be set before the first reload runs, since it is called here
                // without a null check.
                dataListener.onTotalCountChanged(size);
            }
            boolean[] changed = readWindow();
            for (int i = 0; i < changed.length; i++) {
                if (changed[i]) dataListener.onItemChanged(activeStart + i);
            }
        }
        if (loadingListener != null) loadingListener.onLoadingFinished(false);
    }

    public void resume() {
        source.addContentListener(sourceListener);
        handler.post(reloadTask);
    }

    public void pause() {
        source.removeContentListener(sourceListener);
        handler.removeCallbacks(reloadTask);
    }
}
