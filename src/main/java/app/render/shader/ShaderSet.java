package app.render.shader;

import app.render.shader.impl.AlphaColorShader;
import app.render.shader.impl.CustomShader;
import app.render.shader.impl.FrameTextureShader;
import app.render.shader.impl.ItemShader;
import app.render.shader.impl.PlainShader;
import app.render.shader.impl.TextureShader;

import ui.engine.core.BaseEngine;

public class ShaderSet {
    public CustomShader textureShader;

    public CustomShader textureAlphaShader;

    /**
     * 亮度纹理着色器
     */
    public CustomShader colorTextureShader;

    /**
     * 透明纹理着色器
     */
    public CustomShader alphaTextureShader;

    public CustomShader colorShader;

    /**
     * 批渲染着色器
     */
    public TextureShader textureBatchShader;

    /**
     * PLAIN着色器
     */
    public PlainShader plainShader;

    /**
     * 支持颜色的着色器
     */
    public AlphaColorShader alphaColorShader;

    public FrameTextureShader frameShader;

    public ItemShader itemShader;

    public CustomShader vertexColorAlphaShader;

    public CustomShader vertexColorShader;

    public ShaderSet(BaseEngine engine) {
        createShaders(engine);
    }

    /**
     * Each call builds new instances and replaces every field. All inline sources here use the
     * uniform names MATRIX_VP and MATRIX_M, which callers set by name.
     */
    public void createShaders(BaseEngine engine) {
        // These five classes supply their own sources, and the shaders below are built from inline
        // source.
        textureBatchShader = new TextureShader(engine);

        plainShader = new PlainShader(engine);
        
        alphaColorShader = new AlphaColorShader(engine);
        
        frameShader = new FrameTextureShader(engine);

        itemShader = new ItemShader(engine);

        // The texel is drawn as sampled, with no color or alpha applied.
        String vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;\n" + // Per-vertex texCoord information we will pass in.
                "attribute vec4 a_position;\n" + // Per-vertex position information we will pass in.
                "varying vec2 v_texCoord;\n" + // This will be passed into the fragment shader.
                "void main() {\n" +
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                "v_texCoord = a_texCoord;\n" + "}";
        String fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" + // This is a handle to our texture data.
                        "void main() {      \n" +
                        " gl_FragColor = texture2D(sTexture, v_texCoord);      \n" +
                        "}";
        textureShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);

        // Reassigning these locals does not affect shaders already built, since each one was
        // handed its strings at construction.
        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;      \n" + // Per-vertex texCoord information we will pass in.
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "varying vec2 v_texCoord;      \n" + // This will be passed into the fragment shader.
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                " v_texCoord = a_texCoord;      \n" +
                "}";

        // u_alpha scales all four channels, color and alpha alike; 0.5 turns a texel (1,1,1,1)
        // into (0.5,0.5,0.5,0.5).
        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" + // This is a handle to our texture data.
                        "uniform float u_alpha;      \n" + // This is a handle to our alpha data
                        "void main() {      \n" +
                        // We multiply the color by the alpha data.
                        " gl_FragColor = u_alpha*texture2D(sTexture, v_texCoord);      \n" +
                        "}";

        textureAlphaShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);

        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                "}";

        // One uniform color for every fragment; no texture coordinates are passed.
        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" + " gl_FragColor = u_color;      \n" +
                        "}";

        colorShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);

        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;      \n" + // Per-vertex texCoord information we will pass in.
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "varying vec2 v_texCoord;      \n" + // This will be passed into the fragment shader.
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                " v_texCoord = a_texCoord;      \n" +
                "}";

        // u_color tints each channel of the texel, and a white u_color leaves it as sampled.
        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" + // This is a handle to our texture data.
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_color*texture2D(sTexture, v_texCoord).rgba;      \n" +
                        "}";

        colorTextureShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);
        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;      \n" + // Per-vertex texCoord information we will pass in.
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "varying vec2 v_texCoord;      \n" + // This will be passed into the fragment shader.
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                " v_texCoord = a_texCoord;      \n" +
                "}";

        // Only the texel's alpha is used, as a scalar on u_color. For example, alpha 0.5 with
        // u_color (1,0,0,1) gives (0.5,0,0,0.5).
        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" + // This is a handle to our texture data.
                        "uniform vec4 u_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = u_color*texture2D(sTexture, v_texCoord).a;      \n" +
                        "}";

        alphaTextureShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);

        // Per-vertex color is scaled by u_alpha once per vertex, before it modulates the texture.
        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;      \n" + // Per-vertex texCoord information we will pass in.
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "varying vec2 v_texCoord;      \n" + // This will be passed into the fragment shader.
                "uniform float u_alpha;      \n" +
                "attribute vec4 a_color;      \n" + // Per-vertex color information we will pass in.
                "varying vec4 v_color;      \n" + // This will be passed into the fragment shader.
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                " v_color = a_color*u_alpha;      \n" + // Pass the color through to the fragment shader.
                " v_texCoord = a_texCoord;      \n" +
                "}";

        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec2 v_texCoord;      \n" +
                        "uniform sampler2D sTexture;      \n" + // This is a handle to our texture data.
                        "varying vec4 v_color;      \n" +
                        "void main() {      \n" +
                        " gl_FragColor = v_color*texture2D(sTexture, v_texCoord).rgba;      \n" +
                        "}";

        vertexColorAlphaShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);

        // Same vertex color path without a texture; the fragment gets the interpolated color
        // unchanged.
        vertexShaderCode = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec4 a_position;      \n" + // Per-vertex position information we will pass in.
                "uniform float u_alpha;      \n" +
                "attribute vec4 a_color;      \n" + // Per-vertex color information we will pass in.
                "varying vec4 v_color;      \n" + // This will be passed into the fragment shader.
                // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
                "void main() {      \n" + "gl_Position = MATRIX_VP * MATRIX_M * a_position;      \n" +
                " v_color = a_color*u_alpha;      \n" +
                "}";

        fragmentShaderCode =
                // Set the default precision to medium. We don't need as high of a precision in the fragment shader.
                "precision mediump float;      \n" +
                        "varying vec4 v_color;      \n" +
                        "void main() {      \n" + " gl_FragColor = v_color;      \n" +
                        "}";

        vertexColorShader = new CustomShader(engine, vertexShaderCode, fragmentShaderCode);
    }

}
