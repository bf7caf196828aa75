/*
 * Shows one album as a grid of media items. A tap opens the photo viewer, returns the item to the
 * caller in picking mode, or toggles its selection in selection mode. A menu offers delete, share,
 * select and select-all. onCreate builds everything in initPage: it resolves the album from the
 * "media-path" extra, then creates the loader, the selection manager, the adapter and the action
 * controller, and inflates the layout. Because onResume and onPause forward to the loader and
 * adapter, initPage must run before them. SelectionManager state decides what taps do, and its
 * callbacks keep the title in sync.
 */
package com.welvinex.gallery.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;

import app.log.Logger;
import app.render.geom.Vector3;
import app.ui.dialog.BasePage;
import app.ui.dialog.PromptDialog;
import app.ui.dialog.MenuDialog;

import com.ai.engine.base.primitives.LayoutInflater;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.UIAdapterView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.welvinex.gallery.AlbumSetController;
import com.welvinex.gallery.GalleryActivity;
import com.welvinex.gallery.R;
import com.welvinex.gallery.SelectionManager;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.data.MediaItem2;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.core.app.LoadingCallback;
import com.welvinex.gallery.view.ActiveGridView;
import com.welvinex.gallery.view.TopLayerContainer;
import com.welvinex.gallery.viewer.PhotoPage;

public class AlbumPage extends BasePage implements UIAdapterView.OnItemClickListener, UIAdapterView.OnLongPressListener, SelectionManager.SelectionListener,
    UIView.OnClickListener, MenuDialog.MenuItemListener {
  /**
   * Album resolved from mediaPath in initPage; its name is the title whenever selection mode is
   * off.
   */
  private AlbumSet albumSet;
  private AlbumAdapter adapter;
  private AlbumDataLoader dataWindow;
  /**
   * Set from the "get-content" extra. When true, a tap returns the item and finishes the activity,
   * long press does nothing, and no more button is added.
   */
  private boolean getContent;
  private ActiveGridView gridView;
  private UIViewContainer rootView;
  private TopLayerContainer topContainer;
  private TopLayerContainer.ActionBarButton moreButton;
  /**
   * Runs the select-all and share actions on the current selection.
   */
  AlbumSetController actionHandler;
  private SelectionManager selectionManager;

  /**
   * Parsed from the "media-path" extra; also handed to PhotoPage as "media-set-path".
   */
  private MediaSet mediaPath;

  public AlbumPage() {
  }

  /**
   * The selected count both picks the plural form and fills its format argument.
   */
  private void updateTitle() {
    final int count = selectionManager.getSelectedCount();
    String format = activity.getResources().getQuantityString(R.plurals.number_of_items_selected, count);
    topContainer.setTitle(String.format(format, count));
  }

  @Override
  public void onSelectionModeChanged(int mode) {
    // Entering selection mode and select-all both show the selected count; leaving restores the
    // album name.
    switch (mode) {
      case SelectionManager.ENTER_SELECTION_MODE:
        updateTitle();
        break;
      case SelectionManager.LEAVE_SELECTION_MODE:
        topContainer.setTitle(albumSet.getName());
        break;
      case SelectionManager.SELECT_ALL_MODE:
        updateTitle();
        break;
    }
  }

  @Override
  protected void onBackPressed() {
    // Back first leaves selection mode, and only otherwise goes to the base page. The adapter
    // refresh redraws cells so their selection overlays clear.
    if (!selectionManager.isSelectionMode()) {
      super.onBackPressed();
    } else {
      selectionManager.leaveSelectionMode();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onResume() {
    dataWindow.resume();
    adapter.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    dataWindow.pause();
    adapter.pause();
  }

  @Override
  public void onClick(UIView v) {
    if (v.getId() == R.id.action_more) {
      // Converts the button's local origin to global coordinates and places the menu offset by +30
      // on x and -30 on y from it.
      Vector3 p = v.localLayoutToGlobal(new Vector3());
      showMenu(p.x + 30, p.y - 30);
    }
  }

  @Override
  public void onItemClick(UIAdapterView parent, UIView view, int position) {
    // Outside selection mode a tap opens or returns the item; inside it only toggles that item's
    // selection.
    if (!selectionManager.isSelectionMode()) {
      MediaItem item = dataWindow.get(position);
      if (item != null) {
        if (getContent) {
          returnPickedItem(item);
        } else {
          // Arguments PhotoPage reads: the tapped position as a hint, the set and item paths as
          // strings, and whether the album is the camera roll.
          Bundle data = new Bundle();
          data.putInt("index-hint", position);
          data.putString("media-set-path", mediaPath.toString());
          data.putString("media-item-path", item.getPath().toString());
          data.putBoolean("in_camera_roll", albumSet.isCameraRoll());
          activity.getMenuController().startPage(PhotoPage.class, 2, data);
        }
      }
    } else {
      MediaItem2 item = dataWindow.get(position);
      if (item != null) {
        // toggle selection
        selectionManager.toggleSelection(item.getPath());

        // Only AlbumAdapter.ItemView has a selection overlay to refresh; any other view is just
        // invalidated.
        if (view instanceof AlbumAdapter.ItemView)
          ((AlbumAdapter.ItemView) view).refreshSelection();

        view.invalidate();
      }
    }
  }

  @Override
  public void onItemLongPress(UIAdapterView parent, UIView view, int position) {
    // Picking mode has no multi-select, so long press is ignored.
    if (getContent) {
      return;
    }
    MediaItem2 item = dataWindow.get(position);
    if (item == null) { return; }

    // The first long press turns on selection mode, redraws every cell and gives haptic feedback.
    // The toggle below then selects the pressed item, so that press both enters the mode and picks
    // the item.
    if (!selectionManager.isSelectionMode()) {
      selectionManager.setSelectionMode(true);
      adapter.notifyDataSetChanged();
      getEngine().getSurfaceView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    selectionManager.toggleSelection(item.getPath());

    if (view instanceof AlbumAdapter.ItemView)
      ((AlbumAdapter.ItemView) view).refreshSelection();

    view.invalidate();
    Logger.debug("AlbumPage", "mSelectionManager.onItemLongPress:" + item.getPath());
  }

  private void initPage(Bundle data) {
    // Cells are 116 wide, and +1 covers a partly visible row or column. For example, 1080x1920
    // gives 1080/116+1 = 10 across and 1920/116+1 = 17 down.
    final int horizontalItems = (int) getEngine().getViewWidth() / 116 + 1;
    final int verticalItems = (int) getEngine().getViewHeight() / 116 + 1;

    // Four screens of items: with the 10x17 example, 10*17*4 = 680 entries for both the loader and
    // the adapter.
    final int cacheSize = horizontalItems * verticalItems * 4;

    Logger.log("AlbumPage init hor:" + horizontalItems + "  vertCount:" + verticalItems + " cacheSize:" + cacheSize);
    getContent = data.getBoolean("get-content", false);
    mediaPath = MediaSet.fromString(data.getString("media-path"));
    albumSet = ((GalleryActivity) activity).getDataManager().getMediaSet(mediaPath);

    // A missing album fails at once instead of leaving every later field built on null.
    if (albumSet == null) {
      Utils.fail("MediaSet is null. Path = %s", mediaPath);
      throw new IllegalStateException();
    }

    // Create dependencies
    dataWindow = new AlbumDataLoader(albumSet, cacheSize);
    // The listener only logs load start and the loaded size.
    dataWindow.setLoadingListener(new LoadingListener());

    // Registering this page makes mode and selection changes call back to update the title.
    selectionManager = new SelectionManager((GalleryActivity) activity, false);
    selectionManager.setSelectionListener(this);
    selectionManager.setSourceMediaSet(albumSet);
    // The adapter reads items from the same loader and checks selectionManager to draw overlays.
    adapter = new AlbumAdapter(activity.getEngine(), dataWindow, cacheSize, selectionManager);
    actionHandler = new AlbumSetController((GalleryActivity) activity, selectionManager);

    // Sub UI pieces
    rootView = (UIViewContainer) LayoutInflater.from(getEngine()).inflate(R.xml.layout_albumset_page, null);
    gridView = (ActiveGridView) rootView.findViewById(R.id.main_active_grid_view);
    // Column width matches the 116 divisor used for the cache size above.
    gridView.setColumnWidth(116);
    gridView.setOnItemClickListener(this);
    gridView.setOnLongPressListener(this);

    topContainer = (TopLayerContainer) rootView.findViewById(R.id.layout_top_container);

    // The more menu only exists when not picking, so onClick is reached only in browse mode.
    if (!getContent) {
      moreButton = topContainer.addMenuIcon(R.id.action_more, R.drawable.ic_more_vert_white_24dp);
      moreButton.setOnClickListener(this);
    }

    gridView.setAdapter(adapter);
    topContainer.setTitle(albumSet.getName());

    setContentView(rootView);

    Answers answers = Answers.getInstance();
    ContentViewEvent event = new ContentViewEvent();
    event.putContentName("AlbumPage");
    answers.logContentView(event);
  }

  @Override
  public void onCreate(Bundle extras, Bundle restoreState) {
    super.onCreate(extras, restoreState);
    initPage(extras);
  }

  @Override
  public void onSelectionChanged(MediaSet path, boolean selected) {
    updateTitle();
  }

  /**
   * Menu content depends on selection state. Delete and share appear only when something is
   * selected, Select only outside selection mode, and Select all always. With nothing selected
   * outside the mode, the menu shows Select and Select all.
   */
  private void showMenu(float x, float y) {
    MenuDialog menu = new MenuDialog(activity);
    menu.setItemListener(this);
    if (selectionManager.getSelectedCount() > 0) {
      menu.addItemFromResource(R.id.action_delete, R.string.delete);
      menu.addItemFromResource(R.id.action_share, R.string.share);
    }
    if (!selectionManager.isSelectionMode()) {
      menu.addItemFromResource(R.id.action_select, R.string.select_item);
    }
    menu.addItemFromResource(R.id.action_select_all, R.string.select_all);
    menu.setPosition(x, y);
    menu.show();
  }

  private void returnPickedItem(MediaItem item) {
    // Null action, with the picked item's content URI as data and read permission granted so the
    // caller can open it; finishing hands the result back.
    Intent data = new Intent(null, item.getContentUri()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  @Override
  public void onItemSelected(int value) {
    switch (value) {
      // Delete asks for confirmation first. The title uses the quantity-1 plural form, and the
      // confirm and cancel listeners both receive this page.
      case R.id.action_delete: {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(activity.getResources().getQuantityString(R.plurals.delete_selection, 1));
        dialog.setNegativeButton(R.string.cancel, new CancelListener(this));
        dialog.setPositiveButton(R.string.ok, new DeleteListener(this));
        dialog.show();
        Answers.getInstance().logCustom(new CustomEvent("show_delete_album_dialog_event"));
      }
      break;

      case R.id.action_select:
        selectionManager.enterSelectionMode();
        break;

      case R.id.action_select_all:
        // The refresh afterwards redraws every cell with its new selection overlay.
        actionHandler.performAction(R.id.action_select_all, null, false, true);
        adapter.notifyDataSetChanged();
        break;

      case R.id.action_share:
        actionHandler.performAction(R.id.action_share, null, false, true);
        break;
    }
  }

  /**
   * Receives loader progress and only logs it, including the loaded size when done.
   */
  private class LoadingListener implements LoadingCallback {
    @Override
    public void onLoadingStarted() {
      Logger.info("AlbumPage", "onLoadingStarted");
    }

    @Override
    public void onLoadingFinished(boolean loadingFailed) {
      Logger.info("AlbumPage", "onLoadingFinished:" + dataWindow.size());
    }
  }

  /**
   * Receives action progress from AlbumSetController and only logs it.
   */
  class ProgressListener implements com.welvinex.gallery.AlbumSetController.ProgressCallback {
    @Override
    public void onProgressStart() {
      Logger.debug("AlbumPage", "onProgressStart");
    }

    @Override
    public void onProgressComplete(int result) {
      Logger.debug("AlbumPage", "onProgressComplete:" + result);
    }

    @Override
    public void onProgressUpdate(int index) {
      Logger.debug("AlbumPage", "onProgressUpdate:" + index);
    }
  }
}
