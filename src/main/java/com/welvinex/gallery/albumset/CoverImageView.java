/*
 * Cover image for an album cell. Once its texture resource loads, it fades the owning cell from
 * alpha 0 to 255 over 500 ms.
 */
package com.welvinex.gallery.albumset;

import tween.TweenBuilder;

import com.ai.engine.base.primitives.UIImageView;

import ui.engine.core.BaseEngine;

class CoverImageView extends UIImageView {
  final AlbumSetAdapter.AlbumSetItemView owner;
  final AlbumSetAdapter adapter;

  CoverImageView(AlbumSetAdapter.AlbumSetItemView owner, BaseEngine engine, float width, float height, AlbumSetAdapter adapter) {
    super(engine, width, height);
    this.owner = owner;
    this.adapter = adapter;
  }

  @Override
  public void onResourceOnLoaded() {
    super.onResourceOnLoaded();

    // fade the item in once its cover texture is loaded
    owner.alpha(0);
    TweenBuilder builder = new TweenBuilder();
    builder.setAlpha(255);

    // Stopping the running tween lets a repeated load restart the fade from zero.
    tween().stopTween(owner);
    tween().startTween(owner, 500, builder);
  }
}
