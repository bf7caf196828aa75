/*
 * Wraps a native-order direct FloatBuffer holding three-float entries, with count recording
 * entries in use; count starts at zero and only subclasses or the copying constructor change it.
 */
package app.render.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Float3Buffer {

  public Float3Buffer(int count) {
    // Three floats of four bytes per entry, so a count of 10 allocates 120 bytes.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count * 3 * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asFloatBuffer();
  }

  public Float3Buffer(FloatBuffer source, int inCount) {
    // Capacity follows source.limit() rather than inCount, and only the elements from the source's
    // position to its limit are copied.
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
  public Float3Buffer clone() {
    ((Buffer) buffer).position(0);
    return new Float3Buffer(buffer, getCount());
  }

  private FloatBuffer buffer;
  protected int count = 0;
}
