package app.gfx.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.gfx.gl.GlUtils;
import app.log.Logger;
import app.render.geom.ImageSprite;
import ui.engine.core.BaseEngine;

/**
 * Makes, fills and deletes GL textures. Every method runs on the GL thread. A texture whose id is
 * 0 (never made, or zeroed when the context was lost) gets a new name first.
 */
public class TextureManager {
  private static final String TAG = "TextureManager";
  private final int[] mIds = new int[1];
  /** GL textures made and not deleted, in the current context. */
  private int mTextureCount = 0;

  public TextureManager(BaseEngine engine) {
  }

  private void bind(ImageSprite texture) {
    if (!texture.isValid()) {
      GLES20.glGenTextures(1, mIds, 0);
      texture.setId(mIds[0]);
      mTextureCount++;
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mIds[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    } else {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
    }
  }

  /**
   * Gives the texture empty RGBA storage of the given size, for rendering into.
   */
  public void setTextureSize(ImageSprite texture, int width, int height) {
    bind(texture);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    texture.setSize(width, height);
    GlUtils.checkGlError(TAG);
  }

  /**
   * Sends the bitmap's pixels into the texture; the texture takes the bitmap's size and config.
   */
  public void upload(ImageSprite texture, Bitmap bitmap) {
    bind(texture);
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    texture.setSize(bitmap.getWidth(), bitmap.getHeight());
    texture.setConfig(bitmap.getConfig());
    GlUtils.checkGlError(TAG);
  }

  public void release(ImageSprite texture) {
    mIds[0] = texture.getId();
    GLES20.glDeleteTextures(1, mIds, 0);
    texture.setId(0);
    mTextureCount--;
  }

  /**
   * After the context was lost: its textures went with it, and their ids were zeroed already.
   */
  public void reset() {
    Logger.log("releaseTextures:" + mTextureCount);
    mTextureCount = 0;
  }
}
