/*
 * Overrides the triangle write so indices are staged in a short array, three per slot, instead of
 * going straight into the direct buffer. The inherited add calls putTriangle, so it also lands in
 * this array. flush copies the whole array from position 0 only when markDirty has run since the
 * last copy.
 */
package app.render.buffer;

import java.nio.Buffer;

public class DirtyShortIndexBuffer extends ShortIndexBuffer {
  private short[] data;
  private boolean dirty = false;

  public DirtyShortIndexBuffer(int count) {
    super(count);
    data = new short[count * 3];
  }

  @Override
  public void putTriangle(int slot, short index1, short index2, short index3) {
    int index = slot * 3;
    data[index + 0] = index1;
    data[index + 1] = index2;
    data[index + 2] = index3;
    markDirty();
  }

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
