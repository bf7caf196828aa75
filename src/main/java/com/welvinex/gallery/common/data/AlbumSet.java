package com.welvinex.gallery.common.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvinex.gallery.core.app.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set read from MediaStore: either the set of albums (no bucket; its sub-sets are the buckets
 * holding pictures or videos), or one album (one bucket; its items are the pictures and videos in
 * it, newest first). A set loads on its first read, and again on reload() once the media changed.
 */
public class AlbumSet extends MediaItem2 {
    /**
     * Told when the media behind the set changed; the next reload() reads it again.
     */
    public interface ContentListener {
        void onContentDirty();
    }

    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC, "
            + MediaStore.MediaColumns._ID + " DESC";

    private static final Comparator<MediaItem> NEWEST_FIRST = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            if (a.getDateModified() != b.getDateModified()) {
                return a.getDateModified() > b.getDateModified() ? -1 : 1;
            }
            return Long.compare(b.getId(), a.getId());
        }
    };

    /**
     * Albums with the newest cover first; equal dates go by name.
     */
    private static final Comparator<AlbumSet> NEWEST_ALBUM_FIRST = new Comparator<AlbumSet>() {
        @Override
        public int compare(AlbumSet a, AlbumSet b) {
            int byCover = NEWEST_FIRST.compare(a.items.get(0), b.items.get(0));
            return byCover != 0 ? byCover : a.name.compareTo(b.name);
        }
    };

    private final DataManager dataManager;
    private final ContentResolver resolver;
    private final int typeBits;
    /** Null for the set of albums. */
    private final String bucketId;
    private final ArrayList<ContentListener> listeners = new ArrayList<>();

    private String name;
    private List<AlbumSet> subSets = new ArrayList<>();
    private List<MediaItem> items = new ArrayList<>();
    private boolean dirty = true;
    private long dataVersion = 0;

    /**
     * typeBits takes DataManager.INCLUDE_IMAGE and INCLUDE_VIDEO; bucketId is null for the set of
     * albums.
     */
    public AlbumSet(DataManager dataManager, ContentResolver resolver, MediaSet path, int typeBits, String bucketId) {
        super(path, bucketId == null ? -1 : Long.parseLong(bucketId));
        this.dataManager = dataManager;
        this.resolver = resolver;
        this.typeBits = typeBits;
        this.bucketId = bucketId;
    }

    /**
     * Reads the set again if the media changed since the last read, and returns the data version,
     * which grows with each read.
     */
    public synchronized long reload() {
        if (!dirty) return dataVersion;

        Map<String, List<MediaItem>> buckets = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        if (bucketId != null) {
            readItems(MediaStore.MediaColumns.BUCKET_ID + " = ?", new String[]{bucketId}, buckets, names);
            List<MediaItem> list = buckets.get(bucketId);
            setContent(names.get(bucketId), list != null ? list : new ArrayList<MediaItem>());
        } else {
            readItems(null, null, buckets, names);
            List<AlbumSet> albums = new ArrayList<>();
            for (Map.Entry<String, List<MediaItem>> bucket : buckets.entrySet()) {
                AlbumSet album = dataManager.getMediaSet(path.getChild(bucket.getKey()));
                album.setContent(names.get(bucket.getKey()), bucket.getValue());
                albums.add(album);
            }
            Collections.sort(albums, NEWEST_ALBUM_FIRST);
            subSets = albums;
            dirty = false;
            dataVersion++;
        }
        return dataVersion;
    }

    /**
     * Reads the rows of the set's media types, grouped by bucket, and each bucket's name.
     */
    private void readItems(String selection, String[] args,
                           Map<String, List<MediaItem>> buckets, Map<String, String> names) {
        for (int type = DataManager.INCLUDE_IMAGE; type <= DataManager.INCLUDE_VIDEO; type <<= 1) {
            if ((typeBits & type) == 0) continue;
            boolean video = type == DataManager.INCLUDE_VIDEO;
            Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor c = resolver.query(uri, MediaItem.PROJECTION, selection, args, ORDER);
            // No provider answers: the set stays empty.
            if (c == null) continue;
            try {
                while (c.moveToNext()) {
                    String bucket = c.getString(8);
                    List<MediaItem> list = buckets.get(bucket);
                    if (list == null) {
                        list = new ArrayList<>();
                        buckets.put(bucket, list);
                        names.put(bucket, c.getString(9));
                    }
                    list.add(MediaItem.fromCursor(c, video));
                }
            } finally {
                c.close();
            }
        }
    }

    private synchronized void setContent(String bucketName, List<MediaItem> list) {
        Collections.sort(list, NEWEST_FIRST);
        if (bucketName != null) name = bucketName;
        items = list;
        dirty = false;
        dataVersion++;
    }

    /**
     * Marks the set to be read again and tells its listeners.
     */
    public void notifyContentChanged() {
        ArrayList<ContentListener> copy;
        synchronized (this) {
            dirty = true;
            copy = new ArrayList<>(listeners);
        }
        for (ContentListener listener : copy) {
            listener.onContentDirty();
        }
    }

    public synchronized void addContentListener(ContentListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeContentListener(ContentListener listener) {
        listeners.remove(listener);
    }

    private void ensureLoaded() {
        if (dataVersion == 0) reload();
    }

    /**
     * The bucket's display name; null for the set of albums.
     */
    public synchronized String getName() {
        ensureLoaded();
        return name;
    }

    public synchronized int getSubMediaSetCount() {
        ensureLoaded();
        return subSets.size();
    }

    public synchronized AlbumSet getSubMediaSet(int index) {
        ensureLoaded();
        return index < subSets.size() ? subSets.get(index) : null;
    }

    public synchronized int getMediaItemCount() {
        ensureLoaded();
        return items.size();
    }

    /**
     * Up to count items from start; fewer near the end.
     */
    public synchronized List<MediaItem> getMediaItem(int start, int count) {
        ensureLoaded();
        int end = Math.min(items.size(), start + count);
        return start < end ? new ArrayList<>(items.subList(start, end)) : new ArrayList<MediaItem>();
    }

    /**
     * The newest item, or null for an empty album and for the set of albums.
     */
    public synchronized MediaItem getCoverMediaItem() {
        ensureLoaded();
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean isLocal() {
        return true;
    }

    public boolean isCameraRoll() {
        return bucketId != null && bucketId.equals(MediaSetUtils.CAMERA_BUCKET_ID);
    }
}
