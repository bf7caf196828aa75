package app.gl.draw;

import app.render.buffer.ShortIndexBuffer;

public class QuadIndexWriter {
    // Writes the quad as two triangles sharing the edge verts1-verts3.
    public static void writeQuad(ShortIndexBuffer triangleIndexList, int verts1, int verts2, int verts3, int verts4) {
        // Both triangles keep the same winding, 1-3-2 then 1-4-3, so culling treats them alike.
        triangleIndexList.add((short)verts1, (short)verts3, (short)verts2);
        triangleIndexList.add((short)verts1, (short)verts4, (short)verts3);
    }
}
