/*
 * Shows one gallery item that can be zoomed, panned and rotated. The view nests a pinch viewport
 * inside this scroller, a rotated layer inside the viewport, and a full image with a tile layer on
 * top. When the loader reports this position as current and has levels, the tile layer is shown
 * instead of the full image. updateImage sets the fit scale, rotation and texture. Each viewport
 * scale change recomputes the pan bounds, decides whether the parent pager or this view gets
 * swipes, and rebuilds tiles at a level matching the zoom.
 */
package com.welvinex.gallery.viewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.gfx.texture.BitmapTexture;
import app.gfx.texture.DrawableTexture;
import app.gfx.texture.ResourceTexture;
import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import tween.TweenBuilder;
import tween.TweenManager;
import app.log.Logger;
import com.bumptech.glide.Glide;
import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIImageView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.UIViewPager;
import com.welvinex.gallery.R;
import com.welvinex.gallery.common.data.MediaItem;
import com.welvinex.gallery.loader.DrawableTextureTarget;

public class TileImageView extends ScrollerContainer
        implements PinchZoomContainer.ScaleListener, UIView.OnClickListener {
    private final RotatableViewport viewport;
    private final UIViewContainer tileLayer;
    private final UIViewContainer rotatedContent;
    private final UIImageView imageView;

    private final PhotoDataLoader tileManager;
    private final ArrayView playButton;

    /**
     * Loader position shown by this view; it is compared with the loader's current index to choose
     * between tiles and the full image.
     */
    private int dataPosition = 0;

    private float imageWidth=0;
    private float imageHeight=0;

    /**
     * Scale that fits the whole image, as rotated, inside this view; tile levels and pan bounds
     * combine it with the viewport's pinch scale.
     */
    private float fitScale;
    /**
     * NaN means no rotation has been applied yet, so the next update sets the angle directly
     * instead of animating.
     */
    private float rotation = Float.NaN;

    public TileImageView(BaseEngine engine, PhotoDataLoader tileProvider) {
        super(engine);
        this.tileManager = tileProvider;

        this.viewport = new RotatableViewport(getEngine());
        this.viewport.setScaleListener(this);
        this.rotatedContent = new UIViewContainer(getEngine());
        this.viewport.addChild(rotatedContent);

        this.imageView = new UIImageView(engine);
        this.rotatedContent.addChild(imageView);
        this.tileLayer = new UIViewContainer(getEngine());
        // The tile layer is added after the image view, so tiles draw above it.
        this.rotatedContent.addChild(tileLayer);

        this.setContent(viewport);

        playButton = new ArrayView(getEngine(),
                48.0f, 48.0f);
        playButton.setId(R.id.action_play_video);
        playButton.visible(false);

        playButton.texture(ResourceTexture.obtain(getEngine(),
                R.drawable.ic_play_circle_outline_white_48dp));
        playButton.setOnClickListener(this);
        // The play button is added straight to this container, outside the viewport, so it is
        // neither zoomed nor rotated.
        super.addChild(playButton);
    }

    private void rebuildTiles(int maxLevel) {
        tileLayer.removeAllChild();

        int imageWidth = tileManager.getImageWidth();
        int imageHeight = tileManager.getImageHeight();
        TileHolder tileHolder = tileManager.getTileHolder(dataPosition);
        BitmapTexture tileTexture = null;
        if (tileHolder != null)
            tileTexture = tileHolder.getTexture();
        // Tiles cover 512 times 2^level image pixels each. For a 3000 x 2000 image at level 1 the
        // tile size is 1024, giving x = 0, 1024, 2048 and y = 0, 1024, which is six tiles.
        float tileSize=512*(float) Math.pow(2, maxLevel);

        for (int x = 0; x < imageWidth; x += tileSize) {
            for (int y = 0; y < imageHeight; y += tileSize) {
            	TileView tile = tileManager.getTilePool().obtain(x, y, maxLevel);
                // Undecoded tiles show the holder's full texture until their own decode arrives.
                if (tile.state != TileView.STATE_DECODED)
                    tile.texture(tileTexture);
                if (tile.parent() != tileLayer) {
                    tile.removeFromParent();
                    tileLayer.addChild(tile);
                }
                // Every tile is re-measured and queued with the loader, including tiles already in
                // place.
                tile.invalidateMeasure();
                tileManager.queueTile(tile);
            }
        }
    }

    private boolean isQuarterTurn() {
        // True for 90 and 270 degrees, where the image's width lies along the view's height; NaN
        // gives false.
        return rotation % 180 == 90;
    }

    private void updateVisibility() {
        int currentIndex = tileManager.getCurrentIndex();
        int levelCount = tileManager.getLevelCount();
        // Tiles are used only for the loader's current item, and only when it has levels;
        // otherwise the full image is shown.
        if (levelCount == 0
                || currentIndex != dataPosition) {
            imageView.visible(true);
            this.tileLayer.visible(false);
        } else {
            imageView.visible(false);

            int tileLevel = computeTileLevel(fitScale * viewport.getScale(), levelCount);
            this.tileLayer.visible(true);
            rebuildTiles(tileLevel);
        }

    }

    public void setDataPosition(int position) {
        Logger.log("UITileImageView", "setDataPosition:" + position);
        this.dataPosition = position;
        // Clearing rotation makes the next update snap to the new item's angle instead of
        // animating from the previous item.
        this.rotation = Float.NaN;
        updateImage(false);
        if (tileManager.getCurrentIndex() == dataPosition)
            tileManager.refresh();
    }

    public void onCurrentIndexChanged() {
        Logger.log("UITileImageView", "onCurrectIndexChange:" + dataPosition);
        updateImage(false);
    }

    public void onStatusChanged() {
        Logger.log("UITileImageView", "onStatusChange:" + dataPosition);
        updateImage(true);
    }

    public void resetViewport() {
        viewport.reset();
    }

    @Override
    public void onClick(UIView view) {
        switch (view.getId()) {
            case R.id.action_play_video: {
                MediaItem item = tileManager.getItemByOffset(0);
                if (item != null && item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                    playVideo((Activity) getEngine().getContext(),
                            item.getContentUri(), item.getTitle());
                }
            }
            break;
        }
    }

    @Override
    public void onSizeChange(float width, float height, float oldWidth,
                             float oldHeight) {
        super.onSizeChange(width, height, oldWidth, oldHeight);
        Logger.log("UITileImageView", "onSizeChange:" + dataPosition);
        updateImage(false);
    }

    private void updateImage(boolean animateRotation) {
        // Nothing is laid out until this view has a size; onSizeChange calls back here once it
        // does.
        if (getWidth()<=0 || getHeight()<=0) return;

        playButton.visible(false);
        MediaItem mediaData = tileManager.getItem(dataPosition);
        if (mediaData != null) {
            int supportedOps = mediaData.getSupportedOperations();
            // The play button is shown from the item's SUPPORT_PLAY flag, before the ready check,
            // so it appears even while the image is still loading.
            boolean isVideo = (supportedOps & MediaItem.SUPPORT_PLAY) != 0;
            if (isVideo) {
                playButton.visible(true);
            }
        }
        if (!tileManager.isReady(dataPosition)) return;
        TileHolder tileHolder = tileManager.getTileHolder(dataPosition);
        if (tileHolder == null) return;

        TextureBase tileTexture = null;

        if (mediaData != null && mediaData.getMimeType() != null 
        		&& mediaData.getMimeType().equals("image/gif")) {
            // A GIF is played through Glide into a DrawableTexture; the image view's existing
            // drawable texture is reused when there is one.
            tileTexture =imageView.texture();
            if(tileTexture==null || !(tileTexture instanceof DrawableTexture)){
                tileTexture =new DrawableTexture(getEngine());
            }
            Glide.with(getEngine().getContext()).load(mediaData.getFilePath())
                    .into(new DrawableTextureTarget((DrawableTexture) tileTexture));
        } else {
            tileTexture = tileHolder.getTexture();
        }

        if (tileManager.getCurrentIndex() == dataPosition) {
            // The current item's size comes from the loader, while other positions use the size
            // stored in their holder.
            imageWidth = tileManager.getImageWidth();
            imageHeight = tileManager.getImageHeight();
        } else {
            imageWidth = tileHolder.getWidth();
            imageHeight = tileHolder.getHeight();
        }

        int newRotation = mediaData == null ? 0 : mediaData.getRotation();
        if (newRotation != rotation && animateRotation && !Float.isNaN(rotation)) {
            // Turn the short way between 0 and 270 degrees.
            if (newRotation == 0 && rotation == 270)
                this.rotatedContent.rotation().z = 90;
            else if (newRotation == 270 && rotation == 0)
                this.rotatedContent.rotation().z = -360;
            // The short-way presets keep the tween to a single 90-degree turn. Going from 270 to
            // 0, z jumps from -270 to the same angle, 90, and tweens to 0. Going from 0 to 270, z
            // jumps to -360 and tweens to -270.
            rotation = newRotation;

            TweenManager tween = this.rotatedContent.tween();
            TweenBuilder rotateTo = new TweenBuilder();
            rotateTo.setRotationZ(-rotation);
            tween.startTween(this.rotatedContent, 500, rotateTo);

        } else {
            rotation = newRotation;
            this.rotatedContent.rotation().z = -rotation;
        }

        this.viewport.setLayoutWidth(imageWidth);
        this.viewport.setLayoutHeight(imageHeight);

        if (isQuarterTurn()) {
            // With a quarter turn the image's width has to fit the view's height. Unrotated, a
            // 4000 x 3000 image in a 1080 x 1920 view gets min(0.27, 0.64) = 0.27.
            fitScale = Math.min((getHeight())
                    / imageWidth, (getWidth()) / imageHeight);
        } else {
            fitScale = Math.min((getWidth())
                    / imageWidth, (getHeight()) / imageHeight);
        }
        this.rotatedContent.scale().setUniform(fitScale);

        // The viewport's box is this view's size expressed in image units, that is, divided by the
        // fit scale.
        this.viewport.setAABB(getWidth()
                / fitScale, getHeight() / fitScale);

        imageView.setLayoutWidth(imageWidth);
        imageView.setLayoutHeight(imageHeight);
        imageView.texture(tileTexture);

        updateVisibility();
        this.invalidate();
    }


    private int computeTileLevel(float viewScale, int levelCount) {
        if (viewScale <= 0) {
            return 0;
        }

        // The level is the largest one whose factor 0.5^level is still at least the on-screen
        // scale. At 0.3 the loop breaks at level 2 (0.25 < 0.3) and returns 1. A scale above 1
        // gives -1 and is clamped to 0. The result is kept within 0 to levelCount - 1. The guard
        // above stops the loop from running forever for a scale of zero or less.
        float virtualScale = DimensionUtils.dpToPx(
                viewScale);

        int tileLevel = 0;
        while (true) {
            float finalScale = (float) Math.pow(0.5, tileLevel);
            if (finalScale < virtualScale) {
                break;
            }
            tileLevel++;
        }
        tileLevel--;

        return Math.max(0, Math.min(tileLevel,
                levelCount - 1));
    }

    @Override
    public void onScaleChanged(float scale) {
        // Zoomed beyond the minimum, this view takes swipes for panning and the parent pager stops
        // paging. At the minimum scale the pager pages again and panning is switched off.
        if (this.viewport.getMinScale() < scale) {
            if (parent() != null && parent() instanceof UIViewPager) {
                ((UIViewPager) parent()).setSwipeEnable(false);
                setSwipeEnable(true);
            }
        } else if (parent() != null && parent() instanceof UIViewPager) {
            ((UIViewPager) parent()).setSwipeEnable(true);
            setSwipeEnable(false);
        }

        float scaledImageWidth;
        float scaledImageHeight;
        if (isQuarterTurn()) {
            scaledImageWidth = imageHeight * scale * fitScale;
            scaledImageHeight = imageWidth * scale * fitScale;
        } else {
            scaledImageWidth = imageWidth * scale * fitScale;
            scaledImageHeight = imageHeight * scale * fitScale;
        }

        // Each axis can pan by half of the zoomed image's overflow either side. A 2000-unit-wide
        // zoomed image in a 1080-wide view overflows by 920, giving X bounds of -460 to 460. An
        // image no larger than the view gets a zero range, so that axis does not scroll.
        float maxScaleXOffset = Math.max(0, scaledImageWidth
                - (getWidth()));
        float maxScaleYOffset = Math.max(0, scaledImageHeight
                - (getHeight()));

        setBounds(0 - maxScaleXOffset
                        / 2f, maxScaleYOffset / 2f,
                maxScaleXOffset / 2f, 0 - maxScaleYOffset / 2f);

        updateVisibility();
        invalidate();
    }

    public void playVideo(Activity activity, Uri uri, String mTitle)
    {
        try {
            Intent src = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "video/*")
                    .putExtra(Intent.EXTRA_TITLE, mTitle);
            activity.startActivityForResult(src,101);
        } catch (ActivityNotFoundException ex) {
            // With no app to handle the intent, a short toast shows the video error string
            // instead.
            Toast.makeText(activity,
                    activity.getString(R.string.video_err),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
