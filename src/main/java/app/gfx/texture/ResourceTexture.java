package app.gfx.texture;

import ui.engine.core.BaseEngine;

/**
 * A texture showing a drawable resource, such as an icon. The drawable is loaded when the texture
 * is made.
 */
public class ResourceTexture extends DrawableTexture {

  public ResourceTexture(BaseEngine engine, int resId) {
    super(engine);
    setDrawable(engine.getContext().getResources().getDrawable(resId, null));
  }

  /**
   * Views showing the same resource share one texture while any of them holds it.
   */
  public static ResourceTexture obtain(BaseEngine engine, int resId) {
    return engine.getTextureCache().obtain(resId);
  }
}
