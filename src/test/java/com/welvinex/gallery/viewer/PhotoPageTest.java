/*
 * Robolectric tests of the photo viewer. open() starts the gallery, enters the only album, taps
 * item n, takes the PhotoView from the blur layer and waits, through until() and pump(), for the
 * decode thread to make the page ready. The page is a TileImageView whose child 0 is a
 * RotatableViewport; the viewport's child 0 holds the fitted image and the tile layer. Private
 * fields are reached by reflection through field(). Swipes, pinches and pans are built from raw
 * MotionEvents, so the tests can check fitting, paging, zoom anchoring, pan limits, tiled decoding
 * at a finer level, rotation, video playback, GIF loading and going back.
 */
package com.welvinex.gallery.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.gfx.texture.DrawableTexture;
import app.render.geom.Vector3;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.R;
import com.welvinex.gallery.view.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import testsupport.Frames;
import testsupport.Gallery;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {
    /**
     * CX and CY are the screen centre, with CY moved 5 px down, and serve as the pinch line.
     */
    private static final float CX = Frames.WIDTH / 2f;
    private static final float CY = Frames.HEIGHT / 2f + 5;
    private GalleryActivity activity;
    private PhotoView photoView;

    @Before
    public void media() {
        Gallery.registerMedia();
    }

    private UIViewContainer grid() {
        // The album page's grid is searched inside the blur layer's first child.
        return (UIViewContainer) ((UIViewContainer) activity.getBlurLayer().getChildAt(0)).findViewById(R.id.main_active_grid_view);
    }

    /** Opens the only album, then its item n in the viewer, and waits for the decode thread. */
    private TileImageView open(int n) throws Exception {
        activity = Gallery.start();
        Frames.tapView(activity.getEngine(), grid().getChildAt(0));
        pump(5);
        Frames.tapView(activity.getEngine(), grid().getChildAt(n));
        photoView = (PhotoView) activity.getBlurLayer().getChildAt(0);
        TileImageView page = photoView.getCurrectPageView();
        // A video has no image to decode, so its visible play button also counts as ready.
        until(() -> loader(page).isReady(n) || page.findViewById(R.id.action_play_video).visible());
        pump(5);
        return page;
    }

    private void pump(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Real sleeps give the decode thread time to work between frames.
            Thread.sleep(30);
            Frames.frame(activity.getEngine());
        }
    }

    /** Frames until the decode thread's results are in, at most 200. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 pumps of 30 ms each, about 6 s; the assertion fails if the condition never
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) pump(1);
        assertTrue(done.getAsBoolean());
    }

    private static Object field(Object o, String name) {
        // The search walks from the runtime class up through its superclasses, so inherited
        // private fields are found too; it fails only after Object itself lacks the name.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                if (c == Object.class) throw new AssertionError(e);
            }
        }
    }

    private static PhotoDataLoader loader(TileImageView page) {
        // The page keeps its PhotoDataLoader in the private field "tileManager".
        return (PhotoDataLoader) field(page, "tileManager");
    }

    private static RotatableViewport viewport(TileImageView page) {
        return (RotatableViewport) page.getChildAt(0);
    }

    /** The turned and fitted content: [imageView, tileLayer]. */
    private static UIViewContainer content(TileImageView page) {
        return (UIViewContainer) viewport(page).getChildAt(0);
    }

    /** Asserts the current page is item index, its whole image of w x h shown fitted to the view. */
    private void assertShown(int index, int w, int h) {
        assertEquals(index, field(photoView, "mCurrectIndex"));
        TileImageView page = photoView.getCurrectPageView();
        UIView image = content(page).getChildAt(0);
        assertTrue(image.visible());
        // The image shows the very texture the loader's holder owns for that index.
        assertSame(loader(page).getTileHolder(index).getTexture(), image.texture());
        assertEquals(w, image.getLayoutWidth(), 0);
        assertEquals(h, image.getLayoutHeight(), 0);
        // Fitting takes the smaller ratio: for 400×300 in a 1080×1920 page, min(2.7, 6.4) = 2.7.
        assertEquals(Math.min(page.getWidth() / w, page.getHeight() / h), content(page).scale().x, 1e-4);
    }

    /** A quick horizontal drag by dx dp, off the exact centre. */
    private void fling(float dx) throws Exception {
        long t = SystemClock.uptimeMillis();
        Frames.touch(activity.getEngine(), MotionEvent.ACTION_DOWN, t, 3, 2);
        // Five moves of dx/5, 10 ms apart, start from (3, 2); then 40 pumps let the page change
        // settle.
        for (int i = 1; i <= 5; i++) {
            SystemClock.sleep(10);
            Frames.touch(activity.getEngine(), MotionEvent.ACTION_MOVE, t, 3 + dx * i / 5, 2);
        }
        SystemClock.sleep(10);
        Frames.touch(activity.getEngine(), MotionEvent.ACTION_UP, t, 3 + dx, 2);
        pump(40);
    }

    /** Two fingers on a horizontal line around (x, CY) going from from to to px off it. */
    private void pinch(float x, float from, float to) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The pointer index is shifted into the action so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(t, MotionEvent.ACTION_DOWN, 1, x - from, x + from);
        send(t, MotionEvent.ACTION_POINTER_DOWN | second, 2, x - from, x + from);
        for (int i = 1; i <= 5; i++) {
            // For from 100 and to 200, the half-gap d goes 120, 140, 160, 180, 200.
            float d = from + (to - from) * i / 5;
            send(t, MotionEvent.ACTION_MOVE, 2, x - d, x + d);
        }
        send(t, MotionEvent.ACTION_POINTER_UP | second, 2, x - to, x + to);
        send(t, MotionEvent.ACTION_UP, 1, x - to, x + to);
    }

    private void send(long t, int action, int count, float x0, float x1) {
        // Both pointers are always filled in, with ids 0 and 1 on y = CY; count decides how many
        // of them the event carries.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].y = CY;
        }
        coords[0].x = x0;
        coords[1].x = x1;
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // The event goes to the engine's surface view and is recycled right after; a frame follows
        // each event.
        activity.getEngine().getSurfaceView().dispatchTouchEvent(e);
        e.recycle();
        Frames.frame(activity.getEngine());
    }

    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // Creates DCIM/Camera under external storage when it is missing, then writes the raw bytes
        // there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Newest first: c 600x800, b 400x300, a 800x600. */
    private static void threePictures() {
        Gallery.picture("Camera", "a.jpg", 800, 600, Color.RED);
        Gallery.picture("Camera", "b.jpg", 400, 300, Color.GREEN);
        // Index 0 is c, 1 is b and 2 is a.
        Gallery.picture("Camera", "c.jpg", 600, 800, Color.BLUE);
    }

    @Test
    public void theTappedItemOpensFitted() throws Exception {
        threePictures();
        open(1);
        assertShown(1, 400, 300);
        // b is 400 wide in a 1080 page, so 1080 / 400 = 2.7.
        assertEquals(2.7f, content(photoView.getCurrectPageView()).scale().x, 1e-4);
    }

    @Test
    public void swipingLeftAndRightShowsTheNextAndPreviousItems() throws Exception {
        threePictures();
        open(1);
        // A left fling moves from b to a (index 2); two right flings go back to c (index 0).
        fling(-200);
        assertShown(2, 800, 600);
        fling(200);
        fling(200);
        assertShown(0, 600, 800);
    }

    @Test
    public void pinchingZoomsFromTheMidpointAndPansInsteadOfSwiping() throws Exception {
        Gallery.picture("Camera", "a.jpg", 800, 600, Color.RED);
        Gallery.picture("Camera", "b.jpg", 400, 300, Color.GREEN);
        // With two pictures, index 1 is a (800×600) and index 0 is b.
        TileImageView page = open(1);
        RotatableViewport viewport = viewport(page);
        Vector3 under = viewport.globalToLocal(new Vector3(CX + 100, CY, 0));
        pinch(CX + 100, 100, 200);
        // The point under the pinch midpoint keeps its local x, so the zoom is anchored there;
        // doubling the gap from 100 to 200 gives scale 2.
        assertEquals(under.x, viewport.globalToLocal(new Vector3(CX + 100, CY, 0)).x, 0.5);
        pump(40);
        assertEquals(2f, viewport.getScale(), 1e-4);
        assertFalse((Boolean) field(photoView, "mSwipeEnable"));
        // The midpoint is 100 px right of centre, and scaling by 2 puts it 200 px right, so the
        // viewport shifts −100 to keep it under the fingers.
        assertEquals(-100, viewport.layout().x, 0.5);
        assertEquals(0, viewport.layout().y, 0.5);

        // 800 x 1.35 x 2 = 2160 wide in a 1080 view pans 540 each way; past that it springs back.
        long t = SystemClock.uptimeMillis();
        Frames.touch(activity.getEngine(), MotionEvent.ACTION_DOWN, t, -500, 2);
        for (int i = 1; i <= 8; i++) {
            SystemClock.sleep(50);
            Frames.touch(activity.getEngine(), MotionEvent.ACTION_MOVE, t, -500 + 125 * i, 2);
            Frames.frame(activity.getEngine());
        }
        // Eight moves of 125 px carry the drag past the 540 limit while the finger is down.
        assertTrue(viewport.layout().x > 540);
        SystemClock.sleep(300);
        Frames.touch(activity.getEngine(), MotionEvent.ACTION_UP, t, 500, 2);
        pump(60);
        // After the pause, release and frames, the pan springs back to exactly 540, and the page
        // has not changed.
        assertEquals(540, viewport.layout().x, 0.5);
        assertSame(page, photoView.getCurrectPageView());

        // Pinching in returns the scale to 1 and turns swiping back on, so the right fling reaches
        // b at index 0.
        pinch(CX, 200, 50);
        pump(40);
        assertEquals(1f, viewport.scale().x, 1e-4);
        assertTrue((Boolean) field(photoView, "mSwipeEnable"));
        fling(200);
        assertShown(0, 400, 300);
    }

    @Test
    public void zoomedIntoALargeImageTheTilesOfTheLevelAreDecoded() throws Exception {
        Gallery.picture("Camera", "big.jpg", 5000, 3000, Color.RED);
        TileImageView page = open(0);
        UIViewContainer tiles = (UIViewContainer) content(page).getChildAt(1);
        // The tile layer is child 1 of the content; the wait lasts until it is visible and holds
        // tiles.
        until(() -> tiles.visible() && tiles.getChildrenSize() > 0);
        assertEquals(6, tiles.getChildrenSize());
        assertEquals(2, ((TileView) tiles.getChildAt(0)).level);
        // Quadrupling the finger gap zooms far enough for level 0 tiles to replace the six level 2
        // tiles.
        pinch(CX, 100, 400);
        until(() -> tiles.children().stream().allMatch(t -> ((TileView) t).state == TileView.STATE_DECODED));
        assertEquals(10 * 6, tiles.getChildrenSize());
        for (UIView child : tiles.children()) {
            TileView tile = (TileView) child;
            assertEquals(0, tile.level);
            assertEquals(TileView.STATE_DECODED, tile.state);
            // Each decoded tile's holder matches its region size and supplies the tile's texture.
            assertEquals(tile.regionWidth, tile.holder.getWidth());
            assertEquals(tile.regionHeight, tile.holder.getHeight());
            assertSame(tile.holder.getTexture(), tile.texture());
        }
    }

    @Test
    public void aPictureTurnedAQuarterIsFittedWithItsAxesSwapped() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues values = new ContentValues();
        // The orientation column set to 90 is what makes the viewer turn the picture.
        values.put(MediaStore.MediaColumns.ORIENTATION, 90);
        Gallery.add(file("r.jpg", jpeg.toByteArray()), values);
        UIViewContainer content = content(open(0));
        assertEquals(-90, content.rotation().z, 0);
        // The turned image is 300 wide and 400 tall in a 1080×1920 page, so the scale is min(3.6,
        // 4.8) = 3.6.
        assertEquals(Math.min(1920 / 400f, 1080 / 300f), content.scale().x, 1e-4);
    }

    @Test
    public void thePlayButtonOfAVideoStartsAPlayerOrSaysThereIsNone() throws Exception {
        Gallery.video("Camera", "v.mp4");
        UIView play = open(0).findViewById(R.id.action_play_video);
        assertTrue(play.visible());
        Frames.tapView(activity.getEngine(), play);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // With activity checks on, the shadow application refuses intents nothing resolves, so the
        // second tap shows the video_err toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Frames.tapView(activity.getEngine(), play);
        assertEquals(activity.getString(R.string.video_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGifIsLoadedIntoADrawableTexture() throws Exception {
        // A small GIF written byte by byte into DCIM/Camera and added with no extra values.
        Gallery.add(file("g.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x2c, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, (byte) 0x84, 0x51, 0, 0x3b}), null);
        UIView image = content(open(0)).getChildAt(0);
        assertTrue(((DrawableTexture) image.texture()).hasDrawable());
    }

    @Test
    public void backLeavesTheViewerToTheAlbum() throws Exception {
        Gallery.picture("Camera", "a.jpg", 800, 600, Color.RED);
        Gallery.picture("Camera", "b.jpg", 400, 300, Color.GREEN);
        open(1);
        activity.onBackPressed();
        // Back returns to the album page, which shows both cells and the title "Camera".
        pump(3);
        assertEquals(2, grid().getChildrenSize());
        assertEquals("Camera", Gallery.texts(((UIViewContainer) activity.getBlurLayer().getChildAt(0))
                .findViewById(R.id.layout_top_container)).get(0));
    }
}
