/*
 * Robolectric tests of the album-set page: opening an album with a tap, selecting albums with a
 * long press until back, deleting a selected album only after OK, and the window of loaded entries
 * that the adapter and data loader keep while the grid scrolls. grid, title, rows and longPress
 * are public and static so AlbumPageTest reuses them. top reads the menu controller's private page
 * list by reflection to reach the page on top of the stack, and the adapter and loader are read
 * the same way. drag and longPress synthesize raw touch events and then run frames so gestures and
 * animations settle.
 */
package com.welvinex.gallery.albumset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.gfx.texture.DrawableTexture;
import app.ui.dialog.BasePage;

import com.ai.engine.base.primitives.UIImageView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.R;
import com.welvinex.gallery.album.AlbumPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import testsupport.Frames;
import testsupport.Gallery;
import ui.engine.core.BaseEngine;
import ui.resources.Id;

@RunWith(RobolectricTestRunner.class)
public class AlbumSetPageTest {

    @Before
    public void media() {
        Gallery.registerMedia();
    }

    public static UIViewContainer grid(GalleryActivity activity) {
        // The album grid, found by id under the engine's root container.
        return (UIViewContainer) activity.getEngine().getRootContainer().findViewById(R.id.main_active_grid_view);
    }

    public static List<String> title(GalleryActivity activity) {
        // Texts of the action-bar title view, returned as a list so it can be compared with
        // Arrays.asList.
        return Gallery.texts(activity.getEngine().getRootContainer().findViewById(R.id.action_bar_title));
    }

    private static BasePage top(GalleryActivity activity) {
        List<BasePage> pages = ReflectionHelpers.getField(activity.getMenuController(), "pages");
        // The last element of "pages" is the page currently on top.
        return pages.get(pages.size() - 1);
    }

    /** Rows in the media stand-in, pictures and videos. */
    public static int rows() {
        // Both cursors are closed by try-with-resources; with no projection or selection, each
        // query counts every row of its table.
        try (Cursor a = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
             Cursor b = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return a.getCount() + b.getCount();
        }
    }

    /** Holds a touch just off the view's centre past the long-press timeout. */
    public static void longPress(BaseEngine engine, UIView view) {
        float x = 3;
        float y = 2;
        // Adding layout and position offsets up the whole parent chain turns the view-local point
        // (3, 2) into engine coordinates.
        for (UIView v = view; v != null; v = v.parent()) {
            x += v.layout().x + v.position().x;
            y += v.layout().y + v.position().y;
        }
        long t = SystemClock.uptimeMillis();
        Frames.touch(engine, MotionEvent.ACTION_DOWN, t, x, y);
        // The wait between down and up is what makes this a long press rather than a tap; the up
        // reuses t as its down time so both events form one gesture.
        Frames.idle(600);
        Frames.touch(engine, MotionEvent.ACTION_UP, t, x, y);
        Frames.frames(engine, 3, 20);
    }

    private static float overlay(GalleryActivity activity, int position) {
        // Album-set cells keep their selection overlay at child 2.
        return ((UIViewContainer) grid(activity).getChildAt(position)).getChildAt(2).alpha();
    }

    @Test
    public void tapOnAnAlbumOpensItsItems() {
        Gallery.twoAlbums();
        GalleryActivity activity = Gallery.start();
        Frames.tapView(activity.getEngine(), grid(activity).getChildAt(1));
        Frames.frames(activity.getEngine(), 5, 20);
        AlbumPage page = (AlbumPage) top(activity);
        // The opened page is an AlbumPage whose "media-path" is the path of album 1, Screenshots.
        assertEquals(activity.getDataManager().getAlbumSet("/local/all").getSubMediaSet(1).getPath().toString(),
                page.getPageState().getString("media-path"));
        assertEquals(Arrays.asList("Screenshots"), title(activity));
        UIViewContainer grid = grid(activity);
        assertEquals(2, grid.getChildrenSize());
        // d.jpg, then c.mp4 (whose bytes no decoder reads).
        DrawableTexture picture = (DrawableTexture) ((UIImageView) ((UIViewContainer) grid.getChildAt(0)).getChildAt(0)).texture();
        DrawableTexture video = (DrawableTexture) ((UIImageView) ((UIViewContainer) grid.getChildAt(1)).getChildAt(0)).texture();
        assertTrue(picture.hasDrawable());
        // The video's bytes do not decode, so only the existence of its texture is checked.
        assertNotNull(video);
    }

    @Test
    public void longPressSelectsAlbumsUntilBack() {
        Gallery.twoAlbums();
        GalleryActivity activity = Gallery.start();
        UIViewContainer root = activity.getEngine().getRootContainer();
        longPress(activity.getEngine(), grid(activity).getChildAt(0));
        assertEquals(Arrays.asList("1 album selected"), title(activity));
        assertEquals(255f, overlay(activity, 0), 0);
        // Selection mode swaps the camera action for delete.
        assertNotNull(root.findViewById(R.id.action_delete));
        assertNull(root.findViewById(R.id.action_camera));
        Frames.tapView(activity.getEngine(), grid(activity).getChildAt(1));
        assertEquals(Arrays.asList("2 albums selected"), title(activity));
        assertEquals(255f, overlay(activity, 1), 0);
        assertNotNull(root.findViewById(R.id.action_delete));

        // The first back only leaves selection mode and clears both overlays; the second back
        // finishes the activity.
        activity.onBackPressed();
        Frames.frames(activity.getEngine(), 3, 20);
        assertEquals(Arrays.asList("Gallery"), title(activity));
        assertEquals(0f, overlay(activity, 0), 0);
        assertEquals(0f, overlay(activity, 1), 0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheSelectedAlbumAfterOkOnly() {
        Gallery.twoAlbums();
        GalleryActivity activity = Gallery.start();
        BaseEngine engine = activity.getEngine();
        UIViewContainer root = engine.getRootContainer();
        longPress(engine, grid(activity).getChildAt(0));
        Frames.tapView(engine, root.findViewById(R.id.action_delete));
        Frames.frames(engine, 30, 20);
        assertTrue(Gallery.texts(root).contains("Delete selected item?"));
        Frames.tapView(engine, root.findViewById(Id.ui_dialog_negative_button));
        Frames.frames(engine, 30, 20);
        // Cancelling keeps all five rows, three in Camera and two in Screenshots.
        assertEquals(5, rows());

        Frames.tapView(engine, root.findViewById(R.id.action_delete));
        Frames.frames(engine, 30, 20);
        Frames.tapView(engine, root.findViewById(Id.ui_dialog_positive_button));
        Frames.frames(engine, 30, 20);
        // OK removes Camera's three rows and files, so 5 − 3 = 2 rows remain and only Screenshots
        // is listed.
        assertEquals(2, rows());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
        assertEquals(Arrays.asList("Screenshots(2)"), Gallery.texts(grid(activity)));
    }

    /**
     * Ten evenly spaced moves at x = 0, each followed by a frame; from −700 to 700 the steps are
     * 140 apart, so step 5 is at 0. A pause comes before the up, and ten frames follow to let the
     * grid settle.
     */
    private static void drag(BaseEngine engine, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        Frames.touch(engine, MotionEvent.ACTION_DOWN, t, 0, fromY);
        for (int i = 1; i <= 10; i++) {
            Frames.idle(16);
            Frames.touch(engine, MotionEvent.ACTION_MOVE, t, 0, fromY + (toY - fromY) * i / 10);
            Frames.frame(engine);
        }
        Frames.idle(300);
        Frames.touch(engine, MotionEvent.ACTION_UP, t, 0, toY);
        Frames.frames(engine, 10, 20);
    }

    @Test
    public void scrollingMovesTheWindowOfEntries() {
        for (int i = 0; i < 130; i++) {
            // There are 130 one-picture albums, A0 to A129, each filled with a different opaque
            // colour.
            Gallery.picture("A" + i, "p.jpg", 4, 4, 0xff000000 | i);
        }
        GalleryActivity activity = Gallery.start();
        AlbumSetAdapter adapter = ReflectionHelpers.getField(top(activity), "adapter");
        AlbumSetDataLoader loader = ReflectionHelpers.getField(top(activity), "dataLoader");
        AlbumSetAdapter.AlbumSetEntry first = adapter.getSlot(0);
        assertTrue(first.texture.hasDrawable());
        // At the start the window is [0, 96), so slot 0 is loaded and the set at 96 is not.
        assertNull(loader.getMediaSet(96));

        drag(activity.getEngine(), -700, 700);
        // Two drags are needed to reach the end of the grid.
        drag(activity.getEngine(), -700, 700);
        // The last 64 are shown, so the window is the last 96: [34, 130).
        assertFalse(adapter.isSlotVisible(65));
        // Slot 0 now lies outside the window, so asking for it throws, and its old texture has
        // been released.
        assertThrows(IllegalStateException.class, () -> adapter.getSlot(0));
        assertFalse(first.texture.hasDrawable());
        assertNull(loader.getMediaSet(33));
        // 130 − 96 = 34 is the window's first slot, so 33 is outside it and 34 is inside.
        assertNotNull(loader.getMediaSet(34));
        assertTrue(adapter.getSlot(129).texture.hasDrawable());
        assertTrue(Gallery.texts(grid(activity)).contains("A0(1)"));
    }

    @Test
    public void theWindowRefusesRangesItCannotHold() {
        Gallery.twoAlbums();
        AlbumSetAdapter adapter = ReflectionHelpers.getField(top(Gallery.start()), "adapter");
        assertThrows(IllegalArgumentException.class, () -> adapter.onVisibleRangeChanged(1, 0));
        // A reversed range, and an end of 3 with only two albums, both throw; slot 1 stays visible
        // afterwards, so the window is left as it was.
        assertThrows(IllegalArgumentException.class, () -> adapter.onVisibleRangeChanged(0, 3));
        assertTrue(adapter.isSlotVisible(1));
    }
}
