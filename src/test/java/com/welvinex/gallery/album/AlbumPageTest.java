/*
 * Robolectric tests of the album page, entered from the two-album gallery by tapping a cell in the
 * album-set grid. open() must run first, because it sets the activity and engine fields that tap,
 * overlay and uris read. The grid, title and longPress helpers come from AlbumSetPageTest. The
 * tests cover entering selection through the menu or a long press, toggling items with taps,
 * sharing one or many items, deleting after a confirmation dialog, and returning a picked item
 * when the page is opened with GET_CONTENT.
 */
package com.welvinex.gallery.album;

import static com.welvinex.gallery.albumset.AlbumSetPageTest.grid;
import static com.welvinex.gallery.albumset.AlbumSetPageTest.longPress;
import static com.welvinex.gallery.albumset.AlbumSetPageTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ai.engine.base.primitives.UIViewContainer;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.R;
import com.welvinex.gallery.albumset.AlbumSetPageTest;
import com.welvinex.gallery.common.data.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Frames;
import testsupport.Gallery;
import ui.engine.core.BaseEngine;
import ui.resources.Id;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {
    private GalleryActivity activity;
    private BaseEngine engine;

    @Before
    public void media() {
        Gallery.registerMedia();
        // Every test starts from Camera with three pictures and Screenshots with a picture and a
        // video.
        Gallery.twoAlbums();
    }

    /** Starts the gallery and opens Camera (0: three pictures) or Screenshots (1: a picture, a video). */
    private void open(Intent intent, int album) {
        activity = Gallery.start(intent);
        engine = activity.getEngine();
        // After the tap, grid() finds the album page's grid, so later cell indexes are items
        // rather than albums.
        Frames.tapView(engine, grid(activity).getChildAt(album));
        Frames.frames(engine, 5, 20);
    }

    private void tap(int id) {
        Frames.tapView(engine, engine.getRootContainer().findViewById(id));
        // The frames after each tap let a menu or dialog settle before the next lookup.
        Frames.frames(engine, 30, 20);
    }

    private float overlay(int position) {
        // In an item cell, child 1 is the selection overlay: 255 is asserted when selected and 0
        // when not. Album-set cells keep theirs at child 2.
        return ((UIViewContainer) grid(activity).getChildAt(position)).getChildAt(1).alpha();
    }

    private List<Uri> uris() {
        List<Uri> uris = new ArrayList<>();
        // These are the content URIs of Camera's items as the data manager lists them, in grid
        // order; getMediaItem(0, 3) covers the whole three-item album.
        for (MediaItem item : activity.getDataManager().getAlbumSet("/local/all").getSubMediaSet(0).getMediaItem(0, 3)) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    @Test
    public void moreMenuSelectsThenSelectsAllAndSharesThem() {
        open(new Intent(Intent.ACTION_MAIN), 0);
        tap(R.id.action_more);
        // The whole root is read, so the title "Camera" comes before the menu entries.
        assertEquals(Arrays.asList("Camera", "Select", "Select all"), Gallery.texts(engine.getRootContainer()));
        tap(R.id.action_select);
        // "Select" enters selection mode with nothing chosen yet.
        assertEquals(Arrays.asList("0 items selected"), title(activity));
        tap(R.id.action_more);
        tap(R.id.action_select_all);
        assertEquals(Arrays.asList("3 items selected"), title(activity));
        for (int i = 0; i < 3; i++) {
            // Select all lights the overlay of every one of the three items.
            assertEquals(255f, overlay(i), 0);
        }
        tap(R.id.action_more);
        // In selection mode the menu swaps "Select" for Delete and Share.
        assertEquals(Arrays.asList("3 items selected", "Delete", "Share", "Select all"), Gallery.texts(engine.getRootContainer()));
        tap(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // With several items, the share carries all three URIs as a list, in grid order.
        assertEquals(uris(), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOfOneItemSendsItsUri() {
        open(new Intent(Intent.ACTION_MAIN), 0);
        // The long press selects only item 1, so the share is a single SEND whose stream is that
        // item's own URI.
        longPress(engine, grid(activity).getChildAt(1));
        tap(R.id.action_more);
        tap(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uris().get(1), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedItems() {
        open(new Intent(Intent.ACTION_MAIN), 0);
        // The URIs are captured before the delete, because uris() afterwards reflects only what
        // remains.
        List<Uri> uris = uris();
        longPress(engine, grid(activity).getChildAt(0));
        // Once selection mode is on, a plain tap adds item 2 to the selection.
        Frames.tapView(engine, grid(activity).getChildAt(2));
        tap(R.id.action_more);
        tap(R.id.action_delete);
        assertTrue(Gallery.texts(engine.getRootContainer()).contains("Delete selected item?"));
        tap(Id.ui_dialog_positive_button);
        // Items 0 and 2 are gone, so only the middle URI and one cell remain.
        assertEquals(Arrays.asList(uris.get(1)), uris());
        assertEquals(1, grid(activity).getChildrenSize());
        // The rows drop from 5 to 3, and Camera's folder keeps one file, so the delete reaches
        // both the media rows and the disk.
        assertEquals(3, AlbumSetPageTest.rows());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
    }

    @Test
    public void longPressAndTapsToggleItems() {
        open(new Intent(Intent.ACTION_MAIN), 0);
        longPress(engine, grid(activity).getChildAt(0));
        assertEquals(Arrays.asList("1 item selected"), title(activity));
        assertEquals(255f, overlay(0), 0);
        Frames.tapView(engine, grid(activity).getChildAt(1));
        assertEquals(Arrays.asList("2 items selected"), title(activity));
        // A second tap on an already selected item removes it from the selection.
        Frames.tapView(engine, grid(activity).getChildAt(0));
        assertEquals(Arrays.asList("1 item selected"), title(activity));
        assertEquals(0f, overlay(0), 0);
        assertEquals(255f, overlay(1), 0);
        // Back leaves selection mode, restoring the album title and clearing every overlay.
        activity.onBackPressed();
        Frames.frames(engine, 3, 20);
        assertEquals(Arrays.asList("Camera"), title(activity));
        assertEquals(0f, overlay(1), 0);
    }

    @Test
    public void pickReturnsTheTappedItem() {
        open(new Intent(Intent.ACTION_GET_CONTENT), 0);
        // When picking there is no overflow button.
        assertNull(engine.getRootContainer().findViewById(R.id.action_more));
        longPress(engine, grid(activity).getChildAt(1));
        // A long press selects nothing while picking: the title stays and the overlay stays at 0.
        assertEquals(Arrays.asList("Camera"), title(activity));
        assertEquals(0f, overlay(1), 0);
        assertFalse(activity.isFinishing());
        // A plain tap picks the item and finishes the activity with its URI.
        Frames.tapView(engine, grid(activity).getChildAt(2));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(uris().get(2), result.getData());
        // Only the read-grant bit is compared, so other flags on the result do not matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aPictureAndAVideoAreSharedAsAnyType() {
        open(new Intent(Intent.ACTION_MAIN), 1);
        tap(R.id.action_more);
        tap(R.id.action_select_all);
        tap(R.id.action_more);
        tap(R.id.action_share);
        assertEquals("*/*", shadowOf(activity).getNextStartedActivity().getType());
    }
}
