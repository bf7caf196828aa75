package app.render.matrix;

import android.opengl.Matrix;

public class ProjectionMatrix extends Matrix {

    /***
     * Define a projection matrix in terms of a field of view angle, an aspect ratio, and z clip
     * planes 
     */
    public static void perspectiveM(float[] m, int offset, float fovy, float aspect, float zNear,
            float zFar) {
        // fovy is in degrees, and f is the cotangent of half of it, so fovy 90 gives f 1. zNear
        // must differ from zFar, and fovy must not be 0.
        float f = 1.0f / (float) Math.tan(fovy * (Math.PI / 360.0));
        float rangeReciprocal = 1.0f / (zNear - zFar);

        m[offset + 0] = f / aspect;
        m[offset + 1] = 0.0f;
        m[offset + 2] = 0.0f;
        m[offset + 3] = 0.0f;

        m[offset + 4] = 0.0f;
        m[offset + 5] = f;
        m[offset + 6] = 0.0f;
        m[offset + 7] = 0.0f;

        m[offset + 8] = 0.0f;
        m[offset + 9] = 0.0f;
        m[offset + 10] = (zFar + zNear) * rangeReciprocal;
        m[offset + 11] = -1.0f;

        m[offset + 12] = 0.0f;
        m[offset + 13] = 0.0f;
        m[offset + 14] = 2.0f * zFar * zNear * rangeReciprocal;
        m[offset + 15] = 0.0f;
    }

}
