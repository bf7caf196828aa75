/*
 * Stages RGBA colors in a Java float array, four floats per color, and copies the whole array into
 * the inherited direct float buffer only when flush finds a change since the last copy.
 */
package app.render.buffer;

import java.nio.Buffer;

public class ColorVertexBuffer extends Float4Buffer {
  private float[] data;
  private boolean dirty = false;

  public ColorVertexBuffer(int count) {
    super(count);
    data = new float[count * 4];
  }

  public void setColor(int colorIndex, float red, float green, float blue,
      float alpha) {
    int index = colorIndex * 4;
    data[index] = red;
    data[index + 1] = green;
    data[index + 2] = blue;
    data[index + 3] = alpha;
    dirty = true;
  }

  /**
   * Writes at the inherited count before advancing it, so successive calls fill slots 0, 1, 2 and
   * so on; nothing checks that count stays below the capacity given to the constructor.
   */
  public void add(float red, float green, float blue, float alpha) {
    setColor(count, red, green, blue, alpha);
    count++;
  }

  /**
   * Returns true only when a copy happened; the array is copied from position 0 in full, including
   * slots never written.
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
}
