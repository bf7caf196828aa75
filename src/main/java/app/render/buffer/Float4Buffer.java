/*
 * Wraps a native-order direct FloatBuffer holding four-float entries, with count recording entries
 * in use; count defaults to zero and is changed only by subclasses or the copying constructor.
 */
package app.render.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Float4Buffer {

  public Float4Buffer(int count) {
    // Four floats of four bytes per entry, so a count of 10 allocates 160 bytes.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count * 4 * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asFloatBuffer();
  }

  public Float4Buffer(FloatBuffer source, int inCount) {
    // Capacity follows source.limit() rather than inCount, and only elements between the source's
    // position and its limit are copied.
    final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(source.limit() * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asFloatBuffer();

    buffer.put(source);
    count = inCount;
  }

  public FloatBuffer getBuffer() {
    return buffer;
  }

  public int getCount() {
    return count;
  }

  @Override
  public Float4Buffer clone() {
    ((Buffer) buffer).position(0);
    return new Float4Buffer(buffer, getCount());
  }

  protected int count;
  private FloatBuffer buffer;
}
