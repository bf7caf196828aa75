/*
 * Holds a 3D point and its projected screen position, caching the projection until the point,
 * matrix or scale changes; cross treats the point as 2D for the face tests.
 */
package app.geometry;

import android.opengl.Matrix;

import java.util.Arrays;

public class Vector2 {
   private float[] homogeneous = new float[4];
   private float[] transformed = new float[4];
   private float screenX;
   private float screenY;
   /**
    * Copy of the last matrix, compared by contents so an unchanged matrix reuses the cached
    * result; the matrix needs at least 16 entries for the copy.
    */
   private float[] lastMatrix = new float[16];
   private float lastScaleX;
   private float lastScaleY;
   private boolean projected;
   private float x;
   private float y;
   private float z;

   public void setXY(float x, float y) {
      this.setPosition(x, y, 0.0F);
   }

   public float getScreenY() {
      return this.screenY;
   }

   public float getScreenX() {
      return this.screenX;
   }

   // Projects the point with the given matrix; the result is cached until the point, the matrix or
   // the scale changes.
   public void project(float[] matrix, float scaleX, float scaleY) {
      if(!this.projected || !Arrays.equals(this.lastMatrix, matrix) || scaleX != this.lastScaleX || scaleY != this.lastScaleY) {
         Matrix.multiplyMV(this.transformed, 0, matrix, 0, this.homogeneous, 0);
         // Perspective divide by w, then scale: a transformed (0.5, -0.25, z, 1) with scales 400
         // and 300 gives screenX 200 and screenY -75.
         this.screenX = this.transformed[0] / this.transformed[3] * scaleX;
         this.screenY = this.transformed[1] / this.transformed[3] * scaleY;
         System.arraycopy(matrix, 0, this.lastMatrix, 0, 16);
         this.lastScaleX = scaleX;
         this.lastScaleY = scaleY;
         this.projected = true;
      }

   }

   public void setPosition(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.homogeneous[0] = x;
      this.homogeneous[1] = y;
      this.homogeneous[2] = z;
      // w is fixed at 1 so the matrix's translation applies; clearing projected forces the next
      // project call to recompute.
      this.homogeneous[3] = 1.0F;
      this.projected = false;
   }

   /**
    * Uses only x and y, ignoring z; the sign gives the turn direction from first to second.
    */
   public static float cross(Vector2 first, Vector2 second) {
      return first.x * second.y - first.y * second.x;
   }
}
