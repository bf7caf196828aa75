/*
 * Stages x,y,z triples in a Java float array, three floats per vertex, and copies the whole array
 * into the inherited direct buffer only when flush sees a change. Every setter marks the data
 * dirty, reads come from the staged array, and add appends at the inherited count.
 */
package app.render.buffer;

import java.nio.Buffer;

import app.render.geom.Vector3;

public class Vector3Buffer extends Float3Buffer {
  private float[] data;
  private boolean dirty = false;

  public Vector3Buffer(int count) {
    super(count);
    data = new float[count * 3];
  }

  public void setComponents(int vertexIndex, float x, float y, float z) {
    // Vertex 2 occupies array slots 6, 7 and 8.
    int index = vertexIndex * 3;

    data[index] = x;
    data[index + 1] = y;
    data[index + 2] = z;

    markDirty();
  }

  public void setX(int vertexIndex, float x) {
    int index = vertexIndex * 3;
    data[index] = x;
    markDirty();
  }

  public void setY(int vertexIndex, float y) {
    int index = vertexIndex * 3;
    data[index + 1] = y;
    markDirty();
  }

  public void setVector(int vertexIndex, Vector3 v) {
    setComponents(vertexIndex, v.x, v.y, v.z);
  }

  /**
   * Builds a new Vector3 from the staged array on each call, so changing the result does not alter
   * the buffer unless it is passed back through setVector.
   */
  public Vector3 getVector(int vertexIndex) {
    int index = vertexIndex * 3;
    return new Vector3(data[index], data[index + 1], data[index + 2]);
  }

  public void add(float x, float y, float z) {
    setComponents(count, x, y, z);
    count++;
  }

  /**
   * Copies the full array from position 0, including vertices never written, and returns whether a
   * copy happened.
   */
  public boolean flush() {
    if (dirty) {
      ((Buffer) getBuffer()).position(0);
      getBuffer().put(data);
      dirty = false;
      return true;
    }
    return false;
  }

  public void markDirty() {
    dirty = true;
  }
}
