package app.lib.gl.geom;

import android.opengl.GLES20;

/**
 * How a view's faces are drawn, with the GL mode that glDrawElements takes for it.
 */
public enum RenderType {
  TRIANGLES(GLES20.GL_TRIANGLES);

  private final int drawMode;

  RenderType(int drawMode) {
    this.drawMode = drawMode;
  }

  public int getDrawMode() {
    return drawMode;
  }
}
