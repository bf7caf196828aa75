/*
 * Supplies the album-set grid with cells and a ring of 96 album entries. Each entry holds a title,
 * counts and a cover texture loaded through Glide. The grid reports its visible range to
 * onVisibleRangeChanged, which centres a window of at most 96 albums on it. updateWindow then
 * releases entries leaving the window, tells the data loader the new active window, and creates
 * entries entering it. Loader callbacks update single entries or the total count. Cells bind to a
 * position, and onItemActive reads the entry through getSlot. setDataSource must come before any
 * range change, and resume and pause rebuild or release the window's entries.
 */
package com.welvinex.gallery.albumset;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;

import app.gfx.texture.DrawableTexture;
import app.gfx.texture.ResourceTexture;
import app.log.Logger;
import app.render.geom.RgbaColor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIImageView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;
import com.ai.engine.base.widget.UIBaseAdapter;
import com.ai.engine.base.widget.UILinearLayout;
import com.welvinex.gallery.PhotoAdapter;
import com.welvinex.gallery.R;
import com.welvinex.gallery.SelectionManager;
import com.welvinex.gallery.common.data.AlbumSet;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.common.data.MediaItem2;
import com.welvinex.gallery.common.data.MediaSet;
import com.welvinex.gallery.common.data.MediaSetUtils;
import com.welvinex.gallery.common.media.MediaFileUtils;
import com.welvinex.gallery.common.util.Utils;
import com.welvinex.gallery.loader.CoverTarget;
import com.welvinex.gallery.view.ActiveGridView;

import java.io.File;

import ui.engine.core.BaseEngine;

public class AlbumSetAdapter extends UIBaseAdapter implements AlbumSetDataLoader.DataListener, PhotoAdapter {
  /**
   * Album index i lives at i % 96. The window is never wider than 96, so no two indices in it
   * share a slot.
   */
  private final AlbumSetEntry[] slots;
  private int albumCount;
  /**
   * Half-open range of album indices that currently have entries in slots.
   */
  private int windowStart = 0;
  private int windowEnd = 0;
  /**
   * Half-open range the grid reports as visible; getSlot accepts only indices inside it.
   */
  private int visibleStart = 0;
  private int visibleEnd = 0;
  private final SelectionManager selection;
  private final BaseEngine context;

  private AlbumSetDataLoader dataProvider;
  /**
   * True between resume and pause. While false, item changes are ignored and entries have been
   * released.
   */
  private boolean active = false;

  public AlbumSetAdapter(BaseEngine context, SelectionManager selection) {
    this.context = context;
    this.selection = selection;
    slots = new AlbumSetEntry[96];
  }

  /**
   * Expects the slot to hold an entry. Cancels its pending Glide load before recycling the
   * texture, so a late load cannot land in a recycled texture.
   */
  private void releaseSlot(int index) {
    AlbumSetEntry entry = slots[index % slots.length];
    if (entry.coverTarget != null) {
      Glide.with(context.getContext()).clear(entry.coverTarget); // unbind old request
    }

    if (entry.texture != null)
      entry.texture.recycle();
    slots[index % slots.length] = null;
  }

  /**
   * Fills a fresh entry from the loader, which must already cover index through setActiveWindow.
   */
  private void createSlot(int index) {
    AlbumSetEntry entry = new AlbumSetEntry();
    updateEntry(entry, index);
    slots[index % slots.length] = entry;
  }

  @Override
  public void onItemChanged(int index) {
    if (!active) {
      return;
    }

    // Only indices inside the window have a slot; changes outside it are logged and dropped.
    if (index < windowStart || index >= windowEnd) {
      Logger.warn("AlbumSetAdapter", String.format("invalid update: "
              + "%s is outside (%s, %s)", index, windowStart, windowEnd));
      return;
    }

    int slot = index % slots.length;
    updateEntry(slots[slot], index);

    // Redraws just the changed position rather than the whole grid.
    notifyItemRangeChanged(index, 1);
  }

  public AlbumSetEntry getSlot(int index) {
    // Reading outside the visible range fails and throws, even though the wider window may still
    // hold an entry there.
    if (isSlotVisible(index) == false) {
      Utils.fail("invalid slot: %s outsides (%s, %s)",
          index, visibleStart, visibleEnd);
      throw new IllegalStateException();
    }
    return slots[index % slots.length];
  }

  public boolean isSlotVisible(int index) {
    return index >= visibleStart && index < visibleEnd;
  }

  @Override
  public int getCount() {
    return albumCount;
  }

  @Override
  public UIView getView(int position, UIView recycled, UIViewContainer parent) {
    // New cells start with MATCH_PARENT sizes; their content comes from bind and onItemActive.
    return recycled == null ? new AlbumSetItemView(context, UIView.MATCH_PARENT, UIView.MATCH_PARENT) : recycled;
  }

  @Override
  public void onBindViewHolder(int position, UIView view) {
    AlbumSetItemView itemView = (AlbumSetItemView) view;
    itemView.bind(position);
  }

  /**
   * Must be called before the first visible-range change, because updateWindow and updateEntry
   * read from dataProvider.
   */
  public void setDataSource(AlbumSetDataLoader source) {
    dataProvider = source;
    albumCount = dataProvider.size();
  }

  /**
   * Moves the window with the fewest entry changes. For example, going from 0..96 to 10..106
   * releases 0..9, creates 96..105 and keeps the rest. The loader's active window is switched
   * after releasing and before creating, so new entries read the new range.
   */
  private void updateWindow(int start, int end) {
    if (start == this.windowStart && end == this.windowEnd) {
      return;
    }

    // The ranges do not overlap, so every old entry goes and every new one is built.
    if (start >= this.windowEnd || windowStart >= end) {
      for (int i = windowStart, n = windowEnd; i < n; ++i) {
        releaseSlot(i);
      }
      dataProvider.setActiveWindow(start, end);
      for (int i = start; i < end; ++i) {
        createSlot(i);
      }
    } else {
      for (int i = windowStart; i < start; ++i) {
        releaseSlot(i);
      }

      for (int i = end, n = windowEnd; i < n; ++i) {
        releaseSlot(i);
      }
      dataProvider.setActiveWindow(start, end);

      for (int i = start, n = windowStart; i < n; ++i) {
        createSlot(i);
      }

      for (int i = windowEnd; i < end; ++i) {
        createSlot(i);
      }
    }

    this.windowStart = start;
    this.windowEnd = end;
  }

  /**
   * An inactive adapter or an unchanged total just triggers a refresh. Otherwise the stored ends
   * are clamped to the new total: a drop from 120 to 50 albums with windowEnd 96 sets windowEnd to
   * 50.
   */
  @Override
  public void onTotalCountChanged(int total) {
    if (!active || this.albumCount == total) {
      notifyDataSetChanged();
      return;
    }

    this.albumCount = total;
    if (this.windowEnd > albumCount) {
      this.windowEnd = albumCount;
    }
    if (this.visibleEnd > albumCount) {
      this.visibleEnd = albumCount;
    }

    notifyDataSetChanged();
  }

  private static int getMediaSetFlags(AlbumSet mediaSet) {
    int flags = 0;
    if (mediaSet != null && (mediaSet.getSupportedOperations() & 0x100) != 0) {
      mediaSet.isLocal();
    }
    return flags;
  }

  /**
   * A missing item maps to -1, so a null cover still compares as its own id.
   */
  private static long getItemId(MediaItem2 item) {
    return item == null ? -1 : item.getId();
  }

  /**
   * Rebuilds entries for the window that pause released, so textures and cover loads come back.
   */
  public void resume() {
    active = true;

    for (int i = windowStart, n = windowEnd; i < n; ++i) {
      createSlot(i);
    }
  }

  /**
   * Reports sub-set count only when bit 0x100 of the supported operations is set, and 0 otherwise
   * or for a null set.
   */
  private static int getMediaSetCount(AlbumSet mediaSet) {
    int count = 0;
    if (mediaSet != null && (mediaSet.getSupportedOperations() & 0x100) != 0) {
      count = mediaSet.getSubMediaSetCount();
    }
    return count;
  }

  private boolean isEntryChanged(AlbumSetEntry entry, String title, int count, int mediaCount) {
    return !Utils.equals(entry.title, title) || entry.count != count || entry.mediaCount != mediaCount;
  }

  @Override
  public void onVisibleRangeChanged(int visibleStart, int visibleEnd) {
    // The range must be ordered, no wider than the 96 slots, and within albumCount; otherwise the
    // adapter fails and throws.
    if (visibleStart > visibleEnd ||
        visibleEnd - visibleStart > slots.length ||
        visibleEnd > albumCount) {
      Utils.fail("%s, %s, %s, %s", visibleStart, visibleEnd, slots.length, albumCount);
      throw new IllegalArgumentException();
    }

    // update visible range
    this.visibleStart = visibleStart;
    this.visibleEnd = visibleEnd;

    // Centres the window on the visible range and clamps it inside the albums. For example,
    // visible 200..220 with 500 albums gives 210-48 = 162, so the window is 162..258. Visible
    // 0..20 with 50 albums clamps to 0, giving 0..50.
    int position = (visibleStart + visibleEnd) / 2 - slots.length / 2;
    position = Utils.clamp(position, 0, Math.max(0, albumCount - slots.length));
    updateWindow(position, Math.min(position + slots.length, albumCount));

    if (active) {
    }
  }

  /**
   * Recycles any old texture, then reads the set, cover and total count from the loader. A null
   * set yields an empty title and null path.
   */
  private void updateEntry(AlbumSetEntry entry, int index) {
    if (entry != null && entry.texture != null) {
      Logger.log("recycle unused albumset entry content");
      entry.texture.recycle();
    }

    AlbumSet mediaSet = dataProvider.getMediaSet(index);
    MediaItem coverItem = dataProvider.getCoverItem(index);
    int totalCount = dataProvider.getTotalCount(index);

    entry.mediaSet = mediaSet;
    entry.itemId = getItemId(mediaSet);
    entry.subCount = getMediaSetCount(mediaSet);
    entry.flags = getMediaSetFlags(mediaSet);
    entry.path = mediaSet == null ? null : mediaSet.getPath();
    String title = mediaSet == null ? "" : Utils.ensureNotNull(mediaSet.getName());

    int mediaCount = MediaSetUtils.getMediaCount(mediaSet);

    // Title and counts are written only when one of them differs from the entry's values.
    if (isEntryChanged(entry, title, totalCount, mediaCount)) {
      entry.title = title;
      entry.count = totalCount;
      entry.mediaCount = mediaCount;
    }

    entry.coverItem = coverItem;
    // A new entry has coverId 0, so its first update always loads. A null cover yields -1 and
    // skips the Glide load, leaving no texture.
    if (getItemId(coverItem) != entry.coverId) { // only load bitmap if cover was changed
      entry.coverId = getItemId(coverItem);
      entry.rotationDegrees = coverItem == null ? 0 : coverItem.getRotation();

      if (entry.coverTarget != null) {
        Glide.with(context.getContext()).clear(entry.coverTarget); // unbind old request

        entry.coverTarget = null;
        entry.texture = null;
      }

      if (coverItem != null) {
        entry.texture = new DrawableTexture(context);
        entry.coverTarget = new CoverTarget(entry.texture);

        // A cover file that exists is loaded by path into the entry's target. One that is missing
        // is reported through MediaFileUtils. Either way the position is redrawn.
        final String path = coverItem.getFilePath();
        if (path != null) {
          File file = new File(path);
          if (file.exists()) {
            entry.glideRequest = Glide.with(context.getContext())
                .load(coverItem.getFilePath())
                .apply(RequestOptions.B());
            entry.glideRequest.into(entry.coverTarget);
          } else {
            final Uri uri = Uri.fromFile(file);
            MediaFileUtils.onFileMissing(context.getContext(), uri);
          }

          notifyItemRangeChanged(index, 1);
        }
      }
    }

    Logger.log("updateAlbumSetEntry:" + index +
        "  cover:" + (coverItem != null ? coverItem.getFilePath() : "null"));
  }

  /**
   * Marks the adapter inactive and releases every window entry. The refresh lets cells drop
   * references to the recycled textures.
   */
  public void pause() {
    active = false;

    for (int i = windowStart, n = windowEnd; i < n; ++i) {
      releaseSlot(i);
    }

    notifyDataSetChanged();
  }

  /**
   * Snapshot of one album for a slot. Its texture and coverTarget belong to the slot and are freed
   * in releaseSlot.
   */
  public static class AlbumSetEntry {
    public String title;
    public int count;
    public int mediaCount;
    public int subCount;
    public long itemId;
    public long coverId;
    public int rotationDegrees;
    public MediaSet path;
    public DrawableTexture texture;
    public MediaItem coverItem;
    public CoverTarget coverTarget;
    public int flags;
    public AlbumSet mediaSet;

    public RequestBuilder<Drawable> glideRequest;
  }

  /**
   * Grid cell for one album. bind resets it to blank, and onItemActive later fills it from the
   * slot at its index.
   */
  class AlbumSetItemView extends UIViewContainer implements ActiveGridView.ItemActiveListener {
    private final UIImageView coverView;
    private final TextWarpperView titleView;
    private final UIViewContainer overlay;
    private final ArrayView checkIcon;

    private int index;
    private AlbumSetEntry entry;
    /**
     * Cover id last shown. Together with entry, it lets onItemActive skip repeated updates.
     */
    private long lastUpdateId = 0;

    public AlbumSetItemView(BaseEngine context, float width, float height) {
      super(context, width, height);

      setAutoAABB(true);
      padding().setAll(1);

      coverView = new CoverImageView(this, context, MATCH_PARENT, MATCH_PARENT, AlbumSetAdapter.this);
      addChild(coverView);

      UILinearLayout layout = new UILinearLayout(getEngine(), MATCH_PARENT, MATCH_PARENT);
      layout.setGravity(Gravity.BOTTOM);
      UIViewContainer boxText = new UIViewContainer(getEngine(), MATCH_PARENT, WRAP_CONTENT);
      boxText.padding().setAll(4);
      layout.addChild(boxText);

      titleView = new TextWarpperView(getEngine(), MATCH_PARENT, WRAP_CONTENT);
      titleView.getTextView().setText("title");
      titleView.getTextView().setTypeface(null, Typeface.BOLD);
      titleView.getTextView().setTextSize(12);
      titleView.getTextView().setTextColor(Color.WHITE);
      boxText.addChild(titleView);
      addChild(layout);

      overlay = new UIViewContainer(context, MATCH_PARENT, MATCH_PARENT);
      // Semi-transparent black layer with a check icon; hidden until the cell's album is selected.
      overlay.setBackgroundColor(0x88000000);
      overlay.alpha(false);

      checkIcon = new ArrayView(getEngine(), 24, 24);
      checkIcon.texture(ResourceTexture.obtain(getEngine(), R.drawable.ic_check_white_24dp));
      overlay.addChild(checkIcon);
      addChild(overlay);
    }

    /**
     * Clearing entry forces the next onItemActive to copy the slot again, even if the cover id
     * matches.
     */
    public void bind(int index) {
      this.index = index;
      entry = null;
      coverView.texture(null);
      overlay.alpha(false);
      titleView.getTextView().setText(" ");
      titleView.invalidateTexture();
      invalidate();
    }

    @Override
    public void onHidePress() {
      super.onHidePress();
      // Removes the gray press tint that onShowPress set.
      coverView.setDefaultColor(null);
      invalidate();
    }

    @Override
    public void onItemActive() {
      // Throws if index has scrolled out of the visible range.
      AlbumSetEntry e = getSlot(index);
      // Nothing to do when the slot is empty or already shown with the same cover.
      if (e == null || (e.coverId == lastUpdateId && e == entry)) {
        return;
      }

      entry = e;
      lastUpdateId = entry.coverId;
      coverView.texture(entry.texture);
      // Negated rotation turns the texture back by the cover's stored rotation.
      coverView.rotation().z = -entry.rotationDegrees;
      // Shows the name with the total count, for example "Camera(12)".
      titleView.getTextView().setText(entry.title + "(" + entry.count + ")");
      titleView.invalidateTexture();

      // The overlay is only turned on here; bind has already hidden it for unselected albums.
      if (selection.isSelectionMode()) {
        if (selection.isItemSelected(entry.path)) {
          this.overlay.alpha(true);
        }
      }

      // The cell stays hidden until the texture has a drawable; CoverImageView fades it in when
      // the load completes.
      if (entry.texture != null && entry.texture.hasDrawable()) {
        alpha(true);
      } else {
        alpha(false);
      }
    }

    @Override
    public void onShowPress() {
      super.onShowPress();
      // Gray tint gives press feedback until onHidePress clears it.
      coverView.setDefaultColor(new RgbaColor(Color.GRAY));
      invalidate();
    }

    /**
     * Sets the overlay either way from the current selection; a cell without an entry is left
     * alone.
     */
    public void refreshSelection() {
      if (entry != null) {
        overlay.alpha(selection.isItemSelected(entry.path));
      }
    }
  }
}
