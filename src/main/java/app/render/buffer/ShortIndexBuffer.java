/*
 * Stores triangles as three shorts each in a native-order direct ShortBuffer. add appends at slot
 * count and then increments it, while putTriangle overwrites any slot directly. The copying
 * constructor and clone duplicate the contents the same way as the float buffers.
 */
package app.render.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class ShortIndexBuffer {

  public ShortIndexBuffer(int count) {
    // Short.SIZE is 16 bits, so each index takes two bytes; 4 triangles give 4 * 3 * 16 / 8 = 24
    // bytes.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count * 3
        * Short.SIZE / 8);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asShortBuffer();
  }

  public ShortIndexBuffer(ShortBuffer source, int inCount) {
    final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(source.limit()
        * Short.SIZE / 8);
    byteBuffer.order(ByteOrder.nativeOrder());
    buffer = byteBuffer.asShortBuffer();
    buffer.put(source);
    count = inCount;
  }

  public ShortBuffer getBuffer() {
    return buffer;
  }

  public int getCount() {
    return count;
  }

  @Override
  public ShortIndexBuffer clone() {
    ((Buffer) buffer).position(0);
    return new ShortIndexBuffer(buffer, getCount());
  }

  public void add(short index1, short index2, short index3) {
    // Dispatches through putTriangle, so a subclass override decides where the triangle is stored.
    putTriangle(count, index1, index2, index3);
    count++;
  }

  public void putTriangle(int slot, short index1, short index2, short index3) {
    ((Buffer) buffer).position(slot * 3);
    buffer.put(index1);
    buffer.put(index2);
    buffer.put(index3);
  }

  protected int count;
  private ShortBuffer buffer;
}
