/*
 * Base node of a view tree drawn with OpenGL ES 2.0. It holds a view's requested and measured
 * size, margins, padding, transform, alpha, texture and touch handling. A parent container drives
 * it in order: measure (onMeasure resolves the requested size against a spec), then layout
 * (onLayout, then size-change callbacks and an optional hit-box refit), then drawUI. drawUI pushes
 * the parent's MatrixStack, applies this view's transform, snapshots the matrices and queues
 * mRendererCommand. draw is the GL step: it uploads the texture, lets subclass hooks choose a
 * shader and issue calls, and then clears the per-draw state. Hit tests and screen-to-local
 * conversion reuse the matrices captured in the last drawUI, so their answers match the last drawn
 * pose.
 */
package com.ai.engine.base.primitives;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import ui.resources.Styleable;
import app.display.TouchUtils;
import app.render.geom.Rect2;
import app.lib.gl.geom.RenderType;
import app.render.geom.RgbaColor;
import app.render.geom.Vector3;
import app.render.matrix.MatrixStack;
import app.render.shader.impl.CustomShader;
import app.gfx.gl.GlUtils;
import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.geometry.OrientedBox;
import app.ui.touch.GestureTouchHandler;
import app.ui.touch.TouchEventListener;
import tween.TweenManager;
import tween.child.TweenChild;
import app.tween.node.TweenChildHolder;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UIView implements TweenChildHolder {
    public static final int AT_MOST = 0;
    public static final int EXACTLY = 1;
    public static final int GONE = 0x00000008;
    public static final int INVISIBLE = 0x00000004;
    public static final int VISIBLE = 0x00000000;
    public static final int FACE_TYPE_FRONT = 0;
    public static final int FACE_TYPE_BACK = 1;
    /**
     * Homogeneous origin (w = 1). globalToLocal multiplies it by AABB_MATRIX to find where this
     * view's origin lands on screen.
     */
    public static final float[] sPointZero = {0, 0, 0, 1};
    /**
     * Scratch output of that multiplication. Because it is static, every instance shares it and
     * each globalToLocal call overwrites it.
     */
    public static final float[] sPointCalc = {
            0, 0, 0, 1};
    /**
     * Shared scratch vector that holds the screen offset inside globalToLocal; any instance's call
     * overwrites it.
     */
    protected static Vector3 sCalNumber3d = new Vector3();
    public static final int NO_ID = -1;

    protected OnSizeChangedListener mOnSizeChangedListener;


    /**
     * Covers both the INVISIBLE and GONE bits: 0x4 | 0x8 = 0xC.
     */
    static final int VISIBILITY_MASK = 0x0000000C;
    /**
     * Next id handed out by generateViewId. It starts at 1 and is only advanced by
     * compare-and-set, so concurrent callers get distinct values.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private static final String TAG = "UIView";
    /**
     * Negative layout sizes are markers, not lengths. onMeasure treats MATCH_PARENT and
     * WRAP_CONTENT specially, and exchangedValue swaps the two bar markers for real dp heights
     * when a layout size is set.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    public static final int STATUS_BAR_HEIGHT = -3;
    public static final int NAVIGATION_BAR_HEIGHT = -4;
    protected BaseEngine mEngine;
    public RgbaColor mDefaultColor;
    public TweenChild mTweenChild;
    public RendererCommand mRendererCommand;
    /**
     * Size recorded at the end of the previous layout call; layout compares against it to decide
     * whether size-change callbacks run.
     */
    private float mOldWidth;
    private float mOldHeight;
    /**
     * Copy of the top of the parent's MatrixStack after this view's transform, taken in
     * prepareRendererBuffer. globalToLocal uses its [0] and [5] entries as x and y scale.
     */
    public float[] MODEL_MATRIX = new float[16];
    /**
     * Copy of the stack's inverse translation; it is applied after DRAW_MATRIX to form
     * AABB_MATRIX.
     */
    public float[] OFFSET_MATRIX = new float[16];
    public final float MIN_SCROLLER_DISTANCE = 10;
    /**
     * AABB_MATRIX = OFFSET_MATRIX × MATRIX_VP × MODEL_MATRIX and is rebuilt by updateAABBMatrix
     * before each hit test or point conversion. DRAW_MATRIX holds the VP × model part.
     */
    protected float[] AABB_MATRIX = new float[16];
    protected float[] DRAW_MATRIX = new float[16];
    /**
     * Local-space box used by hit tests. It only gets bounds through setAABB, which also sets
     * isAABBInit.
     */
    private OrientedBox mBoundingBox;
    protected boolean isAABBInit = false;
    private RenderType mRenderType = RenderType.TRIANGLES;
    protected UIViewContainer mParent;
    private boolean mMouseEnabled = true;
    private boolean mVisible = true;
    private boolean mVertexColorsEnabled = false;
    private boolean mDoubleSidedEnabled = false;
    private boolean mNormalsEnabled = true;
    private boolean mColorMaterialEnabled = false;
    protected boolean mDepthTestEnabled = false;
    /**
     * Tags keyed by int ids; setKeyedTag creates the array on first use.
     */
    private SparseArray<Object> mKeyedTags;
    /**
     * Forwarded to mBoundingBox.overlaps on every hit test.
     */
    private boolean doubleSidedClickEnabled = false;
    /**
     * @brief 一般情况下由于不知道3d模型的大小，所以当自身大小改变时，需要计算AABB的大小。
     * @brief 如果是固定大小的模型，可以设置为不需要计算。
     */
    protected boolean mAutoAABB = false;
    private String mName;
    private int mID = NO_ID;
    protected AttachInfo mAttachInfo;
    private Vector3 mLayout = new Vector3(0f, 0f, 0f);
    private Vector3 mPosition = new Vector3(0f, 0f, 0f);
    private Vector3 mRotation = new Vector3(0f, 0f, 0f);
    private Vector3 mScale = new Vector3(1f, 1f, 1f);
    protected Rect2 mMargin = new Rect2(0, 0, 0, 0);
    protected Rect2 mPadding = new Rect2(0, 0, 0, 0);
    /**
     * @brief 记录渲染过程中是正面还是反面
     */
    protected int mRenderFaceType = FACE_TYPE_FRONT;
    /**
     * Opacity on a 0 to 255 scale, clamped by alpha(float). At 0, onDraw does not queue the render
     * command.
     */
    protected float mAlpha = 255;
    public CustomShader mShader;
    /**
     * @brief 更新进入opengl颜色，作用当前drawer.
     */
    public float mGLCalcuAlpha;
    /**
     * @brief 父层进入子层可继承参数，作用当前drawer.
     */
    protected UIViewContainer.LayoutParams mLayoutParams;
    /**
     * Requested size as set, which may be MATCH_PARENT or WRAP_CONTENT. mWidth and mHeight hold
     * the measured results and are never negative.
     */
    protected float mLayoutWidth = 0;
    protected float mLayoutHeight = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    /**
     * When above zero and the spec is EXACTLY, onMeasure adds the supplied extent to a fixed
     * layout size.
     */
    public float mWeight = 0;
    /**
     * @brief 获取当前view 绑定的 Tag 可给定初始化参数
     */
    protected Object mTag = null;
    /**
     * @brief 当前的UIView的touch事件
     */
    protected TouchEventListener mTouchDelegate;
    /**
     * Texture chosen for the view. prepareRendererBuffer copies it into mGLStandardTexture every
     * frame, and draw clears that copy afterwards.
     */
    protected TextureBase mUIStandardTexture;
    /**
     * @brief opengl当前渲染贴图
     */
    public TextureBase mGLStandardTexture;
    /**
     * invalidate sets both flags and dispatchOnUidrawStart clears mInvalidateNext. drawUI then
     * moves mInvalidateNext into mIsInvalidate, so mIsInvalidate stays true after a frame only if
     * invalidate ran between those two calls.
     */
    protected boolean mInvalidateNext;
    protected boolean mIsInvalidate;
    protected OnClickListener mOnClickListener;
    /**
     * The stack's combined matrix, captured in prepareRendererBuffer.
     */
    public float[] MATRIX_VP = new float[16];

    public UIView(BaseEngine engine) {
        // Defaults to WRAP_CONTENT both ways. onMeasure has no branch for it, so the measured size
        // keeps its current value until set some other way.
        this(engine, WRAP_CONTENT, WRAP_CONTENT);
    }

    public UIView(BaseEngine engine, float layoutWidth, float layoutHeight) {
        // The engine, bounding box and render command are created before any layout size is set.
        // With no parent yet, the invalidateMeasure calls from the setters do nothing.
        init(engine);
        setLayoutWidth(layoutWidth);
        setLayoutHeight(layoutHeight);
    }

    public UIView(BaseEngine engine, AttributeSet attrs) {
        this(engine, attrs, 0);
    }

    public UIView(BaseEngine engine, AttributeSet attrs, int defStyleAttr) {
        this(engine, attrs, defStyleAttr, 0);
    }

    public UIView(BaseEngine engine, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Starts from the engine-only constructor, so any attribute left unset keeps WRAP_CONTENT
        // sizes and zero margins and padding.
        this(engine);
        TypedArray arr = getContext().obtainStyledAttributes(
                attrs, Styleable.UIView, defStyleAttr, defStyleRes);
        int N = arr.getIndexCount();
        // Attributes are applied in the order getIndex yields them. A side-specific padding or
        // margin read after the shorthand overrides that side, while one read before it is
        // overwritten by the shorthand.
        for (int i = 0; i < N; i++) {
            int attr = arr.getIndex(i);
            if (attr == Styleable.UIView_id) {
                mID = arr.getResourceId(attr, NO_ID);
            } else if (attr == Styleable.UIView_padding) {
                int padding = arr.getDimensionPixelSize(attr, 0);
                padding().set(padding, padding, padding, padding);
            } else if (attr == Styleable.UIView_paddingLeft) {
                padding().set(arr.getDimensionPixelSize(attr, 0), padding().top, padding().right, padding().bottom);
            } else if (attr == Styleable.UIView_paddingTop) {
                padding().set(padding().left, arr.getDimensionPixelSize(attr, 0), padding().right, padding().bottom);
            } else if (attr == Styleable.UIView_paddingRight) {
                padding().set(padding().left, padding().top, arr.getDimensionPixelSize(attr, 0), padding().bottom);
            } else if (attr == Styleable.UIView_paddingBottom) {
                padding().set(padding().left, padding().top, padding().right, arr.getDimensionPixelSize(attr, 0));
            } else if (attr == Styleable.UIView_weight) {
                mWeight = arr.getFloat(attr, 0);
            } else if (attr == Styleable.UIView_visible) {
                mVisible = arr.getBoolean(attr, true);
            } else if (attr == Styleable.UIView_margin) {
                int margin = arr.getDimensionPixelSize(attr, 0);
                margin().set(margin, margin, margin, margin);
            } else if (attr == Styleable.UIView_marginLeft) {
                margin().set(arr.getDimensionPixelSize(attr, 0), margin().top, margin().right, margin().bottom);
            } else if (attr == Styleable.UIView_marginTop) {
                margin().set(margin().left, arr.getDimensionPixelSize(attr, 0), margin().right, margin().bottom);
            } else if (attr == Styleable.UIView_marginRight) {
                margin().set(margin().left, margin().top, arr.getDimensionPixelSize(attr, 0), margin().bottom);
            } else if (attr == Styleable.UIView_marginBottom) {
                margin().set(margin().left, margin().top, margin().right, arr.getDimensionPixelSize(attr, 0));
            }
        }
        // The attributes give px and the engine lays out in dp.
        padding().set(dp(padding().left), dp(padding().top), dp(padding().right), dp(padding().bottom));
        margin().set(dp(margin().left), dp(margin().top), dp(margin().right), dp(margin().bottom));
        if (arr.hasValue(Styleable.UIView_ui_auto_aabb)) {
            // The auto-AABB flag is only touched when the attribute is present; otherwise it keeps
            // its field default.
            setAutoAABB(arr.getBoolean(Styleable.UIView_ui_auto_aabb, false));
        }
        // getLayoutDimension with a name throws when the attribute is absent, so ui_width and
        // ui_height must be supplied in XML. The negative size constants are kept as they are.
        int width = arr.getLayoutDimension(Styleable.UIView_ui_width, "ui_width");
        int height = arr.getLayoutDimension(Styleable.UIView_ui_height, "ui_height");
        setLayoutWidth(width < 0 ? width : dp(width));
        setLayoutHeight(height < 0 ? height : dp(height));
        // The TypedArray must not be read after recycle, so this stays last.
        arr.recycle();
    }

    private void drawTextureStandard() {
        // Binds to texture unit 0, so shaders sampling this texture must read unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLStandardTexture.getTextureId());
        GlUtils.checkGlErrorAgain(TAG);
    }

    // A px size from an attribute in whole dp.
    private static int dp(int px) {
        return Math.round(DimensionUtils.pxToDp(px));
    }

    // Replaces the STATUS_BAR_HEIGHT / NAVIGATION_BAR_HEIGHT placeholders with actual sizes.
    private float exchangedValue(float value) {
        if (value == STATUS_BAR_HEIGHT) {
            return DimensionUtils.statusBarHeightDp;
        } else if (value == NAVIGATION_BAR_HEIGHT) {
            return DimensionUtils.navigationBarHeightDp;
        }
        return value;
    }

    public static int generateViewId() {
        // Compare-and-set loop: if another thread moves the counter between get and compareAndSet,
        // the attempt repeats with the fresh value. Ids stay in 1..0x00FFFFFF, and after
        // 0x00FFFFFF is returned the counter restarts at 1, so ids repeat after that many calls.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private void init(BaseEngine engine) {
        this.mEngine = engine;
        // createRenderCommand is overridable and runs here during the base constructor, which is
        // before any subclass field initialisers have run.
        mBoundingBox = new OrientedBox(engine);
        mRendererCommand = createRenderCommand();
    }

    public RendererCommand createRenderCommand() {
        return new RendererCommand(this, false);
    }

    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new SparseArray<>(2);
        }
        mKeyedTags.put(key, tag);
    }

    private void updateAABBMatrix() {
        // The order matters: VP × MODEL takes model space to clip space, and OFFSET_MATRIX is then
        // applied on the left. All three inputs come from the last prepareRendererBuffer, so
        // before the first draw they are all zeros.
        Matrix.multiplyMM(DRAW_MATRIX, 0, MATRIX_VP, 0, MODEL_MATRIX, 0);
        Matrix.multiplyMM(AABB_MATRIX, 0, OFFSET_MATRIX, 0, DRAW_MATRIX, 0);
    }

    public void alpha(boolean state) {
        alpha(state ? 255 : 0);
    }

    public void alpha(float value) {
        // Clamps to [0, 255]; for example 300 becomes 255 and -5 becomes 0.
        this.mAlpha = Math.max(Math.min(value, 255), 0);
    }

    public boolean calTouchCollision(MotionEvent event) {
        // Screen coordinates are recentred against the engine's view size before the box test.
        float[] worldEvent = TouchUtils.getCenteredTouch(event, getEngine().getViewWidth(),
                getEngine().getViewHeight());
        return calTouchCollision(worldEvent[0], worldEvent[1]);
    }

    public boolean calTouchCollision(float x, float y) {
        // Rebuilds AABB_MATRIX from the last frame's matrices first, so the test uses the pose
        // last drawn.
        updateAABBMatrix();
        return mBoundingBox.overlaps(
                AABB_MATRIX,
                doubleSidedClickEnabled,
                x, y);
    }

    /**
     * MATCH_PARENT inherits the caller's spec, WRAP_CONTENT always becomes AT_MOST, and any other
     * value (a fixed size) becomes EXACTLY.
     */
    protected int calculateMeasureMode(int SPEC, float lp) {

        if (lp == MATCH_PARENT) {
            return SPEC;
        } else if (lp == WRAP_CONTENT) {
            return UIView.AT_MOST;
        } else {
            return UIView.EXACTLY;
        }
    }

    protected void checkThread() {
        // Throws unless the current thread's Looper is the main Looper. setWidth and setHeight
        // call this, so measuring must run on that thread.
        if (isMainThread()) {
            throw new RuntimeException("Only the original thread that created a view hierarchy can touch its views.");
        }
    }

    public void clearDefaultColor() {
        mDefaultColor = null;
    }

    public boolean colorMaterialEnabled() {
        return mColorMaterialEnabled;
    }

    public void colorMaterialEnabled(boolean state) {
        this.mColorMaterialEnabled = state;
        invalidate();
    }

    public void depthTestEnabled(boolean state) {
        this.mDepthTestEnabled = state;
    }

    public boolean depthTestEnabled() {
        return mDepthTestEnabled;
    }

    void dispatchAttachedToWindow(AttachInfo info) {
        // The info is stored before the hook runs, so onAttachedToWindow can read it.
        this.mAttachInfo = info;
        onAttachedToWindow();
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public void dispatchDestroy() {
        destroy();
    }

    void dispatchDetachedFromWindow() {
        // Cleared before the hook, so onDetachedFromWindow already sees no attach info.
        this.mAttachInfo = null;
        onDetachedFromWindow();
    }

    /**
     * Hook for drawing children. drawUI calls it after this view's own onDraw, while the view's
     * matrix is still pushed.
     */
    public void dispatchDrawUI(MatrixStack parentMatrix) {

    }

    public void dispatchOnUidrawEnd() {
        onUIDrawEnd();
    }

    public void dispatchOnUidrawStart() {
        // Clearing this here means only invalidate calls made during this frame carry into
        // mIsInvalidate when drawUI finishes.
        mInvalidateNext = false;
        onUIDrawStart();
    }

    /**
     * Pass the touch screen motion event down to the target view, or this
     * view if it is the target.
     *
     * @param event The motion event to be dispatched.
     * @return True if the event was handled by the view, false otherwise.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    public void doubleSidedClickEnabled(boolean state) {
        doubleSidedClickEnabled = state;
    }

    public boolean doubleSidedClickEnabled() {
        return doubleSidedClickEnabled;
    }

    public void doubleSidedEnabled(boolean state) {
        this.mDoubleSidedEnabled = state;
    }

    public boolean doubleSidedEnabled() {
        return mDoubleSidedEnabled;
    }

    public void drawElement() {

    }

    public void draw() {
        // The texture is uploaded first so the later hooks see it on the GPU. drawShader is the
        // hook that sets mShader; if it leaves mShader null, nothing is drawn.
        prepare();
        drawShader();
        if (mShader != null) {
            drawPorperty();
            drawElement();
            drawPorpertyFinish();
        }
        GlUtils.checkGlErrorAgain(TAG);
        // Shader and GL texture last one draw only. Both are cleared here, so
        // prepareRendererBuffer and drawShader must set them again before the next draw.
        mShader = null;
        mGLStandardTexture = null;
    }

    protected void drawPorperty() {

    }

    protected void drawPorpertyFinish() {

    }

    protected void drawShader() {

    }

    public void drawTexture() {

        // Binds only when a texture is set and loaded; otherwise unit 0 keeps whatever was bound
        // before.
        if (hasTexture()) {
            drawTextureStandard();
        }
    }

    public void drawUI(MatrixStack parentMatrix) {
        // An invisible view skips its own drawing and dispatchDrawUI, but still settles the
        // invalidation flags below.
        if (visible()) {
            // Push and pop bracket the view so its transform and colour do not carry over to
            // siblings.
            parentMatrix.pushMatrix();
            parentMatrix.applyColor(alpha(), getDefaultColor());
            prepareRendererBuffer(parentMatrix);
            onDraw(parentMatrix);
            dispatchDrawUI(parentMatrix);
            parentMatrix.popMatrix();
        }
        mIsInvalidate = mInvalidateNext;
        mInvalidateNext = false;
    }

    public UIView findViewById(int id) {
        // A plain view only ever matches itself.
        if (this.mID == id) return this;
        return null;
    }

    public float[] getAABBMatrix() {
        return AABB_MATRIX;
    }

    public Context getContext() {
        return mEngine.getContext();
    }

    public RgbaColor getDefaultColor() {
        return mDefaultColor;
    }

    public BaseEngine getEngine() {
        return mEngine;
    }

    public int getGLTextureId() {
        // 0 means no GL texture is set for this draw.
        return mGLStandardTexture == null ? 0 : mGLStandardTexture.getTextureId();
    }

    public float getHeight() {
        return mHeight;
    }

    public int getId() {
        return mID;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public UIViewContainer.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    protected int getMeasureHeightMode() {
        return calculateMeasureMode(UIView.EXACTLY, getLayoutHeight());
    }

    protected int getMeasureWidthMode() {
        return calculateMeasureMode(UIView.EXACTLY, getLayoutWidth());
    }

    public CustomShader getShader() {
        return mShader;
    }

    @Override
    public TweenChild getTweenChild() {
        return mTweenChild;
    }

    public float getWidth() {
        return mWidth;
    }

    public Vector3 globalRotationToLocal(Vector3 rotation) {
        // Collects this view and every ancestor up to the root, then subtracts each one's rotation
        // per axis. Example: parent z = 30, this z = 15 and input z = 90 gives 45. The input
        // vector is changed in place and returned.
        List<UIView> viewParent = new ArrayList<>();
        UIView currentParent = this;
        do {
            viewParent.add(currentParent);
            currentParent = currentParent.parent();
        } while (currentParent != null);
        for (int i = viewParent.size() - 1; i > -1; i--) {
            final Vector3 vector3 = viewParent.get(i).rotation();
            rotation.x -= vector3.x;
            rotation.y -= vector3.y;
            rotation.z -= vector3.z;
        }
        return rotation;
    }

    public Vector3 globalScaleToLocal(Vector3 scale) {
        // Divides by each scale in the chain; for example parent 2, this 0.5 and input 3 gives 3.
        // A zero scale anywhere yields Infinity or NaN under float division.
        List<UIView> viewParent = new ArrayList<>();
        UIView currentParent = this;
        do {
            viewParent.add(currentParent);
            currentParent = currentParent.parent();
        } while (currentParent != null);
        for (int i = viewParent.size() - 1; i > -1; i--) {
            final Vector3 vector3 = viewParent.get(i).scale();
            scale.x /= vector3.x;
            scale.y /= vector3.y;
            scale.z /= vector3.z;
        }
        return scale;
    }

    public Vector3 globalToLocal(Vector3 globalPoint) {
        // The caller's vector is recentred in place by TouchUtils, then modified further and
        // returned.
        TouchUtils.centerPoint(getEngine(), globalPoint);
        updateAABBMatrix();
        // Maps this view's origin through AABB_MATRIX, divides by w to get normalised device
        // coordinates, then scales by half the view size to get pixels and converts to dp.
        // Example: NDC x = 0.5 on a 1080 px wide view gives 270 px before the dp conversion.
        Matrix.multiplyMV(sPointCalc, 0, AABB_MATRIX, 0, sPointZero, 0);
        final float offsetX = DimensionUtils.pxToDp(sPointCalc[0] / sPointCalc[3] * getEngine().getViewWidth() / 2);
        final float offsetY = DimensionUtils.pxToDp(sPointCalc[1] / sPointCalc[3] * getEngine().getViewHeight() / 2);
        sCalNumber3d.set(offsetX, offsetY, 0);
        globalPoint.subtract(sCalNumber3d);
        // Divides by the x and y diagonal entries of MODEL_MATRIX to undo scaling and sets z to 0;
        // rotation is not taken out.
        globalPoint.set(globalPoint.x / MODEL_MATRIX[0], globalPoint.y / MODEL_MATRIX[5], 0);

        return globalPoint;
    }

    public boolean hasTexture() {
        return mGLStandardTexture != null && mGLStandardTexture.isLoaded();
    }

    public void invalidate() {
        // Marks every ancestor as well, so a change anywhere flags the whole chain up to the root.
        mIsInvalidate = true;
        mInvalidateNext = true;
        if (mParent != null) {
            mParent.invalidate();
        }
    }

    public void invalidateMeasure() {
        // Only forwards to the parent; without a parent nothing happens.
        if (mParent != null) {
            mParent.invalidateMeasure();
        }
    }

    public boolean isInitAABB() {
        return isAABBInit;
    }

    // True when called from a thread other than the main thread.
    protected boolean isMainThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    public Vector3 layout() {
        return mLayout;
    }

    /**
     * Adds the layout offsets of this view and every ancestor; position, rotation and scale are
     * not applied. The passed vector is changed in place.
     */
    public Vector3 localLayoutToGlobal(Vector3 globalPoint) {
        UIView currentParent = this;
        do {
            final Vector3 vector3 = currentParent.layout();
            globalPoint.x += vector3.x;
            globalPoint.y += vector3.y;
            globalPoint.z += vector3.z;
            currentParent = currentParent.parent();
        } while (currentParent != null);
        return globalPoint;
    }

    public Vector3 localRotationToGlobal(Vector3 rotation) {
        // Adds this view's rotation and every ancestor's, per axis, into the passed vector.
        UIView currentParent = this;
        do {
            final Vector3 vector3 = currentParent.rotation();
            rotation.x += vector3.x;
            rotation.y += vector3.y;
            rotation.z += vector3.z;
            currentParent = currentParent.parent();
        } while (currentParent != null);
        return rotation;
    }

    public Vector3 localScaleToGlobale(Vector3 scale) {
        UIView currentParent = this;
        do {
            // Multiplies in this view's scale and every ancestor's, per axis; the passed vector is
            // changed in place.
            scale.x *= currentParent.scale().x;
            scale.y *= currentParent.scale().y;
            scale.z *= currentParent.scale().z;
            currentParent = currentParent.parent();
        } while (currentParent != null);
        return scale;
    }

    public void layout(float parentWidth, float parentHeight) {
        // onLayout runs first, so the size-change handling sees the size it settles on. On the
        // first call the old size is 0, so any non-zero size triggers the callbacks.
        onLayout(parentWidth, parentHeight);
        if (mOldWidth != mWidth || mOldHeight != mHeight) {
            if (mAutoAABB) {
                // Refits the hit box to width × height centred on the origin; for example 200 ×
                // 100 gives x in [-100, 100] and y in [-50, 50].
                setAABB(mWidth, mHeight);
            }

            if (null != mOnSizeChangedListener) {
                // The external listener is notified before the overridable onSizeChange.
                mOnSizeChangedListener.onSizeChange(mWidth, mHeight, mOldWidth, mOldHeight);
            }
            onSizeChange(mWidth, mHeight, mOldWidth, mOldHeight);
        }
        mOldWidth = mWidth;
        mOldHeight = mHeight;
    }

    public Rect2 margin() {
        return mMargin;
    }

    public void measure(int widthMeasureSpec, float width, int heightMeasureSpec, float height) {
        onMeasure(widthMeasureSpec, width, heightMeasureSpec, height);
    }

    public void measureChild() {
        // Re-measures with its own current size as the available extent. The modes come from
        // calculateMeasureMode with EXACTLY as the MATCH_PARENT default.
        measure(getMeasureWidthMode(), mWidth, getMeasureHeightMode(), mHeight);
    }

    public void measureSelf() {
        // Asks the parent to re-measure its children instead of measuring alone; without a parent
        // nothing happens.
        if (parent() != null) {
            parent().measureChild();
        }
    }

    public void mouseEnabled(boolean state) {
        this.mMouseEnabled = state;
    }

    public boolean mouseEnabled() {
        return mMouseEnabled;
    }

    public String name() {
        return mName;
    }

    public void name(String name) {
        this.mName = name;
    }

    public boolean normalsEnabled() {
        return mNormalsEnabled;
    }

    public void normalsEnabled(boolean state) {
        this.mNormalsEnabled = state;
    }

    public void onAttachedToWindow() {
        // Attach and configuration changes both lead to onLayoutParaChanged.
        onLayoutParaChanged();
    }

    /**
     * Called by the view system when the configuration changes.
     *
     * @param newConfig The new device configuration.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        onLayoutParaChanged();
    }

    public void destroy() {
    }

    public void onDetachedFromWindow() {
    }

    protected void onFinishInflate() {
    }

    public void onHidePress() {

    }

    public void onLayout(float parentWidth, float parentHeight) {
    }

    public void onLayoutParaChanged() {
    }

    public void onDraw(MatrixStack parentMatrix) {
        if (alpha() > 0) {
            // Only queues the command on the stack. At alpha 0 it is skipped, although
            // prepareRendererBuffer has already captured this frame's matrices.
            parentMatrix.addCommand(mRendererCommand);
        }
    }

    public void onShowPress() {

    }

    public void onSizeChange(float width, float height, float oldWidth, float oldHeight) {

    }

    public void onUIDrawEnd() {

    }

    public void onUIDrawStart() {

    }

    public void onMeasure(int widthMeasureSpec, float width, int heightMeasureSpec, float height) {
        // A fixed size uses the layout size, plus the supplied extent when the spec is EXACTLY and
        // weight is positive. Example: layout width 100, weight 1, EXACTLY with width 50 gives
        // 150. MATCH_PARENT with AT_MOST gives 0 and with EXACTLY takes the extent. WRAP_CONTENT
        // matches no branch, so the size is left unchanged.
        if (mLayoutWidth >= 0) {
            setWidth(mLayoutWidth + (widthMeasureSpec == UIView.EXACTLY && mWeight > 0 ? width : 0));
        } else if (mLayoutWidth == MATCH_PARENT && widthMeasureSpec == UIView.AT_MOST) {
            setWidth(0);
        } else if (mLayoutWidth == MATCH_PARENT && widthMeasureSpec == UIView.EXACTLY) {
            setWidth(width);
        }
        if (mLayoutHeight >= 0) {
            setHeight(mLayoutHeight + (heightMeasureSpec == UIView.EXACTLY && mWeight > 0 ? height : 0));
        } else if (mLayoutHeight == MATCH_PARENT && heightMeasureSpec == UIView.AT_MOST) {
            setHeight(0);
        } else if (mLayoutHeight == MATCH_PARENT && heightMeasureSpec == UIView.EXACTLY) {
            setHeight(height);
        }
    }

    /**
     * Implement this method to handle touch screen motion events.
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Without a delegate the event is reported as unhandled.
        if (null != mTouchDelegate) {
            return mTouchDelegate.onTouchEvent(event);
        }
        return false;
    }

    public Rect2 padding() {
        return mPadding;
    }

    public UIViewContainer parent() {
        return mParent;
    }

    public void parent(UIViewContainer parent) {
        this.mParent = parent;
    }

    public Vector3 position() {
        return mPosition;
    }

    public void prepare() {
        // Uploads every time draw runs whenever a GL texture is set for this frame.
        if (mGLStandardTexture != null) {
            mGLStandardTexture.upload();
            GlUtils.checkGlErrorAgain(TAG);
        }
    }

    public void prepareRendererBuffer(MatrixStack parentMatrix) {
        // Transform order is layout offset, then position, then rotations about X, Y and Z in that
        // order, then scale. Zero angles skip their rotate call.
        parentMatrix.translate(mLayout.x, mLayout.y, mLayout.z);
        parentMatrix.translate(mPosition.x, mPosition.y, mPosition.z);
        if (mRotation.x != 0) {
            parentMatrix.rotate(mRotation.x, 1, 0, 0);
        }
        if (mRotation.y != 0) {
            parentMatrix.rotate(mRotation.y, 0, 1, 0);
        }
        if (mRotation.z != 0) {
            parentMatrix.rotate(mRotation.z, 0, 0, 1);
        }
        parentMatrix.scale(mScale.x, mScale.y, mScale.z);
        // Snapshots the stack now because later pushes and pops overwrite it; hit tests and
        // globalToLocal read these copies.
        System.arraycopy(parentMatrix.combinedMatrix, 0, MATRIX_VP, 0, 16);
        System.arraycopy(parentMatrix.matrixStack, parentMatrix.matrixTop, MODEL_MATRIX, 0, 16);
        System.arraycopy(parentMatrix.inverseTranslation, 0, OFFSET_MATRIX, 0, 16);
        /**
         * 计算进入渲染的alpha值
         */
        mGLCalcuAlpha = parentMatrix.getColor().alpha * (mAlpha / 255f);
        if (null != mUIStandardTexture) {
            mUIStandardTexture.draw();
        }
        mGLStandardTexture = mUIStandardTexture;
    }

    /**
     * Remove this view from its parent
     */
    public void removeFromParent() {
        if (mParent != null) {
            // The parent removes the child first, and then the back-reference is cleared.
            mParent.removeChild(this);
            mParent = null;
        }
    }

    public void renderType(RenderType renderType) {
        mRenderType = renderType;
    }

    public RenderType renderType() {
        return mRenderType;
    }

    public Vector3 rotation() {
        return mRotation;
    }

    public Vector3 scale() {
        return mScale;
    }

    public void setAABB(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        mBoundingBox.setBounds(minX, minY, minZ, maxX, maxY, maxZ);
        isAABBInit = true;
    }

    public void setAABB(float width, float height) {
        // A non-positive size only logs a warning and leaves the previous box and isAABBInit
        // unchanged.
        if (width <= 0 || height <= 0) {
            Logger.warn(TAG, "AABB width or height must be > 0 ");
        } else {
            final float halfWidth = width / 2f;
            final float halfHeight = height / 2f;
            setAABB(-halfWidth, -halfHeight, 0, halfWidth, halfHeight, 0);
        }
    }

    public void setAutoAABB(boolean state) {
        this.mAutoAABB = state;
    }

    public void setDefaultColor(RgbaColor rgbaColor) {
        this.mDefaultColor = rgbaColor;
    }

    public void setHeight(float height) {
        checkThread();
        // Negative sizes are stored as 0.
        mHeight = Math.max(0, height);
    }

    public void setId(int id) {
        mID = id;
        // Passing NO_ID asks for a generated id instead.
        if (mID == NO_ID) {
            mID = generateViewId();
        }
    }

    public void setLayoutHeight(float height) {
        // Bar-height markers are converted to dp here; MATCH_PARENT and WRAP_CONTENT are stored as
        // they are.
        mLayoutHeight = exchangedValue(height);
        invalidateMeasure();
    }

    public void setLayoutParams(UIViewContainer.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        mLayoutParams = params;
    }

    public void setLayoutWidth(float width) {
        mLayoutWidth = exchangedValue(width);
        invalidateMeasure();
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        if (mOnClickListener != null) {
            // The handler forwards press show and hide to this view's hooks. It reads
            // mOnClickListener at tap time and calls it with this view.
            GestureTouchHandler scaleTouchHandler = new GestureTouchHandler(getEngine().getContext()) {
                @Override
                public void onHidePress(MotionEvent e) {
                    UIView.this.onHidePress();
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    UIView.this.onShowPress();
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (null != mOnClickListener) {
                        mOnClickListener.onClick(UIView.this);
                    }
                    return super.onSingleTapUp(e);
                }
            };
            // Turns on box refitting so the hit box follows the size at the next size change. It
            // stays on if the listener is later set to null.
            setAutoAABB(true);
            setTouchDelegate(scaleTouchHandler);
        } else {
            setTouchDelegate(null);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        mOnSizeChangedListener = onSizeChangedListener;
    }

    public void setRenderFaceType(int renderFaceType) {
        this.mRenderFaceType = renderFaceType;
    }

    public void setTag(int key, final Object tag) {
        // Rejects keys whose top byte is 0 or 1, such as 0x01000005; keys with a higher top byte
        // are accepted.
        if ((key >>> 24) < 2) {
            throw new IllegalArgumentException("The key must be an application-specific "
                    + "resource id.");
        }

        setKeyedTag(key, tag);
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setTouchDelegate(TouchEventListener touchDelegate) {
        this.mTouchDelegate = touchDelegate;
    }

    @Override
    public void setTweenChild(TweenChild tweenChild) {
        this.mTweenChild = tweenChild;
    }

    public void setWidth(float width) {
        checkThread();
        mWidth = Math.max(0, width);
    }

    public void setZOrderOnTop() {
        // Removing and then re-adding places the view wherever the parent's addChild puts new
        // children.
        if (parent() != null) {
            UIViewContainer parent = parent();
            parent.removeChild(this);
            parent.addChild(this);
        }
    }

    public TextureBase texture() {
        return mUIStandardTexture;
    }

    public void texture(TextureBase texture) {
        this.mUIStandardTexture = texture;
    }

    public Vector3 toObjectPosition(MotionEvent event) {
        // Passes the raw event coordinates; globalToLocal recentres them.
        return globalToLocal(new Vector3(event.getX(), event.getY(), 0));
    }

    public TweenManager tween() {
        return mEngine.getTweenManager();
    }

    public boolean vertexColorsEnabled() {
        return mVertexColorsEnabled;
    }

    public void vertexColorsEnabled(Boolean state) {
        this.mVertexColorsEnabled = state;
    }

    public boolean visible() {
        return mVisible;
    }

    public void visible(Boolean b) {
        if (b != mVisible) {
            mVisible = b;
        }
    }

    public float alpha() {
        return mAlpha;
    }

    public interface OnClickListener {

        void onClick(UIView view);
    }

    public interface OnSizeChangedListener {

        void onSizeChange(float width, float height, float oldWidth, float oldHeight);
    }
}
