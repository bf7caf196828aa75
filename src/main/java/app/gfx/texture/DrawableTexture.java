package app.gfx.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ui.engine.core.BaseEngine;

/**
 * A texture showing a Drawable, for example one the image loader hands to its target. The
 * drawable is drawn into a bitmap of its own size on the next frame after it is set, then
 * uploaded.
 */
public class DrawableTexture extends BitmapTexture {
  private Drawable mDrawable;
  private volatile boolean mDrawableChanged;

  public DrawableTexture(BaseEngine engine) {
    super(engine);
  }

  /**
   * null clears the texture.
   */
  public void setDrawable(Drawable drawable) {
    this.mDrawable = drawable;
    this.mDrawableChanged = true;
    mEngine.requestRedraw();
  }

  public boolean hasDrawable() {
    return mDrawable != null;
  }

  /**
   * Frees the bitmap and the GL texture. The drawable is kept, so a view still showing this
   * texture draws it again.
   */
  public void recycle() {
    requestUpload();
    setBitmap(null);
    mDrawableChanged = true;
  }

  @Override
  public void draw() {
    if (!mDrawableChanged) {
      return;
    }
    mDrawableChanged = false;
    Drawable drawable = mDrawable;
    if (drawable == null) {
      requestUpload();
      setBitmap(null);
      return;
    }
    // A drawable without a size of its own (a colour, a shape) has nothing to draw into.
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    if (width <= 0 || height <= 0) {
      return;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(new Canvas(bitmap));
    setBitmap(bitmap);
  }
}
