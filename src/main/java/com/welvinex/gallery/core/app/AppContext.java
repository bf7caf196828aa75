package com.welvinex.gallery.core.app;

import android.content.ContentResolver;
import android.content.Intent;

/**
 * What the gallery's pages and helpers ask of the activity that hosts them. An Activity already
 * has getContentResolver and startActivity.
 */
public interface AppContext {
    DataManager getDataManager();

    ContentResolver getContentResolver();

    void startActivity(Intent intent);
}
