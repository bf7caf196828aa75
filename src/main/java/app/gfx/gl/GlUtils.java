package app.gfx.gl;

import android.opengl.GLES20;

import app.log.Logger;

/**
 * Reads the GL error flag after GL calls. The message names the caller's tag or operation.
 */
public final class GlUtils {
  private static final String TAG = "GlUtils";

  private GlUtils() {
  }

  /**
   * Logs the pending GL error, if there is one, and goes on.
   */
  public static void checkGlError(String op) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Logger.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
    }
  }

  /**
   * Reads every pending GL error, logs each, and throws when there was one, so a frame fails at
   * the first check after the call that went wrong.
   */
  public static void checkGlErrorAgain(String op) {
    int last = GLES20.GL_NO_ERROR;
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Logger.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
      last = error;
    }
    if (last != GLES20.GL_NO_ERROR) {
      throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(last));
    }
  }
}
