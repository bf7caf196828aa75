/*
 * Stages x,y pairs in a Java float array, two floats per vertex, and copies the whole array into
 * the inherited direct buffer only when flush sees a change. Every setter marks the data dirty,
 * and getY reads the staged array rather than the direct buffer.
 */
package app.render.buffer;

import java.nio.Buffer;

public class Vector2Buffer extends Float2Buffer {
  private float[] data;
  private boolean dirty = false;

  public Vector2Buffer(int count) {
    super(count);
    data = new float[count * 2];
  }

  public void add(float x, float y) {
    set(count, x, y);
    count++;
  }

  public void set(int vertIndex, float x, float y) {
    // Vertex 3 maps to array slots 6 and 7.
    int index = vertIndex * 2;
    data[index] = x;
    data[index + 1] = y;
    markDirty();
  }

  public void setY(int vertIndex, float y) {
    int index = vertIndex * 2;
    data[index + 1] = y;
    markDirty();
  }

  public float getY(int vertIndex) {
    int index = vertIndex * 2;
    return data[index + 1];
  }

  /**
   * Returns true only when the copy ran; the copy always starts at position 0 and covers the whole
   * array.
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
