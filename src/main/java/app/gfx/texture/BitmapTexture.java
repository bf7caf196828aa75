package app.gfx.texture;

import android.graphics.Bitmap;

import app.render.geom.ImageSprite;
import ui.engine.core.BaseEngine;

/**
 * A texture made from a bitmap. The bitmap is sent to GL on the next upload after it is set, and
 * again whenever the GL texture is gone (context lost, or requestUpload).
 */
public class BitmapTexture extends TextureBase {
  private Bitmap mBitmap;
  private volatile boolean mContentChanged;

  public BitmapTexture(BaseEngine engine) {
    this(engine, null);
  }

  public BitmapTexture(BaseEngine engine, Bitmap bitmap) {
    super(engine, null);
    setBitmap(bitmap);
  }

  /**
   * The same bitmap set again is uploaded again, so a bitmap redrawn in place shows its new
   * pixels.
   */
  public void setBitmap(Bitmap bitmap) {
    this.mBitmap = bitmap;
    this.mContentChanged = true;
  }

  /**
   * Frees the GL texture on the GL thread; the bitmap stays, so the next upload makes it again.
   */
  public void requestUpload() {
    ImageSprite texture = mTexture;
    mTexture = null;
    mContentChanged = true;
    if (texture != null) {
      mEngine.getGlResourceManager().postRelease(texture, true);
    }
  }

  @Override
  public void upload() {
    Bitmap bitmap = mBitmap;
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    if (!mContentChanged && isLoaded()) {
      return;
    }
    // Cleared before the upload, so a bitmap set meanwhile is uploaded on the next frame.
    mContentChanged = false;
    attach();
    mEngine.getTextureManager().upload(mTexture, bitmap);
  }
}
