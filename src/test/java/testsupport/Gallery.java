/*
 * Writes picture and video files under DCIM on external storage and inserts one MediaStore row for
 * each through the content resolver, so registerMedia must run before any file is added. Every
 * added file gets a modification time one minute after the previous one, taken from a static
 * clock, so each file is newer than the one before. start launches the gallery activity, creates
 * its surface and runs further frames so main-thread work posted during setup gets done. texts
 * collects the visible text of a view tree.
 */
package testsupport;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.stub.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the MediaStore stand-in from picture files and starts GalleryActivity with the GL
 * thread's part done.
 */
public final class Gallery {
    /**
     * Milliseconds since the epoch. Each add advances it by 60 000 before using it, so the first
     * file's time is 1_700_000_060_000.
     */
    private static long clock = 1_700_000_000_000L;

    public static void registerMedia() {
        // Inserts resolve through whatever provider is registered for this authority, so this must
        // come before the first picture, video or add.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** A solid-colour JPEG of the given size in DCIM/<folder>, newer than the one before. */
    public static File picture(String folder, String name, int width, int height, int color) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name);
        // Creates the album folder when needed; the provider takes the bucket's display name from
        // this folder's name.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return add(file, null);
    }

    /** Inserts the file's row; a video by its name goes to the video table. */
    public static File add(File file, ContentValues extra) {
        // Pre-increment: every call adds one minute first, so successive files are 60 000 ms
        // apart, which the provider divides by 1000 for DATE_MODIFIED.
        file.setLastModified(clock += 60_000);
        // The caller's extra values are used and filled in place, not copied; any column preset
        // there is kept by the provider.
        ContentValues values = extra == null ? new ContentValues() : extra;
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // A name whose type cannot be guessed gives null and goes to the images table, like a
        // picture.
        Uri table = type != null && type.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /** A file with some bytes in DCIM/<folder>, inserted as a video. */
    public static File video(String folder, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes, so the video row gets a non-zero size.
            out.write(new byte[64]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return add(file, null);
    }

    /** Three pictures in Camera and, in Screenshots, a picture and a video. */
    public static void twoAlbums() {
        // Made in this order, the files are one minute apart: e.jpg is newest, and the Screenshots
        // files fall in time between the Camera pictures.
        picture("Camera", "a.jpg", 64, 48, Color.RED);
        picture("Camera", "b.jpg", 64, 48, Color.GREEN);
        video("Screenshots", "c.mp4");
        picture("Screenshots", "d.jpg", 48, 64, Color.BLUE);
        picture("Camera", "e.jpg", 64, 48, Color.YELLOW);
    }

    public static GalleryActivity start(Intent intent) {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        Frames.surface(activity.getEngine());
        // Each iteration idles 20 ms and then frame idles 20 more, so with the surface's first
        // frame the main looper moves 140 ms before the activity is returned.
        Frames.frames(activity.getEngine(), 3, 20);
        return activity;
    }

    public static GalleryActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** The texts shown under a view, in drawing order. */
    public static List<String> texts(UIView view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree. The text check comes first, so the children of a
        // text view are never walked.
        if (view instanceof TextWarpperView && view.visible()) {
            texts.add(((TextWarpperView) view).getTextView().getText().toString());
        } else if (view instanceof UIViewContainer && view.visible()) {
            for (UIView child : ((UIViewContainer) view).children()) {
                // Depth-first in child order, which gives the order the texts are drawn in.
                texts.addAll(texts(child));
            }
        }
        return texts;
    }
}
