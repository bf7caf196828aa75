/*
 * Wraps an offscreen render target whose colour goes into an ImageSprite texture, with optional
 * depth and stencil renderbuffers. The GL objects are not made in the constructor. bind creates
 * them the first time it finds the id not valid, then makes the framebuffer current through the
 * engine. destroy deletes the framebuffer and renderbuffers, and onFinalizeInGL calls it only
 * while the id is valid.
 */
package app.gl.buffer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.log.Logger;
import app.render.geom.ImageSprite;
import ui.engine.core.BaseEngine;
import ui.engine.core.GLResource;
import ui.engine.core.RenderTargetHost;
import app.gfx.gl.GlUtils;

public class FrameBufferObject extends GLResource implements RenderTargetHost.RenderTargetListener {
  private static final String TAG;
  private int depthRenderbuffer;
  private final int height;
  private final boolean useDepth;
  private final boolean useStencil;
  private final int width;
  private ImageSprite texture;
  private int stencilRenderbuffer;

  static {
    TAG = "FrameBufferObject";
  }

  public FrameBufferObject(BaseEngine engine, int width, int height, boolean useDepth, boolean useStencil) {
    super(engine);
    this.width = width;
    this.height = height;
    // The texture starts with id 0; its size is set when the framebuffer is created.
    this.texture = new ImageSprite(mIEngine, 0);
    this.useDepth = useDepth;
    this.useStencil = useStencil;
  }

  private void createFramebuffer() {
    // Remembered so that the engine's previous framebuffer is made current again once setup
    // finishes.
    int lastFramebuffer = mIEngine.getFramebuffer();
    mIEngine.getTextureManager().setTextureSize(this.texture, this.width, this.height);
    int[] ids = new int[1];
    GLES20.glGenFramebuffers(1, ids, 0);
    // ids is reused for every generated name, so each value is copied out before the next glGen
    // call overwrites it.
    mEglId.setValue(ids[0]);
    if (this.useDepth && this.useStencil) {
      // Combined depth/stencil storage in a single renderbuffer.
      GlUtils.checkGlError(TAG);
      GLES20.glGenRenderbuffers(1, ids, 0);
      this.depthRenderbuffer = ids[0];
      // Both fields hold the same name, so the attach calls below bind one renderbuffer to both
      // the depth and the stencil points.
      this.stencilRenderbuffer = ids[0];
      GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthRenderbuffer);
      GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_DEPTH24_STENCIL8_OES,
          this.width, this.height);
      GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
      GlUtils.checkGlError(TAG);
    } else {
      if (this.useDepth) {
        GlUtils.checkGlError(TAG);
        GLES20.glGenRenderbuffers(1, ids, 0);
        this.depthRenderbuffer = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthRenderbuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,
            this.width, this.height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GlUtils.checkGlError(TAG);
      }
      if (this.useStencil) {
        GlUtils.checkGlError(TAG);
        GLES20.glGenRenderbuffers(1, ids, 0);
        this.stencilRenderbuffer = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.stencilRenderbuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_STENCIL_INDEX8,
            this.width, this.height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GlUtils.checkGlError(TAG);
      }
    }
    // The attach calls below act on whichever framebuffer is bound, so the new one is made current
    // first.
    mIEngine.setFramebuffer(this.mEglId.getValue());
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D, this.texture.getId(), 0);
    if (this.useDepth) {
      GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
          GLES20.GL_RENDERBUFFER, this.depthRenderbuffer);
    }
    if (this.useStencil) {
      GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT,
          GLES20.GL_RENDERBUFFER, this.stencilRenderbuffer);
    }
    // An incomplete setup, for example a format the device does not support, raises a
    // RuntimeException carrying the status, size and ids.
    int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
      String error = "FrameBuffer create faild :" + status + "  width:" + this.width + "  height:" + this.height + " mId:" + this.mEglId.getValue() + " texture:" + this.texture + "\n";
      GlUtils.checkGlError(error);
      throw new RuntimeException(error);
    }
    mIEngine.setFramebuffer(lastFramebuffer);
  }

  public ImageSprite getTexture() {
    return this.texture;
  }

  public int getTextureId() {
    return this.texture.getId();
  }

  public void bind() {
    // Creation happens on the first bind, so the GL objects are made in the context that bind is
    // called from.
    if (!this.mEglId.isValid()) {
      createFramebuffer();
    }
    mIEngine.setFramebuffer(this.mEglId.getValue());
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public void destroy() {
    int[] tmp = new int[1];
    tmp[0] = this.mEglId.getValue();
    GLES20.glDeleteFramebuffers(1, tmp, 0);
    // With combined depth/stencil both fields hold one name, so that name is passed to
    // glDeleteRenderbuffers twice; GL silently ignores a name that is no longer a renderbuffer.
    if (this.useDepth) {
      tmp[0] = this.depthRenderbuffer;
      GLES20.glDeleteRenderbuffers(1, tmp, 0);
    }
    if (this.useStencil) {
      tmp[0] = this.stencilRenderbuffer;
      GLES20.glDeleteRenderbuffers(1, tmp, 0);
    }
    Logger.log("FramebufferObject destroy" + this.mEglId.getValue());
    this.mEglId.setValue(0);
    GlUtils.checkGlError(TAG);
  }

  @Override
  public void onFinalizeInGL() {
    if (this.mEglId.isValid()) {
      destroy();
    }
  }
}
