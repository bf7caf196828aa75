package app.gfx.texture;

import app.render.geom.ImageSprite;
import ui.engine.core.BaseEngine;

/**
 * The texture a view holds. It wraps the GL texture (an ImageSprite), which may belong to someone
 * else, such as a framebuffer's colour texture; setTexture swaps it. Subclasses fill the GL
 * texture themselves: draw() prepares the content for the frame, upload() sends it on the GL
 * thread.
 */
public class TextureBase {
  protected final BaseEngine mEngine;
  protected ImageSprite mTexture;

  public TextureBase(BaseEngine engine, ImageSprite texture) {
    this.mEngine = engine;
    this.mTexture = texture;
  }

  /**
   * Gives this texture a GL texture of its own when it has none. Its name is made on the first
   * upload.
   */
  public void attach() {
    if (mTexture == null) {
      mTexture = new ImageSprite(mEngine);
    }
  }

  public ImageSprite getTexture() {
    return mTexture;
  }

  public void setTexture(ImageSprite texture) {
    this.mTexture = texture;
  }

  /**
   * 0 while there is no GL texture, or after the context was lost.
   */
  public int getTextureId() {
    ImageSprite texture = mTexture;
    return texture == null ? 0 : texture.getId();
  }

  public boolean isLoaded() {
    ImageSprite texture = mTexture;
    return texture != null && texture.isValid();
  }

  public int getWidth() {
    ImageSprite texture = mTexture;
    return texture == null ? 0 : texture.getWidth();
  }

  public int getHeight() {
    ImageSprite texture = mTexture;
    return texture == null ? 0 : texture.getHeight();
  }

  /**
   * Called once a frame while a view draws this texture, before upload. A wrapped texture has
   * nothing to prepare.
   */
  public void draw() {
  }

  /**
   * Called on the GL thread before the texture is bound. A wrapped texture is filled by its
   * owner.
   */
  public void upload() {
  }
}
