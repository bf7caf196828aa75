/*
 * Keeps a fixed-depth stack of 4x4 model matrices, 16 floats per level in one array, beside a
 * parallel stack of five color multipliers per level. translate, rotate and scale edit the top
 * level in place, and pushMatrix duplicates it for nested edits. A combined view-projection matrix
 * is built from the projection and a screen translation. addItemView groups consecutive item views
 * into pooled renderers, snapshotting that matrix into each, and queues their commands in draw
 * order.
 */
package app.render.matrix;

import android.opengl.Matrix;

import app.render.geom.RgbaColor;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.ArrayViewRenderer;
import com.ai.engine.base.primitives.RendererCommand;

/**
 * the implementation of matrix stack
 * 
 */
public class MatrixStack {

    // matrix stack
    public float[] matrixStack;
    /**
     * Five floats per level in the order scale, alpha, red, green, blue; a value of 1 leaves color
     * unchanged.
     */
    public float[] stateStack;

    /**
     * These are float offsets, not level numbers: they move by 16 and 5 per level together, so
     * level 2 sits at 32 and 10.
     */
    public int matrixTop;
    public int stateTop;

    public int itemTop;

    private float[] rotationTemp;

    /*
     * translation matrix
     */
    public float[] translationMatrix = new float[16];

    /**
     * translation matrix inverse
     */
    public float[] inverseTranslation = new float[16];

    /**
     * projection matrix
     */
    public float[] projectionMatrix;

    public float[] viewMatrix;

    public float[] modelMatrix;

    public float[] mvpMatrix;

    public float[] normalMatrix;

    /**
     * combined matrix
     */
    public float combinedMatrix[] = new float[16];

    /**
     * color state with alpha
     * 
     */
    public class ColorValue {
        public float scale;

        public float red;

        public float green;

        public float blue;

        public float alpha;

    }

    public ColorValue colorState = new ColorValue();

    // renderer commands
    public int commandCount;

    /**
     * Capacity is fixed: a 1301st command, or an item view once the renderer slot index passes 99,
     * throws ArrayIndexOutOfBoundsException.
     */
    public RendererCommand[] commands = new RendererCommand[1300];

    private ArrayViewRenderer[] renderers = new ArrayViewRenderer[100];

    private int rendererIndex = 0;

    private ArrayViewRenderer currentRenderer = null;

    public MatrixStack(BaseEngine engine) {
        initialize();
    }

    private void allocate(int stackSize) {
        matrixStack = new float[16 * stackSize];

        stateStack = new float[5 * stackSize];

        stateStack[0] = 1f;
        stateStack[1] = 1f;
        stateStack[2] = 1f;
        stateStack[3] = 1f;
        stateStack[4] = 1f;

        rotationTemp = new float[32];

        loadIdentity();

    }

    /**
     * Alpha is on a 0-255 scale and multiplies into the top level, so nested levels inherit the
     * fading: 127.5 halves the scale slot. A null color changes only that slot.
     */
    public void applyColor(float alpha, RgbaColor color) {
        if (color == null) {
            stateStack[stateTop] *= alpha / 255;

        } else {
            stateStack[stateTop] *= alpha / 255;
            stateStack[stateTop + 1] *= color.alphaF;
            stateStack[stateTop + 2] *= color.redF;
            stateStack[stateTop + 3] *= color.greenF;
            stateStack[stateTop + 4] *= color.blueF;
        }

    }

    public void popMatrix() {
        checkStack(-1);
        advance(-1);
    }

    public void pushMatrix() {
        checkStack(1);
        // The copy comes before advancing so the new level starts from the parent's values and
        // popMatrix restores them.
        System.arraycopy(matrixStack, matrixTop, matrixStack, matrixTop + 16, 16);
        System.arraycopy(stateStack, stateTop, stateStack, stateTop + 5, 5);

        advance(1);

    }

    /**
     * Keeps the pooled renderers so the next frame reuses them.
     */
    public void reset() {

        matrixTop = 0;
        stateTop = 0;
        itemTop = 0;
        commandCount = 0;
        rendererIndex = 0;
        currentRenderer = null;

        stateStack[0] = 1f;
        stateStack[1] = 1f;
        stateStack[2] = 1f;
        stateStack[3] = 1f;
        stateStack[4] = 1f;

        loadIdentity();

    }

    public void initialize() {

        matrixTop = 0;
        stateTop = 0;

        projectionMatrix = new float[16];
        viewMatrix = new float[16];
        modelMatrix = new float[16];

        mvpMatrix = new float[16];
        normalMatrix = new float[16];

        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.setIdentityM(inverseTranslation, 0);
        allocate(32);
    }

    public void updateCombined() {
        System.arraycopy(projectionMatrix, 0, combinedMatrix, 0, 16);
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.setIdentityM(inverseTranslation, 0);
    }

    /**
     * Popping at offset 0 gives -16, which is underflow. The +16 needs room for a whole matrix, so
     * pushing from 496 needs 528 of 512 floats and fails. The state offset moves in step, so only
     * the matrix array is checked.
     */
    private void checkStack(int delta) {
        int newTop = matrixTop + delta * 16;

        if (newTop < 0) {
            throw new IllegalArgumentException("stack underflow");
        }
        newTop += 16;
        if (newTop > matrixStack.length) {
            throw new IllegalArgumentException("stack overflow");
        }
    }

    public void loadIdentity() {
        Matrix.setIdentityM(matrixStack, matrixTop);
    }

    /**
     * Returns the one shared colorState, refilled here; a later call overwrites values a caller
     * still holds.
     */
    public ColorValue getColor() {
        colorState.scale = stateStack[stateTop];
        colorState.alpha = stateStack[stateTop + 1];
        colorState.red = stateStack[stateTop + 2];
        colorState.green = stateStack[stateTop + 3];
        colorState.blue = stateStack[stateTop + 4];
        return colorState;
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(matrixStack, matrixTop, x, y, z);
    }

    public void rotate(float degree, float x, float y, float z) {
        Matrix.setRotateM(rotationTemp, 0, degree, x, y, z);
        // multiplyMM must not write over one of its inputs, so the current matrix is copied aside
        // first. The product current × rotation applies the rotation in the local frame.
        System.arraycopy(matrixStack, matrixTop, rotationTemp, 16, 16);
        Matrix.multiplyMM(matrixStack, matrixTop, rotationTemp, 16, rotationTemp, 0);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrixStack, matrixTop, x, y, z);
    }

    private void advance(int delta) {
        matrixTop += delta * 16;
        stateTop += delta * 5;
    }

    /**
     * Sets combined = T × projection, which applies the shift after projection. Only batches
     * opened later see it, since addItemView copies combinedMatrix when a batch starts.
     */
    public void setTranslation(float dx, float dy) {
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.translateM(translationMatrix, 0, dx, dy, 0);
        Matrix.invertM(inverseTranslation, 0, translationMatrix, 0);

        Matrix.multiplyMM(combinedMatrix, 0, translationMatrix, 0, projectionMatrix, 0);
    }

    /**
     * A non-item command closes the open batch, so item views are never merged across it.
     */
    public void addCommand(RendererCommand command) {
        if (!command.mIsItemView) {
            currentRenderer = null;
            rendererIndex++;
        }

        commands[commandCount] = command;
        commandCount++;
    }

    /**
     * 添加渲染指令
     * 
     * @param itemView
     */
    public void addItemView(ArrayView itemView) {
        // At batch start, reuse or create the renderer pooled at this slot, freeze the
        // view-projection into it and queue its command once.
        if (currentRenderer == null) {
            currentRenderer = renderers[rendererIndex];
            if (currentRenderer == null) {
                currentRenderer = new ArrayViewRenderer(itemView.getEngine());
                renderers[rendererIndex] = currentRenderer;
            }

            currentRenderer.reset();

            System.arraycopy(combinedMatrix, 0, currentRenderer.MATRIX_VP, 0, 16);

            addCommand(currentRenderer.mRendererCommand);
        }

        // True means the renderer is full, so the next item opens a new batch.
        boolean isDone = currentRenderer.pushItemView(itemView);
        if (isDone) {
            currentRenderer = null;
            rendererIndex++;
        }
    }

}
