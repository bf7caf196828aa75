/*
 * Keeps one AlbumSet per path, built on first request from the path's segments and cached under
 * the manager's lock. A single ContentObserver, registered on the image and video tables, marks
 * every cached set dirty through notifyContentChanged, which in turn tells each set's listeners.
 */
package com.welvinex.gallery.core.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.MediaStore;

import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands out the sets of the device's media by path, one object per path, and marks them all to
 * be read again when MediaStore reports a change.
 */
public class DataManager {
    /**
     * 3 asks for both types; getDefaultSetPath maps any value but 1 or 2 to /local/all.
     */
    public static final int INCLUDE_IMAGE = 1;
    public static final int INCLUDE_VIDEO = 2;

    private final ContentResolver resolver;
    private final HashMap<MediaSet, AlbumSet> sets = new HashMap<>();

    public DataManager(Context context) {
        resolver = context.getContentResolver();
        // With a null handler, onChange runs on the thread that delivers the notification, not the
        // main thread.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                ArrayList<AlbumSet> copy;
                // The sets are copied under the lock and notified outside it, because reload calls
                // getMediaSet while holding an AlbumSet's lock, so notifying under this lock could
                // deadlock.
                synchronized (DataManager.this) {
                    copy = new ArrayList<>(sets.values());
                }
                for (AlbumSet set : copy) {
                    set.notifyContentChanged();
                }
            }
        };
        // true also reports changes to single rows below each table URI.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * The set of all albums holding the given types: INCLUDE_IMAGE, INCLUDE_VIDEO or both.
     */
    public String getDefaultSetPath(int typeBits) {
        switch (typeBits) {
            case INCLUDE_IMAGE:
                return "/local/image";
            case INCLUDE_VIDEO:
                return "/local/video";
            default:
                return "/local/all";
        }
    }

    public AlbumSet getAlbumSet(String path) {
        return getMediaSet(MediaSet.fromString(path));
    }

    /**
     * "/local/{all,image,video}" is a set of albums and "/local/{all,image,video}/BUCKET_ID" one
     * album; any other path gives null.
     */
    public synchronized AlbumSet getMediaSet(MediaSet path) {
        if (path == null) return null;
        AlbumSet set = sets.get(path);
        if (set != null) return set;

        String[] segments = path.split();
        // /local/all/123 splits to local, all, 123; two segments name a set of albums, three name
        // one album.
        if (segments.length < 2 || segments.length > 3 || !segments[0].equals("local")) return null;
        int typeBits;
        switch (segments[1]) {
            case "all":
                typeBits = INCLUDE_IMAGE | INCLUDE_VIDEO;
                break;
            case "image":
                typeBits = INCLUDE_IMAGE;
                break;
            case "video":
                typeBits = INCLUDE_VIDEO;
                break;
            default:
                return null;
        }
        String bucketId = segments.length == 3 ? segments[2] : null;
        // AlbumSet parses the bucket id with Long.parseLong; the minus sign allows negative ids,
        // which a string hash can give.
        if (bucketId != null && !bucketId.matches("-?\\d+")) return null;
        set = new AlbumSet(this, resolver, path, typeBits, bucketId);
        // One object per path lets listeners and AlbumSetDataLoader's identity check see the same
        // set.
        sets.put(path, set);
        return set;
    }
}
