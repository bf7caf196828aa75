package app.geometry;

import ui.engine.core.BaseEngine;

/**
 * A box bounded by left/right, bottom/top and the two z planes depth and rotation, hit-tested by
 * projecting its faces to the screen.
 */
public class OrientedBox {
   protected float left = 0.0F;
   protected float bottom = 0.0F;
   protected float rotation = 0.0F;
   protected float right = 0.0F;
   protected float top = 0.0F;
   protected float depth = 0.0F;
   protected Vector2 cornerA = new Vector2();
   protected Vector2 cornerB = new Vector2();
   protected Vector2 cornerC = new Vector2();
   protected Vector2 cornerD = new Vector2();
   protected Vector2 cornerE = new Vector2();
   protected Vector2 cornerF = new Vector2();
   protected Vector2 cornerG = new Vector2();
   protected Vector2 cornerH = new Vector2();
   protected Vector2 axisA = new Vector2();
   protected Vector2 axisB = new Vector2();
   protected Vector2 axisC = new Vector2();
   protected Vector2 axisD = new Vector2();
   private BaseEngine engine;

   public OrientedBox(BaseEngine engine) {
      this.engine = engine;
   }

   // Tests whether the screen point (x, y) lies on any of the box's projected faces.
   public boolean overlaps(float[] matrix, boolean twoSided, float x, float y) {
      // Corners A-D lie on the plane z = depth and E-H on z = rotation. They are rebuilt on every
      // call, so setBounds takes effect at once.
      this.cornerA.setPosition(this.left, this.top, this.depth);
      this.cornerB.setPosition(this.right, this.top, this.depth);
      this.cornerC.setPosition(this.left, this.bottom, this.depth);
      this.cornerD.setPosition(this.right, this.bottom, this.depth);
      this.cornerE.setPosition(this.left, this.top, this.rotation);
      this.cornerF.setPosition(this.right, this.top, this.rotation);
      this.cornerG.setPosition(this.left, this.bottom, this.rotation);
      this.cornerH.setPosition(this.right, this.bottom, this.rotation);
      // Every path through the switch that reaches the projection assigns all four, because the
      // skip cases continue first.
      Vector2 first = null;
      Vector2 second = null;
      Vector2 third = null;
      Vector2 fourth = null;

      boolean hit = false;

       // Stops at the first face containing the point, so later faces are not projected.
       for(int face = 0; face < 6; ++face) {
         // Faces opposite a side of zero extent coincide with it and are skipped.
         switch(face) {
         case 0:
            first = this.cornerA;
            second = this.cornerB;
            third = this.cornerC;
            fourth = this.cornerD;
            break;
         case 1:
            if(this.rotation != this.depth) {
               first = this.cornerE;
               second = this.cornerF;
               third = this.cornerG;
               fourth = this.cornerH;
               break;
            }
            continue;
         case 2:
            first = this.cornerE;
            second = this.cornerA;
            third = this.cornerG;
            fourth = this.cornerC;
            break;
         case 3:
            if(this.left != this.right) {
               first = this.cornerB;
               second = this.cornerF;
               third = this.cornerD;
               fourth = this.cornerH;
               break;
            }
            continue;
         case 4:
            first = this.cornerE;
            second = this.cornerF;
            third = this.cornerA;
            fourth = this.cornerB;
            break;
         case 5:
            if(this.bottom != this.top) {
               first = this.cornerC;
               second = this.cornerD;
               third = this.cornerG;
               fourth = this.cornerH;
               break;
            }
            continue;
         }

         float halfWidth = this.engine.getViewWidth() / 2.0F;
         float halfHeight = this.engine.getViewHeight() / 2.0F;
         first.project(matrix, halfWidth, halfHeight);
         second.project(matrix, halfWidth, halfHeight);
         third.project(matrix, halfWidth, halfHeight);
         fourth.project(matrix, halfWidth, halfHeight);
         // These are vectors from each projected corner to the point, which the sign test below
         // compares.
         this.axisA.setXY(x - first.getScreenX(), y - first.getScreenY());
         this.axisB.setXY(x - second.getScreenX(), y - second.getScreenY());
         this.axisC.setXY(x - third.getScreenX(), y - third.getScreenY());
         this.axisD.setXY(x - fourth.getScreenX(), y - fourth.getScreenY());
         if(this.separatedByAxes(twoSided)) {
            hit = true;
            break;
         }
      }

      return hit;
   }

   // Checks the cross-product signs of the corner-to-point vectors for the two triangles of the face.
   private boolean separatedByAxes(boolean twoSided) {
      // The point is inside a triangle when all three cross products share a sign. Triangle
      // first-second-third must be negative. Triangle second-third-fourth winds the other way, so
      // it must be positive. With twoSided, the flipped signs also count, which covers a face seen
      // from behind.
      float first = Vector2.cross(this.axisA, this.axisB);
      float second = Vector2.cross(this.axisB, this.axisC);
      float third = Vector2.cross(this.axisC, this.axisA);
      // The comparisons are strict, so a point exactly on an edge, or a face projected to zero
      // area, is not a hit.
      if(first < 0.0F && second < 0.0F && third < 0.0F) {
         return true;
      } else if(twoSided && first > 0.0F && second > 0.0F && third > 0.0F) {
         return true;
      } else {
         first = Vector2.cross(this.axisB, this.axisC);
         second = Vector2.cross(this.axisC, this.axisD);
         third = Vector2.cross(this.axisD, this.axisB);
         if(first > 0.0F && second > 0.0F && third > 0.0F) {
            return true;
         } else {
            return twoSided && first < 0.0F && second < 0.0F && third < 0.0F;
         }
      }
   }

   public void setBounds(float left, float bottom, float rotation, float right, float top, float depth) {
      this.left = left;
      this.bottom = bottom;
      this.rotation = rotation;
      this.right = right;
      this.top = top;
      this.depth = depth;
   }
}
