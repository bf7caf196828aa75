package app.gfx.texture;

import ui.engine.core.BaseEngine;

/**
 * The resource textures in use, by resource id, kept in the engine's WeakTextureMap.
 */
public class TextureCache {
  private final BaseEngine mEngine;

  public TextureCache(BaseEngine engine) {
    this.mEngine = engine;
  }

  /**
   * Makes the texture on the first call for the id, or again after it was collected.
   */
  public synchronized ResourceTexture obtain(int resId) {
    WeakTextureMap textures = mEngine.getTextureMap();
    ResourceTexture texture = (ResourceTexture) textures.get(resId);
    if (texture == null) {
      texture = new ResourceTexture(mEngine, resId);
      textures.put(resId, texture);
    }
    return texture;
  }
}
