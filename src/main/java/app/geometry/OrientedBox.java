/*
 * Tests whether a screen point hits an axis-aligned 3D box once the box is projected. setBounds
 * stores the six extents. overlaps then rebuilds the eight corners and takes each face's four
 * corners in turn. It projects them through the Vector2 cache using half the engine's view size,
 * and stores the corner-to-point offsets in the shared toPoint fields. pointInFace reads those
 * fields, so it only gives a meaningful answer right after overlaps fills them for the current
 * face.
 */
package app.geometry;

import ui.engine.core.BaseEngine;

/**
 * A box bounded by left/right, bottom/top and the two z planes minZ and maxZ, hit-tested by
 * projecting its faces to the screen.
 */
public class OrientedBox {
   protected float left = 0.0F;
   protected float bottom = 0.0F;
   protected float minZ = 0.0F;
   protected float right = 0.0F;
   protected float top = 0.0F;
   protected float maxZ = 0.0F;
   /**
    * Reused corner points laid out the same way on both z planes: A and E are (left, top), B and F
    * (right, top), C and G (left, bottom), D and H (right, bottom).
    */
   protected Vector2 cornerA = new Vector2();
   protected Vector2 cornerB = new Vector2();
   protected Vector2 cornerC = new Vector2();
   protected Vector2 cornerD = new Vector2();
   protected Vector2 cornerE = new Vector2();
   protected Vector2 cornerF = new Vector2();
   protected Vector2 cornerG = new Vector2();
   protected Vector2 cornerH = new Vector2();
   /**
    * Screen-space offsets from each projected corner of the current face to the tested point, read
    * by pointInFace.
    */
   protected Vector2 toPointA = new Vector2();
   protected Vector2 toPointB = new Vector2();
   protected Vector2 toPointC = new Vector2();
   protected Vector2 toPointD = new Vector2();
   private BaseEngine engine;

   public OrientedBox(BaseEngine engine) {
      this.engine = engine;
   }

   // Tests whether the screen point (x, y) lies on any of the box's projected faces.
   public boolean overlaps(float[] matrix, boolean twoSided, float x, float y) {
      // Corners A-D lie on the plane z = maxZ and E-H on z = minZ. They are rebuilt on every
      // call, so setBounds takes effect at once.
      this.cornerA.setPosition(this.left, this.top, this.maxZ);
      this.cornerB.setPosition(this.right, this.top, this.maxZ);
      this.cornerC.setPosition(this.left, this.bottom, this.maxZ);
      this.cornerD.setPosition(this.right, this.bottom, this.maxZ);
      this.cornerE.setPosition(this.left, this.top, this.minZ);
      this.cornerF.setPosition(this.right, this.top, this.minZ);
      this.cornerG.setPosition(this.left, this.bottom, this.minZ);
      this.cornerH.setPosition(this.right, this.bottom, this.minZ);
      Vector2 first = null;
      Vector2 second = null;
      Vector2 third = null;
      Vector2 fourth = null;

      boolean hit = false;

       // Faces are tested in a fixed order and the loop stops at the first hit, so faces after a
       // match are never projected.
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
            if(this.minZ != this.maxZ) {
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

         // Half the view size scales the projected x and y, which lie in -1..1 for a point inside
         // the view volume, into pixels measured from the view centre; for example an 800-wide
         // view maps x = 0.5 to 200.
         float halfWidth = this.engine.getViewWidth() / 2.0F;
         float halfHeight = this.engine.getViewHeight() / 2.0F;
         first.project(matrix, halfWidth, halfHeight);
         second.project(matrix, halfWidth, halfHeight);
         third.project(matrix, halfWidth, halfHeight);
         fourth.project(matrix, halfWidth, halfHeight);
         // Offsets run from corner to point; with corners projected at (0,0), (2,0), (0,2) and the
         // point at (0.5,0.5), they are (0.5,0.5), (-1.5,0.5) and (0.5,-1.5).
         this.toPointA.setXY(x - first.getScreenX(), y - first.getScreenY());
         this.toPointB.setXY(x - second.getScreenX(), y - second.getScreenY());
         this.toPointC.setXY(x - third.getScreenX(), y - third.getScreenY());
         this.toPointD.setXY(x - fourth.getScreenX(), y - fourth.getScreenY());
         if(this.pointInFace(twoSided)) {
            hit = true;
            break;
         }
      }

      return hit;
   }

   // Checks the cross-product signs of the corner-to-point vectors for the two triangles of the face.
   private boolean pointInFace(boolean twoSided) {
      // For those example offsets the three products are 1, 2 and 1, all positive, so triangle
      // A-B-C accepts the point only when twoSided is set; a point exactly on an edge gives a zero
      // product and fails the strict tests for that triangle.
      float first = Vector2.cross(this.toPointA, this.toPointB);
      float second = Vector2.cross(this.toPointB, this.toPointC);
      float third = Vector2.cross(this.toPointC, this.toPointA);
      if(first < 0.0F && second < 0.0F && third < 0.0F) {
         return true;
      } else if(twoSided && first > 0.0F && second > 0.0F && third > 0.0F) {
         return true;
      } else {
         // Triangle B-C-D winds opposite to A-B-C in the corner layout, so here a positive set of
         // products is the one accepted without twoSided.
         first = Vector2.cross(this.toPointB, this.toPointC);
         second = Vector2.cross(this.toPointC, this.toPointD);
         third = Vector2.cross(this.toPointD, this.toPointB);
         if(first > 0.0F && second > 0.0F && third > 0.0F) {
            return true;
         } else {
            return twoSided && first < 0.0F && second < 0.0F && third < 0.0F;
         }
      }
   }

   /**
    * Stores the extents only; the corners are recomputed by the next overlaps call, and an equal
    * pair makes the box flat so that its duplicate face is skipped.
    */
   public void setBounds(float left, float bottom, float minZ, float right, float top, float maxZ) {
      this.left = left;
      this.bottom = bottom;
      this.minZ = minZ;
      this.right = right;
      this.top = top;
      this.maxZ = maxZ;
   }
}
