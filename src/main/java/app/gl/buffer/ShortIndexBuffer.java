/*
 * Holds triangle indices as shorts staged in an array. flush copies them into a direct buffer, and
 * upload sends that buffer to a GL element array buffer. The call order is therefore setTriangle
 * or fillQuadIndices, then flush, then upload in the GL context.
 */
package app.gl.buffer;

import android.opengl.GLES20;

import app.gfx.gl.GlUtils;
import ui.engine.core.BaseEngine;
import ui.engine.core.GLResource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class ShortIndexBuffer extends GLResource {
    public static final String TAG;
    private final ShortBuffer buffer;
    private boolean dirty;
    public short[] indices;
    /**
     * Number of triangles; the arrays hold three indices per triangle.
     */
    public int size;
    private boolean needsUpload;

    static {
        TAG = "ShortIndexBuffer";
    }

    public ShortIndexBuffer(BaseEngine engine, int size) {
        super(engine);
        this.dirty = false;
        this.needsUpload = false;
        this.size = size;
        // Three shorts per triangle at two bytes each, so 100 triangles allocate 600 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect((size * 3) * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asShortBuffer();
        this.indices = new short[(size * 3)];
    }

    @Override
    public void onFinalizeInGL() {
        super.onFinalizeInGL();
        int[] array = new int[1];
        array[0] = getId();
        GLES20.glDeleteBuffers(1, array, 0);
    }

    private int generateBufferId() {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        return buffers[0];
    }

    public void setTriangle(int index, short vertexId1, short vertexId2, short vertexId3) {
        int vertexOffset = index * 3;
        indices[vertexOffset + 0] = vertexId1;
        indices[vertexOffset + 1] = vertexId2;
        indices[vertexOffset + 2] = vertexId3;
        dirty = true;
    }

    public boolean flush() {
        if (dirty) {
            ((Buffer) getBuffer()).position(0);
            getBuffer().put(indices);
            dirty = false;
            // flush only copies on the CPU side; needsUpload tells the next upload to resend the
            // data.
            needsUpload = true;
            return true;
        }
        return false;
    }

    // Fills the indices with two triangles per quad of four consecutive vertices.
    public void fillQuadIndices() {
        // Two triangles per quad, so size triangles cover size / 2 quads; with an odd size the
        // last triangle is left as it was.
        int quadCount = size / 2;
        int vertexIndex;
        int triangleIndex;
        int quadIndex = 0;
        while (true) {
            if (quadIndex >= quadCount) {
                break;
            }
            vertexIndex = quadIndex * 4;
            triangleIndex = quadIndex * 2;
            // Quad 1 uses vertices 4-7 and fills triangles 2 and 3 with (4, 5, 7) and (6, 7, 5),
            // which share the edge 5-7.
            setTriangle(triangleIndex + 0, (short) (vertexIndex + 0), (short) (vertexIndex + 1), (short) (vertexIndex + 3));
            setTriangle(triangleIndex + 1, (short) (vertexIndex + 2), (short) (vertexIndex + 3), (short) (vertexIndex + 1));
            quadIndex++;
        }

        flush();
    }

    public void upload() {
        // A missing GL buffer id is generated here, and that forces a full upload even if nothing
        // changed.
        if (!isValid()) {
            setId(generateBufferId());
            needsUpload = true;
        }
        if (needsUpload) {
            GlUtils.checkGlErrorAgain(TAG);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, getId());
            // Sends the full capacity in bytes however many triangles were set, rewinding the
            // buffer so GL reads from the start.
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, getBuffer().capacity() * 2,
                    ((Buffer) getBuffer()).position(0), GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GlUtils.checkGlErrorAgain(TAG);
            needsUpload = false;
        }
    }

    public ShortBuffer getBuffer() {
        return buffer;
    }
}
