/*
 * Holds an ordered list of child views plus an optional background view, and carries them through
 * the shared view lifecycle: attach, detach, destroy, configuration changes, measure, layout, draw
 * and touch dispatch. Measuring runs the children first. The container then sizes itself from its
 * layout size or from its largest visible child, and finally sizes the background to match.
 * Drawing paints the background, then the children in list order, while touch hit testing walks
 * the list backwards so the last drawn child is tried first. A touch owner found during a gesture
 * keeps receiving events until ACTION_UP or ACTION_CANCEL clears it.
 */
package com.ai.engine.base.primitives;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import ui.engine.core.BaseEngine;
import app.render.matrix.MatrixStack;
import ui.resources.Styleable;

import com.ai.engine.base.widget.GlassView;
import app.render.geom.RgbaColor;

import java.util.ArrayList;

/**
 * 包含子组件的ui组件，
 * 支持多个子控件
 * 支持子组件布局
 */
public class UIViewContainer extends UIView {
    /**
     * List order is the paint order, so later children draw over earlier ones and are hit tested
     * before them. The list is also handed out directly by children().
     */
    protected ArrayList<UIView> mChildren = new ArrayList<>();

    /**
     * Drawn under the children and sized to the container in saveMeasureValue. It is kept out of
     * mChildren, so it never takes part in hit testing, findViewById or child size calculations.
     */
    protected UIView mBackground;
    // 触摸事件拦截对象，手指弹起或者取消时置空
    protected UIView mTouchTarget = null;

    /**
     * Set through requestDisallowInterceptTouchEvent and reset on every ACTION_DOWN; while true,
     * onInterceptTouchEvent is not consulted.
     */
    protected boolean mDisallowIntercept = false;

    /**
     * Fills the parent in both directions by default.
     */
    public UIViewContainer(BaseEngine engine) {
        this(engine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public UIViewContainer(BaseEngine engine, float width, float height) {
        super(engine, width, height);
    }

    public UIViewContainer(BaseEngine engine, AttributeSet attrs) {
        this(engine, attrs, 0);
    }

    public UIViewContainer(BaseEngine engine, AttributeSet attrs, int defStyleAttr) {
        this(engine, attrs, defStyleAttr, 0);
    }

    public UIViewContainer(BaseEngine engine, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(engine, attrs, defStyleAttr, defStyleRes);

        // Attributes are handled in the order the TypedArray returns them. If both background
        // attributes are present, the first one creates the background view (ArrayView or
        // GlassView) and the second only recolors it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.UIViewContainer, defStyleAttr,
                defStyleRes);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == Styleable.UIViewContainer_backgroundColor) {
                this.setBackgroundColor(a.getColor(attr, 0));

            }else if (attr == Styleable.UIViewContainer_backgroundBlurColor) {
                this.setBackgroundBlurColor(a.getColor(attr, 0));

            }
        }
        a.recycle();
    }


    /**
     * Picks the final size on one axis. In AT_MOST mode the size wraps the largest visible child
     * plus padding: children 80 and 120 wide with 10 of horizontal margin each and 20 of
     * horizontal padding give max(90, 130) + 20 = 150. Otherwise a fixed layout size is used, and
     * the offered size is added on top only when the parent mode is EXACTLY and the weight is
     * positive: layout width 100, inner width 50 and weight 1 give 150, while weight 0 gives 100.
     * MATCH_PARENT takes the offered size as is.
     */
    private float calculateMeasureResult(int mode, int atMode, float contentSize,
                                         float measureSize, boolean horizontal) {
        float result;
        if (mode == AT_MOST) {
            //如果父控件不限制子控件尺寸，设置为所有子控件最大尺寸
            result = (horizontal ? getChildMaxWidth() : getChildMaxHeight()) + (horizontal ? mPadding.horizontal() : mPadding.vertical());
        } else {

            if (contentSize != ViewGroup.LayoutParams.MATCH_PARENT) {
                //父测量模式为 1 且设置了权重时，在测量尺寸上叠加自身尺寸，否则只用自身尺寸
                boolean canWrapWeightChild = atMode == EXACTLY && mWeight > 0;
                result = (canWrapWeightChild ? measureSize : 0) + contentSize;
            } else {
                result = measureSize;
            }
        }
        return result;
    }

    /**
     * Ends ownership of the gesture, so the next ACTION_DOWN runs interception and hit testing
     * from scratch.
     */
    private void checkNeedToClearTouchTarget(int action) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchTarget = null;
        }
    }

    /**
     * Removing a view that is not a child throws instead of doing nothing, so a double removal
     * fails. The parent link is cleared before the detach notice goes out, and that notice is sent
     * only when this container is itself attached.
     */
    private void removeViewInternal(UIView child) {
        boolean result = mChildren.remove(child);
        if(!result){
            throw new RuntimeException("UIViewContainer remove child failed : child not exist");
        }

        child.parent(null);
        if (mAttachInfo != null) {
            child.dispatchDetachedFromWindow();
        }
    }

    /**
     * 添加子控件到树上面，初始化子组件布局参数，建立父子关系
     */
    public void addChild(UIView child) {
        addChild(child, -1);
    }

    public void addChild(UIView child, LayoutParams params) {
        addChild(child, -1, params);
    }

    /**
     * Keeps the child's own layout params when it has some, and falls back to
     * generateDefaultLayoutParams otherwise; an override that returns null there makes this throw.
     */
    public void addChild(UIView child, int position) {
        LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
            if (layoutParams == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        addChild(child, position, layoutParams);
    }

    public void addChild(UIView child, int position, LayoutParams params) {
        addViewInternal(child, position, params);
    }

    /**
     * A view can have only one parent, so adding a view that still has a parent throws and it must
     * be removed first. Negative indexes append. Other indexes insert and shift later children,
     * and an index above the size makes ArrayList throw. The attach notice is sent before
     * setLayoutParams runs, so a child is attached before its params are applied.
     */
    protected void addViewInternal(UIView child, int index,
                                   LayoutParams params) {
        if (child.parent() != null) {
            throw new RuntimeException("addChild error , target parent is not null :" + child.parent());
        }

        if (index < 0) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        child.parent(this);

        if (mAttachInfo != null) {
            child.dispatchAttachedToWindow(mAttachInfo);
        }
        //设置子控件的布局属性
        child.setLayoutParams(params);
    }

    /**
     * Returns the live list, not a copy. Adding or removing through it bypasses the parent link
     * and the attach and detach handling done by addChild and removeChild.
     */
    public ArrayList<UIView> children() {
        return mChildren;
    }

    public boolean containsChild(UIView child) {
        return mChildren.contains(child);
    }

    /**
     * Children are destroyed before the container's own destroy runs.
     */
    @Override
    public void destroy() {
        for (int i = 0; i < getChildrenSize(); i++) {
            getChildAt(i).destroy();
        }
        super.destroy();
    }

    /**
     * The container is notified before its children, and the children are notified from last to
     * first; detach below uses the same order.
     */
    @Override
    void dispatchAttachedToWindow(AttachInfo info) {
        super.dispatchAttachedToWindow(info);
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            UIView child = mChildren.get(i);
            child.dispatchAttachedToWindow(info);
        }
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
        int childCount = getChildrenSize();
        for (int i = 0; i < childCount; ++i) {
            UIView child = mChildren.get(i);
            child.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void dispatchDestroy() {
        super.dispatchDestroy();
        final int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            mChildren.get(i).dispatchDestroy();
        }
    }

    @Override
    void dispatchDetachedFromWindow() {
        super.dispatchDetachedFromWindow();
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            UIView child = mChildren.get(i);
            child.dispatchDetachedFromWindow();
        }
    }

    /**
     * Order sets the stacking: the background first so it lies behind everything, then the padding
     * shift from onDispatchDrawUIstart, then the children in list order. Because the shift is
     * pushed after the background is drawn, it moves only the children.
     */
    @Override
    public void dispatchDrawUI(MatrixStack matrixStack) {

        if(mBackground != null){
            mBackground.drawUI(matrixStack);
        }

        onDispatchDrawUIstart(matrixStack);
        final int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            mChildren.get(i).drawUI(matrixStack);
        }
        onDispatchDrawUIend(matrixStack);
    }

    /**
     * A hidden container stops the start and end notices at itself, and its children are not
     * visited.
     */
    @Override
    public void dispatchOnUidrawEnd() {
        super.dispatchOnUidrawEnd();
        if (visible()) {
            final int count = mChildren.size();
            for (int i = 0; i < count; i++) {
                mChildren.get(i).dispatchOnUidrawEnd();
            }
        }
    }

    @Override
    public void dispatchOnUidrawStart() {
        super.dispatchOnUidrawStart();
        if (visible()) {
            final int count = mChildren.size();
            for (int i = 0; i < count; i++) {
                mChildren.get(i).dispatchOnUidrawStart();
            }
        }
    }

    /**
     * Routes one event in this order. A container that already owns the gesture handles the event
     * itself. Otherwise onInterceptTouchEvent may take it over. Otherwise a child that owns the
     * gesture gets it. Otherwise the children are hit tested from last to first, and finally the
     * container tries its own onTouchEvent. Whoever accepts the event becomes mTouchTarget.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        //down事件重置当前点击对象
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no owner and with interception allowed again. The next
            // steps re-run interception and hit testing.
            mTouchTarget = null;
            mDisallowIntercept = false;
        }

        if (mTouchTarget == this) {
            //如果当前容器就是接管了touch事件的对象，直接处理事件
            boolean onTouchEvent = mTouchTarget.onTouchEvent(event);
            // Clearing after delivery lets the owner still receive the ACTION_UP or ACTION_CANCEL
            // that ends the gesture.
            checkNeedToClearTouchTarget(action);
            return onTouchEvent;
        }

        if (!mDisallowIntercept && onInterceptTouchEvent(event)) {//检测onInterceptTouchEvent是否需要拦截事件
            // The previous owner gets this same event object rewritten to ACTION_CANCEL so it can
            // end its gesture; the container owns the events that follow.
            if (mTouchTarget != null) {
                //发送取消事件给之前获得touch的对象
                event.setAction(MotionEvent.ACTION_CANCEL);
                mTouchTarget.dispatchTouchEvent(event);
            }
            //代表当前容器view将事件拦截
            mTouchTarget = this;
            // Uses the action read on entry, not the rewritten one. For example, an interception
            // during ACTION_MOVE leaves the container as owner for the rest of the gesture.
            checkNeedToClearTouchTarget(action);
            return true;
        }

        if (mTouchTarget != null) {
            //已经有子控件拥有此事件的所有权，直接传递
            boolean handle = mTouchTarget.dispatchTouchEvent(event);
            checkNeedToClearTouchTarget(action);
            return handle;
        }

        //遍历子控件是否有触摸到的
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            UIView child = mChildren.get(i);
            if (!child.visible()) {
                continue;
            }
            // Hidden children were skipped above. A child whose hit box has not been initialized
            // gets the event without a collision test; a child with a box must contain the touch
            // point.
            if (child.isInitAABB() && !child.calTouchCollision(event)) {
                continue;
            }
            // The first child that accepts, scanning from the top of the paint order, becomes the
            // owner, and the remaining children are not tried.
            boolean handle = child.dispatchTouchEvent(event);
            if (handle) {
                //子组件触摸寻找出来，触摸事件分发给子控件来处理
                mTouchTarget = child;
                checkNeedToClearTouchTarget(action);
                return true;
            }
        }

        //如果既没有自己拦截也没有子控件接受，交给自己处理
        if (onTouchEvent(event)) {
            mTouchTarget = this;
            checkNeedToClearTouchTarget(action);
            return true;
        }
        checkNeedToClearTouchTarget(action);
        return false;
    }

    @Override
    public void draw() {
        super.draw();
        if(mBackground != null){
            mBackground.draw();
        }
    }

    /**
     * When the base lookup matches, the container itself is returned. Otherwise children are
     * searched from last to first and the first non-null result is returned, so with duplicate ids
     * the later child in the list wins.
     */
    @Override
    public UIView findViewById(int id) {
        final UIView v = super.findViewById(id);
        if (v != null) {
            return this;
        }
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            UIView child = mChildren.get(i);
            UIView r = child.findViewById(id);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * Used by addChild when a child arrives with no layout params; overriding this changes what
     * such children receive.
     */
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(mEngine.getContext(), attrs);
    }

    /**
     * Passes the params through unchanged.
     */
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p;
    }

    public UIView getBackground(){
        return mBackground;
    }

    public UIView getChildAt(int index) {
        return mChildren.get(index);
    }

    /**
     * Scans in list order and returns the first match, so with duplicate names the earliest child
     * wins, unlike findViewById.
     */
    public UIView getChildByName(String name) {
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i).name().equals(name)) {
                return mChildren.get(i);
            }
        }
        return null;
    }

    public int getChildIndexOf(UIView child) {
        return mChildren.indexOf(child);
    }

    /**
     * Hidden children are ignored, and an empty or all-hidden container yields 0. The result uses
     * heights from the last measure, so the children must be measured first.
     */
    protected float getChildMaxHeight() {
        int count = mChildren.size();
        float size = 0;
        float height;
        for (int i = 0; i < count; i++) {
            UIView child = mChildren.get(i);

            if (child.visible()) {
                height = child.getHeight() + child.margin().vertical();
                size = Math.max(height, size);
            }
        }
        return size;
    }

    /**
     * Width counterpart of getChildMaxHeight, adding horizontal margins instead of vertical ones.
     */
    protected float getChildMaxWidth() {
        int count = mChildren.size();
        float size = 0;
        float width;
        for (int i = 0; i < count; i++) {
            UIView child = mChildren.get(i);

            if (child.visible()) {
                width = child.getWidth() + child.margin().horizontal();
                size = Math.max(width, size);
            }
        }
        return size;
    }

    public int getChildrenSize() {
        return mChildren.size();
    }

    /**
     * Finds the topmost child whose hit box contains the event, without changing touch state.
     * Unlike dispatchTouchEvent, it does not check visibility and it skips children whose box is
     * not initialized.
     */
    public UIView getTouchChildTarget(MotionEvent event) {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            UIView child = mChildren.get(i);
            if (child.isInitAABB() && child.calTouchCollision(event)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Every visible child gets the same modes and inner sizes; the container does not split space
     * between them.
     */
    protected void measureChild(
            int mode, float innerWidth, int modeV, float innerHeight) {
        final int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            UIView child = mChildren.get(i);
            if (!child.visible()) {
                continue;
            }

            child.measure(mode, innerWidth, modeV, innerHeight);
        }
    }

    protected void onDispatchDrawUIend(MatrixStack matrixStack) {

    }

    protected void onDispatchDrawUIstart(MatrixStack matrixStack) {
        //按左右、上下内边距之差的一半平移内容
        if(!padding().isEmpty()){
            // For example, padding of left 20, right 10, top 10 and bottom 30 shifts content by 5
            // on x and 10 on y, while equal opposite paddings cause no shift.
            matrixStack.translate((padding().left - padding().right) / 2,(padding().bottom - padding().top) / 2,0);
        }
    }

    @Override
    public void onDraw(MatrixStack matrixStack) {
    }

    /**
     * Children and background are laid out against the container's full measured size, not the
     * size minus padding. Hidden children are not laid out.
     */
    @Override
    public void onLayout(float parentWidth, float parentHeight) {
        super.onLayout(parentWidth, parentHeight);
        int size = mChildren.size();
        for (int i = 0; i < size; i++) {
            UIView child = mChildren.get(i);
            if (child.visible()) {
                child.layout(getWidth(), getHeight());
            }
        }
        if(mBackground != null){
            mBackground.layout(getWidth(), getHeight());

        }
    }

    /**
     * Children are measured before the container sizes itself, because the AT_MOST branch of
     * calculateMeasureResult reads the children's freshly measured sizes.
     */
    @Override
    public void onMeasure(int measureMode, float innerWidth, int measureModeV, float innerHeight) {
        int widthMode = calculateMeasureMode(measureMode, mLayoutWidth);
        int hegithMode = calculateMeasureMode(measureModeV, mLayoutHeight);

        float contentWidth;
        // MATCH_PARENT and WRAP_CONTENT both offer the parent's inner size to the children; a
        // fixed size offers itself.
        if (mLayoutWidth == ViewGroup.LayoutParams.MATCH_PARENT || mLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            contentWidth = innerWidth;
        }else {
            contentWidth = mLayoutWidth;
        }
        float contentHeight;
        if (mLayoutHeight == ViewGroup.LayoutParams.MATCH_PARENT || mLayoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            contentHeight = innerHeight;
        }else {
            contentHeight = mLayoutHeight;
        }

        // Children get the content size minus padding, floored at 0. A fixed width of 200 with 40
        // of horizontal padding offers 160, and padding of 250 offers 0.
        measureChild(widthMode, Math.max(contentWidth - padding().horizontal(), 0), hegithMode, Math.max(contentHeight - padding().vertical(), 0));

        float width = this.calculateMeasureResult(widthMode, measureMode, mLayoutWidth, innerWidth, true);
        float height = this.calculateMeasureResult(hegithMode, measureModeV, mLayoutHeight, innerHeight, false);


        saveMeasureValue(width, height);
    }



    @Override
    public void prepare() {
        // Only the background is prepared here, and only while the container is visible.
        super.prepare();
        if(visible()){
            if(mBackground != null){
                mBackground.prepare();
            }
        }
    }

    /**
     * Works from a snapshot array because each removal shrinks mChildren. Children are removed
     * from first to last.
     */
    public void removeAllChild() {
        UIView[] views = new UIView[mChildren.size()];
        mChildren.toArray(views);
        for (int i = 0; i < views.length; ++i) {
            removeViewInternal(views[i]);
        }
    }

    public void removeChild(UIView child) {
        removeViewInternal(child);
    }

    public void removeChildAt(int index) {
        // An index out of range makes ArrayList throw before anything is removed.
        UIView child = mChildren.get(index);
        removeViewInternal(child);
    }

    /**
     * The request propagates up to the root so that no ancestor intercepts the rest of the
     * gesture. Each container's flag is reset on its next ACTION_DOWN.
     */
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mDisallowIntercept = disallowIntercept;
        if (parent() != null) {
            parent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * The background is measured EXACTLY to the container's final size, so it covers the container
     * whatever its own layout size.
     */
    protected void saveMeasureValue(float width, float height) {
        this.setWidth(width);
        this.setHeight(height);
        if(mBackground != null){
            mBackground.measure(EXACTLY, width, EXACTLY, height);
        }
    }

    /**
     * The old background's parent link is cleared before the swap. A new non-null background
     * requests a new measure, while passing null only clears.
     */
    public void setBackground(UIView background){
        if(mBackground != null){
            mBackground.parent(null);
        }

        mBackground = background;

        if(mBackground != null){
            mBackground.parent(this);
            invalidateMeasure();
        }
    }

    /**
     * Creates a GlassView background when none exists. If a background of any type already exists,
     * only its color changes. setBackgroundColor does the same with ArrayView, so whichever call
     * comes first fixes the background type.
     */
    public void setBackgroundBlurColor( int color){
        if(mBackground == null){
            GlassView glassView = new GlassView(getEngine(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setBackground(glassView);
        }

        mBackground.setDefaultColor(new RgbaColor(color));
    }

    public void setBackgroundColor(int color){
        if(mBackground == null){
            ArrayView arrayView = new ArrayView(getEngine(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setBackground(arrayView);
        }

        mBackground.setDefaultColor(new RgbaColor(color));
    }

    /**
     * Never intercepts by default, so events flow to the children unless an override returns true.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Resolves one axis. A positive layout size wins, MATCH_PARENT and WRAP_CONTENT both take the
     * offered size, and anything else (0 or another negative) gives 0. For example, (300, 120)
     * gives 120 and (300, MATCH_PARENT) gives 300.
     */
    protected float getMeasureValue(float measureSize, float layoutSize) {
        if (layoutSize > 0) {
            return layoutSize;
        }
        if (layoutSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            return measureSize;
        }
        if (layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return measureSize;
        }
        return 0;
    }

    /**
     * Carries no data of its own. addChild hands an instance to each child's setLayoutParams.
     */
    public static class LayoutParams {
        public LayoutParams() {

        }

        public LayoutParams(LayoutParams source) {
        }

        public LayoutParams(Context c, AttributeSet attrs) {
        }


        public void resolveLayoutDirection(int layoutDirection) {

        }

        /**
         * Turns the two special size constants into readable names and prints any other size as a
         * number.
         */
        protected static String sizeToString(int size) {
            if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return "wrap-content";
            }
            if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
                return "match-parent";
            }
            return String.valueOf(size);
        }

        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
        }
    }

}
