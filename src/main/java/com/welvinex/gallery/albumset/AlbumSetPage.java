/*
 * Shows the gallery's album sets as a grid and routes taps, long presses and top-bar clicks.
 * AlbumSetDataLoader feeds AlbumSetAdapter, and both share one SelectionManager. The selection
 * mode decides whether a tap opens an AlbumPage or toggles selection. Mode changes come back
 * through onSelectionModeChanged, which swaps the top-bar button between camera and delete, so the
 * switch in onClick follows the current mode. Deleting goes through a confirm dialog whose
 * listener drives AlbumSetController, and a launch counter kept in AppPrefs decides when the
 * rating prompt appears.
 */
package com.welvinex.gallery.albumset;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.HapticFeedbackConstants;

import app.gfx.texture.ResourceTexture;
import app.render.geom.Vector3;
import app.ui.dialog.BasePage;
import app.ui.dialog.MenuDialog;
import app.ui.dialog.PromptDialog;

import app.log.Logger;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.LayoutInflater;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;
import com.ai.engine.base.widget.UIAdapterView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.welvinex.gallery.AlbumSetController;
import com.welvinex.gallery.AppPrefs;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.R;
import com.welvinex.gallery.SelectionManager;
import com.welvinex.gallery.album.AlbumPage;
import com.welvinex.gallery.common.data.MediaItem2;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.core.app.AppContext;
import com.welvinex.gallery.core.app.DataManager;
import com.welvinex.gallery.core.app.LoadingCallback;
import com.welvinex.gallery.view.ActiveGridView;
import com.welvinex.gallery.view.TopLayerContainer;

public class AlbumSetPage extends BasePage implements
        UIAdapterView.OnItemClickListener,
        UIAdapterView.OnLongPressListener,
        SelectionManager.SelectionListener,
        UIView.OnClickListener,
        MenuDialog.MenuItemListener {

    private AlbumSetAdapter adapter;
    private AlbumSetDataLoader dataLoader;
    private SelectionManager selectionManager;
    private ActiveGridView gridView;
    private AlbumSet albumSet;
    /**
     * Package-private so DeleteConfirmListener in this package can start the delete through it.
     */
    AlbumSetController controller;
    private TopLayerContainer topLayer;
    private TopLayerContainer.ActionBarButton cameraButton;
    private UIViewContainer rootView;
    /**
     * Read from the "get-content" entry of the start bundle; while true, long presses are ignored,
     * so selection mode can't be entered that way.
     */
    private boolean getContent;
    /**
     * Package-private so DeleteConfirmListener can pass it to the controller as the delete's
     * progress callback.
     */
    ProgressListener progressListener;

    /**
     * Picks the plural form by the selected count and fills the same count into its format string,
     * so a count of 3 gets both the plural wording and the number 3.
     */
    private String selectionTitle() {
        int count = selectionManager.getSelectedCount();
        String title = String.format(
                activity.getResources().getQuantityString(R.plurals.number_of_albums_selected, count), count);
        return title;
    }

    /**
     * Builds a 130-high container holding the launcher icon, a row of five stars and the title
     * text, then shows it with dislike and five-star buttons; each listener gets the page so it
     * can reach its activity.
     */
    private void showRatingDialog() {
        UIViewContainer content = new UIViewContainer(getEngine(), UIView.MATCH_PARENT, 130f);
        UIView ic = new ArrayView(getEngine(), 52f, 52f);
        ic.texture(new ResourceTexture(getEngine(), R.drawable.ic_launcher));
        ic.position().y = 30f;
        content.addChild(ic);

        ResourceTexture starTexture = new ResourceTexture(getEngine(), R.drawable.ic_star_white_24dp);
        for (int i = 0; i < 5; i ++) {
            ArrayView star = new ArrayView(getEngine(), 24f, 24f);
            star.position().y = -20f;
            // Centres the row of 24-wide stars around zero: i from 0 to 4 gives x of -48, -24, 0,
            // 24 and 48.
            star.position().x = i * 24f - 48;
            star.texture(starTexture);
            content.addChild(star);
        }


        TextWarpperView text = new TextWarpperView(getEngine(), UIView.WRAP_CONTENT, UIView.WRAP_CONTENT);
        text.getTextView().setText(R.string.rating_wizard_title);
        text.getTextView().setTextSize(16f);
        text.getTextView().setTextColor(Color.WHITE);
        text.position().y = -50f;
        content.addChild(text);

        final PromptDialog d = new PromptDialog(activity);

        d.setContentView(content);
        d.setNegativeButton(R.string.btn_dislike, new UnlikeRatingListener(this));
        d.setPositiveButton(R.string.five_start_rating, new FiveStarRatingListener(this));
        d.setShowListener(new RatingShownListener(this));
        d.show();
        Answers.getInstance().logCustom(new CustomEvent("show_rating_dialog_event"));
    }

    /**
     * Back first leaves selection mode and redraws every item so selection marks disappear; it
     * leaves the page only when no selection is active.
     */
    @Override
    protected void onBackPressed() {
        if (selectionManager.isSelectionMode()) {
            selectionManager.leaveSelectionMode();
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pauses the adapter before the loader; onResume resumes them in the same order after the base
     * class.
     */
    @Override
    public void onPause() {
        adapter.pause();
        dataLoader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resume();
        dataLoader.resume();
    }

    /**
     * The top-bar button's id is swapped by onSelectionModeChanged, so the same view lands in
     * either the camera case or the delete case.
     */
    @Override
    public void onClick(UIView view) {
        switch (view.getId()) {
            case R.id.action_camera:
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                // Starts the camera only when some activity resolves the intent, so a device
                // without a camera app doesn't throw; the event is logged either way.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                Answers.getInstance().logCustom(new CustomEvent("open_camera_event"));
                break;
            case R.id.action_more:
                // Converts the button's local origin to global coordinates so the menu opens at
                // the button.
                Vector3 global = view.localLayoutToGlobal(new Vector3());
                MenuDialog menu = new MenuDialog(activity);
                menu.setItemListener(this);
                menu.addItem(R.id.action_about, "about");
                menu.setPosition(global.x, global.y);
                menu.show();
                break;
            case R.id.action_delete:
                // Inside selection mode this asks for confirmation, and DeleteConfirmListener does
                // the deletion; outside it, the click only switches the mode.
                if (selectionManager.isSelectionMode()) {
                    PromptDialog dialog = new PromptDialog(activity);
                    dialog.setTitle( activity.getResources().getQuantityString(R.plurals.delete_selection, 1));
                    dialog.setNegativeButton(R.string.cancel, new CancelDeleteListener(this));
                    dialog.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
                    dialog.show();
                    Answers.getInstance().logCustom(new CustomEvent("show_delete_albumset_dialog_event"));
                } else
                    selectionManager.toggleSelectionMode();
                break;
        }
    }

    /**
     * Outside selection mode a tap opens the album in an AlbumPage, passing its path under
     * "media-path" in a copy of the page state. Inside selection mode it toggles that album and
     * refreshes only the tapped view. A null item from the loader is ignored.
     */
    @Override
    public void onItemClick(UIAdapterView parent, final UIView view, int position) {
        MediaItem2 item = dataLoader.getItem(position);
        if (item != null) {
            if (!selectionManager.isSelectionMode()) {
                if (item == null) return;
                String mediaPath = item.getPath().toString();
                Bundle data = new Bundle(getPageState());
                data.putString("media-path", mediaPath);
                activity.getMenuController().startPage(AlbumPage.class, 100, data);
            } else
            {
                selectionManager.toggleSelection(item.getPath());
                if (view instanceof AlbumSetAdapter.AlbumSetItemView)
                    ((AlbumSetAdapter.AlbumSetItemView) view).refreshSelection();
                view.invalidate();
            }
        }
    }

    /**
     * The first long press turns selection mode on, redraws all items and gives haptic feedback,
     * then toggles the pressed album, so one gesture both starts selection and selects that album.
     * Later long presses only toggle.
     */
    @Override
    public void onItemLongPress(UIAdapterView parent, final UIView view, int position) {
        if (getContent) return;
        MediaItem2 item = dataLoader.getItem(position);
        if (item != null) {
            if (!selectionManager.isSelectionMode()) {
                selectionManager.setSelectionMode(true);
                adapter.notifyDataSetChanged();
                getEngine().getSurfaceView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            selectionManager.toggleSelection(item.getPath());
            if (view instanceof AlbumSetAdapter.AlbumSetItemView)
                ((AlbumSetAdapter.AlbumSetItemView) view).refreshSelection();
            view.invalidate();
            Logger.debug("AlbumSetPage", "mSelectionManager.onItemLongPress:" +item.getPath());
        }
    }

    /**
     * Gets the loader's start and finish callbacks; both only log, the finish one with the
     * loader's current size.
     */
    private class LoadingListener implements LoadingCallback {
        @Override
        public void onLoadingStarted() {
            Logger.warn("AlbumSetPage", "onLoadingStarted");
        }

        @Override
        public void onLoadingFinished(boolean loadingFailed) {
            Logger.warn("AlbumSetPage", "onLoadingFinished:" + dataLoader.size());
        }
    }

    /**
     * Sets up the page once: selection manager, the default album set with images and videos,
     * loader and adapter, controller, the launch count, then the inflated layout with its grid and
     * top-bar buttons.
     */
    private void initPage(Bundle bundle) {
        getContent = bundle.getBoolean("get-content", false);

        selectionManager = new SelectionManager((GalleryActivity) activity, true);
        selectionManager.setSelectionListener(this);

        String defaultPath = ((AppContext) activity).getDataManager()
                .getDefaultSetPath(DataManager.INCLUDE_IMAGE | DataManager.INCLUDE_VIDEO);
        albumSet = ((AppContext) activity).getDataManager().getAlbumSet(defaultPath);

        adapter = new AlbumSetAdapter(activity.getEngine(), selectionManager);
        dataLoader = new AlbumSetDataLoader(albumSet, 256);
        // The loader gets the adapter and the adapter gets the loader as its data source, so both
        // must exist before either call.
        dataLoader.setAdapter(adapter);
        dataLoader.setCallback(new LoadingListener());
        adapter.setDataSource(dataLoader);

        controller  = new AlbumSetController((GalleryActivity) activity, selectionManager);
        progressListener =  new ProgressListener();

        // Ask for a rating on the tenth launch.
        Integer open_count = (Integer) AppPrefs.get(activity, "key_app_open_count", 0);
        // The new count is stored at once, so each run of initPage adds one; the check below is
        // equality, so the dialog appears on the tenth run only and never from the eleventh on.
        open_count ++;
        AppPrefs.put(activity, "key_app_open_count", open_count);

        if (open_count == 10) {
            showRatingDialog();
        }
        rootView = (UIViewContainer) LayoutInflater.from(getEngine()).inflate(R.xml.layout_albumset_page, null);
        gridView = (ActiveGridView) rootView.findViewById(R.id.main_active_grid_view);
        gridView.setColumnWidth(180);
        gridView.setOnItemClickListener(this);
        gridView.setOnLongPressListener(this);

        topLayer = (TopLayerContainer) rootView.findViewById(R.id.layout_top_container);
        // Kept in a field because onSelectionModeChanged later swaps this button's id and icon.
        cameraButton = topLayer.addMenuIcon(R.id.action_camera, R.drawable.ic_camera_alt_white_24dp);
        cameraButton.setOnClickListener(this);
        topLayer.addMenuIcon(R.id.action_more, R.drawable.ic_more_vert_white_24dp).setOnClickListener(this);
        gridView.setAdapter(adapter);
        setContentView(rootView);

        // Logs a content-view event naming this page each time it is set up.
        Answers tracker = Answers.getInstance();
        ContentViewEvent event = new ContentViewEvent();
        event.putContentName("AlbumSetPage");
        tracker.logContentView(event);
    }

    /**
     * The start bundle goes straight to initPage, which calls getBoolean on it, so it must not be
     * null.
     */
    @Override
    public void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        initPage(data);
    }


    /**
     * On ENTER_SELECTION_MODE the top button takes the delete id and icon. Any other mode
     * restores the camera id, icon and app title. onClick switches on this id.
     */
    @Override
    public void onSelectionModeChanged(int mode) {
        if (mode == SelectionManager.ENTER_SELECTION_MODE) {
            topLayer.setTitle(selectionTitle());
            cameraButton.setId(R.id.action_delete);
            cameraButton.setImageResource(R.drawable.ic_delete_white_24dp);
        } else  {
            topLayer.setTitle(getResources().getString(R.string.app_name));
            cameraButton.setId(R.id.action_camera);
            cameraButton.setImageResource(R.drawable.ic_camera_alt_white_24dp);
        }
    }

    /**
     * Rewrites the count title after every toggle; the set and flag passed in are not used.
     */
    @Override
    public void onSelectionChanged(MediaSet path, boolean selected) {
        topLayer.setTitle(selectionTitle());
    }

    /**
     * Handles the overflow menu built in onClick, whose only item, about, is just logged.
     */
    @Override
    public void onItemSelected(int id) {
        if (id == R.id.action_about) {
            Logger.debug("AlbumSetPage", "onMenuItemClick action_about");
        }
    }

    /**
     * Given to the controller when deleting; each of its callbacks only writes a debug log.
     */
    class ProgressListener implements AlbumSetController.ProgressCallback {
        @Override
        public void onProgressStart() {
            Logger.debug("AlbumSetPage", "onProgressStart");
        }
        @Override
        public void onProgressComplete(int result) {
            Logger.debug("AlbumSetPage", "onProgressComplete:" + result);
        }

        @Override
        public void onProgressUpdate(int index) {
            Logger.debug("AlbumSetPage", "onProgressUpdate:" + index);
        }
    }
}
