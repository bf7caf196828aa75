/*
 * Bridges AlbumDataLoader to a grid. The loader reports totals and per-item changes here, and they
 * reach the grid only between resume and pause; the grid's visible range moves the loader's
 * window. Cells are reused, and a cell fetches its MediaItem from the loader only when the grid
 * marks it active, then starts a Glide load into a fresh DrawableTexture and reads its selection
 * state from the shared SelectionManager.
 */
package com.welvinex.gallery.album;

import app.gfx.texture.DrawableTexture;
import app.gfx.texture.ResourceTexture;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIImageView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.UIBaseAdapter;
import com.welvinex.gallery.PhotoAdapter;
import com.welvinex.gallery.R;
import com.welvinex.gallery.SelectionManager;
import com.welvinex.gallery.albumset.AlbumSetDataLoader;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.loader.CoverTarget;
import com.welvinex.gallery.view.ActiveGridView;

import ui.engine.core.BaseEngine;

/**
 * Cells of one album. The loader's window is kept centred on the visible positions; a cell loads
 * its thumbnail when it becomes active on screen, and shows a check overlay while selected.
 */
public class AlbumAdapter extends UIBaseAdapter implements PhotoAdapter, AlbumSetDataLoader.DataListener {
  private final BaseEngine context;
  private final AlbumDataLoader dataWindow;
  private final int cacheSize;
  private final SelectionManager selection;
  private int count;
  private boolean active;

  public AlbumAdapter(BaseEngine context, AlbumDataLoader dataWindow, int cacheSize, SelectionManager selection) {
    this.context = context;
    this.dataWindow = dataWindow;
    this.cacheSize = cacheSize;
    this.selection = selection;
    dataWindow.setDataListener(this);
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public UIView getView(int position, UIView recycled, UIViewContainer parent) {
    return recycled == null ? new ItemView(context) : recycled;
  }

  @Override
  public void onBindViewHolder(int position, UIView view) {
    ((ItemView) view).bind(position);
  }

  @Override
  public void onVisibleRangeChanged(int visibleStart, int visibleEnd) {
    // Centres a window of cacheSize on the visible range and keeps it inside [0, count). For
    // visible [40, 60) with cacheSize 64 and count 200: 50 - 32 = 18, giving window [18, 82). With
    // count 30, the start clamps to 0 and the window is [0, 30).
    int position = (visibleStart + visibleEnd) / 2 - cacheSize / 2;
    position = Utils.clamp(position, 0, Math.max(0, count - cacheSize));
    dataWindow.setActiveWindow(position, Math.min(position + cacheSize, count));
  }

  @Override
  public void onItemChanged(int index) {
    if (active) notifyItemRangeChanged(index, 1);
  }

  @Override
  public void onTotalCountChanged(int total) {
    // count is updated even while paused, so the notifyDataSetChanged in resume uses the latest
    // total.
    count = total;
    if (active) notifyDataSetChanged();
  }

  public void resume() {
    active = true;
    notifyDataSetChanged();
  }

  public void pause() {
    active = false;
  }

  /**
   * One thumbnail cell; bind only records the position, onItemActive fills it from the loader.
   */
  public class ItemView extends UIViewContainer implements ActiveGridView.ItemActiveListener {
    private final UIImageView thumbnail;
    private final ArrayView overlay;
    private int position;
    private MediaItem item;
    private CoverTarget target;

    public ItemView(BaseEngine context) {
      super(context, MATCH_PARENT, MATCH_PARENT);
      setAutoAABB(true);
      padding().setAll(1);
      thumbnail = new UIImageView(context, MATCH_PARENT, MATCH_PARENT);
      addChild(thumbnail);
      overlay = new ArrayView(context, 24, 24);
      overlay.texture(ResourceTexture.obtain(context, R.drawable.ic_check_white_24dp));
      // The overlay starts in the same state refreshSelection gives an unselected cell.
      overlay.alpha(false);
      addChild(overlay);
    }

    public void bind(int position) {
      this.position = position;
      invalidate();
    }

    @Override
    public void onItemActive() {
      MediaItem current = dataWindow.get(position);
      // Comparing by reference skips reloading when a reused cell comes back active on the same
      // item.
      if (current != item) {
        // Clearing the old Glide target cancels its request, so a late result does not land in
        // this reused cell.
        if (target != null) Glide.with(getContext()).clear(target);
        item = current;
        target = null;
        // The old image is dropped first, so a cell outside the loader's window shows no
        // thumbnail.
        thumbnail.texture(null);
        if (item != null) {
          DrawableTexture texture = new DrawableTexture(getEngine());
          target = new CoverTarget(texture);
          thumbnail.texture(texture);
          Glide.with(getContext()).load(item.getFilePath()).apply(RequestOptions.B()).into(target);
        }
      }
      refreshSelection();
    }

    public void refreshSelection() {
      overlay.alpha(item != null && selection.isSelectionMode() && selection.isItemSelected(item.getPath()));
    }
  }
}
