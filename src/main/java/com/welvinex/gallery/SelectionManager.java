package com.welvinex.gallery;

import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.core.app.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Paths selected on a page: albums on the album set page, items on an album page. The listener
 * hears each toggle, and each change of mode as ENTER_SELECTION_MODE, LEAVE_SELECTION_MODE or
 * SELECT_ALL_MODE.
 */
public class SelectionManager {
    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    public static final int SELECT_ALL_MODE = 3;

    public interface SelectionListener {
        /**
         * Takes ENTER_SELECTION_MODE, LEAVE_SELECTION_MODE or SELECT_ALL_MODE: the pages turn their
         * top bar into the selection bar on 1 and restore it on 2.
         */
        void onSelectionModeChanged(int mode);

        void onSelectionChanged(MediaSet path, boolean selected);
    }

    private final AppContext context;
    private final boolean isAlbumSet;
    private final LinkedHashSet<MediaSet> selected = new LinkedHashSet<>();
    private SelectionListener listener;
    private AlbumSet sourceMediaSet;
    private boolean selectionMode;

    /**
     * isAlbumSet: the selected paths are albums, whose items the actions work on.
     */
    public SelectionManager(AppContext context, boolean isAlbumSet) {
        this.context = context;
        this.isAlbumSet = isAlbumSet;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The set whose albums (or items) select all picks and the selected items are found in.
     */
    public void setSourceMediaSet(AlbumSet set) {
        sourceMediaSet = set;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean enabled) {
        if (enabled) {
            enterSelectionMode();
        } else {
            leaveSelectionMode();
        }
    }

    public void toggleSelectionMode() {
        setSelectionMode(!selectionMode);
    }

    public void enterSelectionMode() {
        if (selectionMode) return;
        selectionMode = true;
        if (listener != null) listener.onSelectionModeChanged(ENTER_SELECTION_MODE);
    }

    /**
     * Clears the selection too.
     */
    public void leaveSelectionMode() {
        if (!selectionMode) return;
        selectionMode = false;
        selected.clear();
        if (listener != null) listener.onSelectionModeChanged(LEAVE_SELECTION_MODE);
    }

    public void toggleSelection(MediaSet path) {
        boolean nowSelected = selected.add(path);
        if (!nowSelected) selected.remove(path);
        if (listener != null) listener.onSelectionChanged(path, nowSelected);
    }

    /**
     * Selects every album of the source set, or every item of it, entering selection mode first.
     */
    public void selectAll() {
        AlbumSet source = sourceMediaSet;
        enterSelectionMode();
        if (isAlbumSet) {
            for (int i = 0, n = source.getSubMediaSetCount(); i < n; i++) {
                selected.add(source.getSubMediaSet(i).getPath());
            }
        } else {
            for (MediaItem item : source.getMediaItem(0, source.getMediaItemCount())) {
                selected.add(item.getPath());
            }
        }
        if (listener != null) listener.onSelectionModeChanged(SELECT_ALL_MODE);
    }

    public boolean isItemSelected(MediaSet path) {
        return selected.contains(path);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * The selected items; on the album set page, every item of each selected album.
     */
    public List<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> result = new ArrayList<>();
        if (isAlbumSet) {
            for (MediaSet path : selected) {
                AlbumSet album = context.getDataManager().getMediaSet(path);
                if (album != null) result.addAll(album.getMediaItem(0, album.getMediaItemCount()));
            }
        } else {
            for (MediaItem item : sourceMediaSet.getMediaItem(0, sourceMediaSet.getMediaItemCount())) {
                if (selected.contains(item.getPath())) result.add(item);
            }
        }
        return result;
    }
}
