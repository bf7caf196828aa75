package app.render.shader.impl;

import android.opengl.GLES20;

import ui.engine.core.BaseEngine;
import ui.engine.core.GLResource;

/**
 * A GL program built from a vertex and a fragment source. The program is compiled and linked on
 * the first bind, on the GL thread, and again after its id was zeroed by a context loss. Handles
 * of the standard names that the program does not declare stay -1.
 */
public class CustomShader extends GLResource {

    public int maPositionHandle = -1;
    public int maTextureHandle = -1;
    public int maNormalHandle = -1;
    public int maColorHandle = -1;
    public int muAlphaHandle = -1;
    public int muColorHandle = -1;
    public int muMATRIX_VP_Handle = -1;
    public int muMATRIX_M_Handle = -1;

    protected String mVertexShader;
    protected String mFragmentShader;

    public CustomShader(BaseEngine engine, String vertexShader, String fragmentShader) {
        super(engine);
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    protected String getVertexShader() {
        return mVertexShader;
    }

    protected String getFragmentShader() {
        return mFragmentShader;
    }

    /**
     * Needs a current GL context. A source that fails to compile or link throws with the driver's
     * log, and the next bind tries again from the sources.
     */
    public boolean bind() {
        if (!isValid()) {
            createProgram();
        }
        GLES20.glUseProgram(getId());
        return true;
    }

    private void createProgram() {
        int program = GLES20.glCreateProgram();
        try {
            attachShader(program, GLES20.GL_VERTEX_SHADER, getVertexShader());
            attachShader(program, GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                throw new RuntimeException("link failed: " + GLES20.glGetProgramInfoLog(program));
            }
        } catch (RuntimeException e) {
            // Deleting the program also frees the shaders attached to it.
            GLES20.glDeleteProgram(program);
            throw e;
        }
        setId(program);
        onProgramCreated();
    }

    private static void attachShader(int program, int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile failed: " + log + "\n" + source);
        }
        GLES20.glAttachShader(program, shader);
        // Only flags the shader; it is freed with the program it is attached to.
        GLES20.glDeleteShader(shader);
    }

    /**
     * Runs after each link, with the program in place.
     */
    protected void onProgramCreated() {
        maPositionHandle = getAttribLocation("a_position");
        maTextureHandle = getAttribLocation("a_texCoord");
        maNormalHandle = getAttribLocation("a_normal");
        maColorHandle = getAttribLocation("a_color");
        muAlphaHandle = getUniformLocation("u_alpha");
        muColorHandle = getUniformLocation("u_color");
        muMATRIX_VP_Handle = getUniformLocation("MATRIX_VP");
        muMATRIX_M_Handle = getUniformLocation("MATRIX_M");
    }

    protected int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(getId(), name);
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(getId(), name);
    }

    public void uniformAlpha(float alpha) {
        GLES20.glUniform1f(muAlphaHandle, alpha);
    }

    public void uniformColor(float[] color) {
        GLES20.glUniform4fv(muColorHandle, 1, color, 0);
    }

    @Override
    public void onFinalizeInGL() {
        super.onFinalizeInGL();
        if (isValid()) {
            GLES20.glDeleteProgram(getId());
        }
    }
}
