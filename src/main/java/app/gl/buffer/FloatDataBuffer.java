/*
 * Stages float vertex data in a Java array and copies it into a direct, native-order FloatBuffer
 * only when flush finds changes. The data is laid out as count elements of stride floats each, and
 * every setter marks the buffer dirty for the next flush.
 */
package app.gl.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatDataBuffer {
   private FloatBuffer buffer;
   public int count;
   public float[] copyValues;
   private boolean dirty = false;
   public int stride;
   public float[] values;

   public FloatDataBuffer(int count, int stride) {
      this.stride = stride;
      this.count = count;
      // Four bytes per float, so 10 elements of stride 3 allocate 120 bytes.
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.stride * count * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      this.buffer = byteBuffer.asFloatBuffer();
      this.values = new float[this.stride * count];
      this.copyValues = new float[this.stride * count];
   }

   /**
    * Copies the source from its position to its limit; values, copyValues and stride keep their
    * defaults, so only the FloatBuffer is filled.
    */
   public FloatDataBuffer(FloatBuffer source, int count) {
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(source.limit() * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      this.buffer = byteBuffer.asFloatBuffer();
      this.buffer.put(source);
      this.count = count;
   }

   public void setValues(int index, float... newValues) {
      // Element offsets: with stride 3, setValues(2, a, b, c) writes values[6..8]; more values
      // than the stride spill into the next element.
      int offset = index * this.stride;
      int length = newValues.length;

      for(int i = 0; i < length; ++i) {
         this.values[offset + i] = newValues[i];
      }

      this.dirty = true;
   }

   public void setValuesAt(int index, int component, float... newValues) {
      // Adds the component within the element: with stride 3, setValuesAt(2, 1, v) writes
      // values[7].
      int offset = index * this.stride + component;
      int length = newValues.length;

      for(int i = 0; i < length; ++i) {
         this.values[offset + i] = newValues[i];
      }

      this.dirty = true;
   }

   /**
    * start and length are raw float positions, not element indices.
    */
   public void fill(float value, int start, int length) {
      int end = length + start;

      while(start < end) {
         this.values[start] = value;
         ++start;
      }

      this.dirty = true;
   }

   public void setArray(float[] source, int offset) {
      System.arraycopy(source, 0, this.values, offset, source.length);
      this.dirty = true;
   }

   public boolean flush() {
      if(this.dirty) {
         ((Buffer) this.getBuffer()).position(0);
         this.getBuffer().put(this.values);
         this.dirty = false;
         return true;
      } else {
         return false;
      }
   }

   public int getCount() {
      return this.count;
   }

   public int getByteStride() {
      return this.stride * 4;
   }

   @Override
   public FloatDataBuffer clone() {
      ((Buffer) this.buffer).position(0);
      return new FloatDataBuffer(this.buffer, this.getCount());
   }

   public FloatBuffer getBuffer() {
      return this.buffer;
   }
}
