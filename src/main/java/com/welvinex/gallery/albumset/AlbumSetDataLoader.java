/*
 * Caches, in a ring of slots, each album's set, cover and item count for a sliding window of
 * indexes into a set of albums. setActiveWindow clears the slots leaving the window and reads
 * those entering it. Between resume and pause, a change in the source posts reloadTask to the main
 * looper. reload then tells the listener of a new total and of each active entry that differs.
 */
package com.welvinex.gallery.albumset;

import android.os.Handler;
import android.os.Looper;

import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.data.MediaItem2;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.core.app.LoadingCallback;

/**
 * Reads the albums of a set for an active window of at most cacheSize indexes. Album i of the
 * window lives in entry i % cacheSize. While resumed, a change of the media reloads the set on the
 * main looper and tells the listener which entries and which total changed.
 */
public class AlbumSetDataLoader {

    public interface DataListener {
        void onItemChanged(int index);

        void onTotalCountChanged(int total);
    }

    private final AlbumSet source;
    private final AlbumSet[] sets;
    private final MediaItem[] covers;
    private final int[] totals;
    /**
     * Source listeners can be called off the main thread, so posting here makes reloads run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int activeStart = 0;
    private int activeEnd = 0;
    private int size = 0;
    /**
     * Source versions start at 0 and only grow, so the first reload always reads every active
     * entry.
     */
    private long sourceVersion = -1;
    private DataListener listener;
    private LoadingCallback callback;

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

    public AlbumSetDataLoader(AlbumSet source, int cacheSize) {
        this.source = source;
        sets = new AlbumSet[cacheSize];
        covers = new MediaItem[cacheSize];
        totals = new int[cacheSize];
    }

    public void setAdapter(DataListener listener) {
        this.listener = listener;
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public int size() {
        return size;
    }

    private boolean isActive(int index) {
        return index >= activeStart && index < activeEnd;
    }

    /** Null outside the active window. */
    public AlbumSet getMediaSet(int index) {
        return isActive(index) ? sets[index % sets.length] : null;
    }

    public MediaItem2 getItem(int index) {
        return getMediaSet(index);
    }

    public MediaItem getCoverItem(int index) {
        return isActive(index) ? covers[index % covers.length] : null;
    }

    public int getTotalCount(int index) {
        return isActive(index) ? totals[index % totals.length] : 0;
    }

    /**
     * Reads the entries entering the window; the ones leaving it are dropped.
     */
    public void setActiveWindow(int start, int end) {
        // With cacheSize 4 and 10 albums, [2,7) is too wide and [8,11) runs past the end;
        // Utils.fail only logs, so the throw is what stops the call.
        if (start > end || end - start > sets.length || end > size) {
            Utils.fail("invalid window: %s, %s of %s", start, end, size);
            throw new IllegalArgumentException();
        }
        // Clearing comes first: moving [0,4) to [2,6) with cacheSize 4 frees slots 0 and 1, which
        // indexes 4 and 5 then fill, while the other order would wipe them.
        for (int i = activeStart; i < activeEnd; i++) {
            if (i < start || i >= end) {
                sets[i % sets.length] = null;
                covers[i % covers.length] = null;
            }
        }
        for (int i = start; i < end; i++) {
            // isActive still sees the old window here, so only indexes new to the window are read.
            if (!isActive(i)) {
                updateEntry(i);
            }
        }
        activeStart = start;
        activeEnd = end;
    }

    /** Returns whether the entry differs from what it held. */
    private boolean updateEntry(int index) {
        int slot = index % sets.length;
        AlbumSet set = source.getSubMediaSet(index);
        MediaItem cover = set.getCoverMediaItem();
        int total = set.getMediaItemCount();
        // Compared by identity; a reread builds new MediaItem objects, so a reread album with
        // items counts as changed.
        boolean changed = sets[slot] != set || covers[slot] != cover || totals[slot] != total;
        sets[slot] = set;
        covers[slot] = cover;
        totals[slot] = total;
        return changed;
    }

    private void reload() {
        if (callback != null) callback.onLoadingStarted();
        long version = source.reload();
        if (version != sourceVersion) {
            sourceVersion = version;
            int total = source.getSubMediaSetCount();
            if (total != size) {
                size = total;
                // A shrunk total clamps the window: [8,12) becomes [8,10) with 10 albums and [5,5)
                // with 5.
                activeEnd = Math.min(activeEnd, size);
                activeStart = Math.min(activeStart, activeEnd);
                // Called without a null check, so setAdapter must come before resume.
                listener.onTotalCountChanged(size);
            }
            for (int i = activeStart; i < activeEnd; i++) {
                if (updateEntry(i)) {
                    listener.onItemChanged(i);
                }
            }
        }
        if (callback != null) callback.onLoadingFinished(false);
    }

    public void resume() {
        source.addContentListener(sourceListener);
        // Changes made while paused still mark the source dirty, so one reload on resume picks
        // them up.
        handler.post(reloadTask);
    }

    public void pause() {
        source.removeContentListener(sourceListener);
        // Drops every queued reload so none runs after pause.
        handler.removeCallbacks(reloadTask);
    }
}
