package com.welvinex.gallery;

import android.content.Intent;
import android.os.Bundle;

import app.ui.dialog.MenuActivity;

import com.welvinex.gallery.albumset.AlbumSetPage;
import com.welvinex.gallery.core.app.AppContext;
import com.welvinex.gallery.core.app.DataManager;

/**
 * The launcher: hosts the gallery's pages and owns its data. Started to get content (GET_CONTENT
 * or PICK), the pages hand a picked item back instead of opening it.
 */
public class GalleryActivity extends MenuActivity implements AppContext {
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new DataManager(this);
        String action = getIntent().getAction();
        Bundle data = new Bundle();
        data.putBoolean("get-content", Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action));
        getMenuController().startPage(AlbumSetPage.class, 0, data);
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }
}
