/*
 * Robolectric tests that start GalleryActivity through the Gallery helpers and check its first
 * screen, its covers, its launch-count rating prompt, its camera button and its overflow menu.
 * Each test reads what is shown by collecting texts from the engine's root container. Taps go
 * through Frames, and Frames.frames then drives the engine so that menus and dialogs can finish
 * appearing or closing. Started intents are read from Robolectric's activity shadow.
 */
package com.welvinex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.provider.MediaStore;

import app.gfx.texture.DrawableTexture;

import com.ai.engine.base.primitives.UIImageView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import testsupport.Frames;
import testsupport.Gallery;
import ui.resources.Id;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void media() {
        // Runs before every test, so each start sees the media set up by Gallery.registerMedia.
        Gallery.registerMedia();
    }

    /**
     * The album grid's children are the album cells, in the order the labels are asserted below.
     */
    private static UIViewContainer grid(GalleryActivity activity) {
        return (UIViewContainer) activity.getEngine().getRootContainer().findViewById(R.id.main_active_grid_view);
    }

    /**
     * Every text under the root, so a dialog or menu anywhere on screen shows up in it.
     */
    private static List<String> screen(GalleryActivity activity) {
        return Gallery.texts(activity.getEngine().getRootContainer());
    }

    @Test
    public void startShowsOneCellPerAlbumWithItsCover() {
        // Camera gets three items and Screenshots two, which the labels "Camera(3)" and
        // "Screenshots(2)" below confirm.
        Gallery.twoAlbums();
        GalleryActivity activity = Gallery.start();
        UIViewContainer root = activity.getEngine().getRootContainer();
        assertEquals(Arrays.asList("Gallery"), Gallery.texts(root.findViewById(R.id.layout_top_container)));
        UIViewContainer grid = grid(activity);
        assertEquals(2, grid.getChildrenSize());
        assertEquals(Arrays.asList("Camera(3)"), Gallery.texts(grid.getChildAt(0)));
        assertEquals(Arrays.asList("Screenshots(2)"), Gallery.texts(grid.getChildAt(1)));
        for (UIView cell : grid.children()) {
            // Child 0 of each cell is the cover image; a texture holding a drawable means the
            // cover was loaded.
            UIImageView cover = (UIImageView) ((UIViewContainer) cell).getChildAt(0);
            assertTrue(((DrawableTexture) cover.texture()).hasDrawable());
        }
    }

    @Test
    public void noPicturesGiveAnEmptyGrid() {
        // Nothing is added before the start, so the grid has no cells.
        GalleryActivity activity = Gallery.start();
        assertEquals(0, grid(activity).getChildrenSize());
    }

    @Test
    public void aCoverGoneFromDiskIsReportedInsteadOfLoaded() {
        File file = Gallery.picture("Camera", "gone.jpg", 32, 32, Color.RED);
        // The picture is deleted after being added, so the album still lists it while its file is
        // gone.
        assertTrue(file.delete());
        GalleryActivity activity = Gallery.start();
        // The missing path is handed to the media scanner, which Robolectric's scanner shadow
        // records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        UIImageView cover = (UIImageView) ((UIViewContainer) grid(activity).getChildAt(0)).getChildAt(0);
        assertFalse(((DrawableTexture) cover.texture()).hasDrawable());
    }

    @Test
    public void theTenthLaunchAsksForARating() {
        // The first and second launches must not show the prompt.
        Gallery.start();
        assertFalse(screen(Gallery.start()).contains("Rate 5 stars"));

        // Setting the stored count to 9 makes the next start the tenth, which brings up the
        // prompt.
        AppPrefs.put(RuntimeEnvironment.getApplication(), "key_app_open_count", 9);
        GalleryActivity activity = Gallery.start();
        assertTrue(screen(activity).contains("Rate 5 stars"));
        Frames.tapView(activity.getEngine(), activity.getEngine().getRootContainer().findViewById(Id.ui_dialog_negative_button));
        // Frames run after the tap so the dialog's closing completes before the screen is read.
        Frames.frames(activity.getEngine(), 40, 20);
        // Declining starts no store activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(screen(activity).contains("Rate 5 stars"));

        // The count is set back to 9, so the prompt shows again after having been declined once.
        AppPrefs.put(RuntimeEnvironment.getApplication(), "key_app_open_count", 9);
        activity = Gallery.start();
        Frames.tapView(activity.getEngine(), activity.getEngine().getRootContainer().findViewById(Id.ui_dialog_positive_button));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting opens a market details link for this package.
        assertEquals("market://details?id=com.welvinex.gallery", store.getDataString());
    }

    @Test
    public void theCameraButtonStartsTheCameraOnlyWhenOneResolves() {
        GalleryActivity activity = Gallery.start();
        UIView camera = activity.getEngine().getRootContainer().findViewById(R.id.action_camera);
        Frames.tapView(activity.getEngine(), camera);
        // No activity resolves the still-image camera intent yet, so the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "Camera";
        // Registering a ResolveInfo for that exact intent makes the package manager resolve it, so
        // the same tap now starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        Frames.tapView(activity.getEngine(), camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theMoreButtonOffersAboutAndPickingItClosesTheMenu() {
        GalleryActivity activity = Gallery.start();
        Frames.tapView(activity.getEngine(), activity.getEngine().getRootContainer().findViewById(R.id.action_more));
        // The frames let the menu finish opening before its "about" entry is looked for.
        Frames.frames(activity.getEngine(), 30, 20);
        assertTrue(screen(activity).contains("about"));
        Frames.tapView(activity.getEngine(), activity.getEngine().getRootContainer().findViewById(R.id.action_about));
        Frames.frames(activity.getEngine(), 40, 20);
        assertFalse(screen(activity).contains("about"));
    }
}
