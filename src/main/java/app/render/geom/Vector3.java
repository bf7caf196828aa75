/*
 * A mutable three-float vector: set, setUniform, subtract and multiply change it in place, while
 * clone returns an independent copy.
 */
package app.render.geom;

public class Vector3 {
  static private Vector3 ZERO = new Vector3();

  public float x = 0;
  public float y = 0;
  public float z = 0;

  public Vector3() {
  }

  public Vector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void setUniform(float s) {
    set(s, s, s);
  }

  @Override
  public String toString() {
    return x + "," + y + "," + z;
  }

  public void subtract(Vector3 vertex) {
    x -= vertex.x;
    y -= vertex.y;
    z -= vertex.z;
  }

  /**
   * The boxed Float parameter is unboxed on each use, so passing null throws NullPointerException.
   */
  public void multiply(Float val) {
    x *= val;
    y *= val;
    z *= val;
  }

  /**
   * Returns a fresh instance, so later in-place changes to either vector do not affect the other.
   */
  @Override
  public Vector3 clone() {
    return new Vector3(x, y, z);
  }

  public void set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
