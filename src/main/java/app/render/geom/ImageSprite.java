/*
 * Holds a texture id as the GLResource's EGL id, along with a pixel size, a draw order and a
 * bitmap config. setSize, setZOrder and setConfig only store values for callers to read back. When
 * finalized in GL, the sprite hands itself to the engine's texture manager for release.
 */
package app.render.geom;

import android.graphics.Bitmap;

import ui.engine.core.BaseEngine;
import ui.engine.core.GLResource;
import ui.engine.core.RenderTargetHost;

public class ImageSprite extends GLResource implements RenderTargetHost.RenderTargetListener {
  private int width;
  private int height;
  /**
   * Defaults to 0; the class itself never orders anything by it.
   */
  private int zOrder = 0;
  /**
   * Stays null until setConfig is called.
   */
  private Bitmap.Config config = null;

  public ImageSprite(BaseEngine engine) {
    this(engine, 0);
  }

  /**
   * The texture id becomes the resource's EGL id; the one-argument constructor passes 0.
   */
  public ImageSprite(BaseEngine engine, int textureId) {
    super(engine);
    mEglId.setValue(textureId);
  }

  /**
   * Stores the values unchecked; nothing here ties them to the texture's real dimensions.
   */
  public void setSize(int inWidth, int inHeight) {
    width = inWidth;
    height = inHeight;
  }

  public int getZOrder() {
    return zOrder;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public void onFinalizeInGL() {
    // Releases through the texture manager only when the id is valid.
    if (mEglId.isValid())
      mIEngine.getTextureManager().release(this);
  }

  public void setZOrder(int val) {
    zOrder = val;
  }

  public void setConfig(Bitmap.Config val) {
    config = val;
  }

  public Bitmap.Config getConfig() {
    return config;
  }
}
