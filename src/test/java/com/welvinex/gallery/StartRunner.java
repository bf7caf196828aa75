package com.welvinex.gallery;

import android.provider.MediaStore;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.Gallery;

/**
 * The README's start command: runs GalleryActivity under Robolectric with the stand-ins, fills the
 * media stand-in from the folder in -Dpictures (each sub-folder an album; generated pictures when
 * none is given), and prints the first screen: the top bar's title and each album cell.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() {
        Gallery.registerMedia();
        String folder = System.getProperty("pictures");
        if (folder == null || folder.isEmpty()) {
            Gallery.twoAlbums();
        } else {
            File[] albums = new File(folder).listFiles(File::isDirectory);
            for (File album : albums == null ? new File[0] : albums) {
                for (File file : album.listFiles(File::isFile)) {
                    Gallery.add(file, null);
                }
            }
        }
        GalleryActivity activity = Gallery.start();
        UIViewContainer root = activity.getEngine().getRootContainer();
        UIView topBar = root.findViewById(R.id.layout_top_container);
        UIView grid = root.findViewById(R.id.main_active_grid_view);
        System.out.println("title: " + String.join(" ", Gallery.texts(topBar)));
        for (UIView cell : ((UIViewContainer) grid).children()) {
            System.out.println("album: " + String.join(" ", Gallery.texts(cell)));
        }
    }
}
