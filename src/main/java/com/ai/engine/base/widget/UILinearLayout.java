/*
 * Lays out visible children one after another in a vertical or horizontal line, with optional
 * weights that share out leftover length. onMeasure measures every visible child twice. The first
 * pass is at most within the padded space, to sum weights and natural sizes. The second pass gives
 * each child either a weighted share of the leftover length or the full space. It then sets
 * mNeedLayoutChildren, and the next onLayout positions the children once by gravity and clears the
 * flag. Positions are child centres in coordinates whose origin is the layout's centre, with x
 * growing rightward and y growing upward.
 */
package com.ai.engine.base.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import ui.engine.core.BaseEngine;
import ui.resources.Styleable;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

public class UILinearLayout extends UIViewContainer{

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/**
	 * Chooses the axis along which children are summed and which gravity cases layoutChild
	 * applies.
	 */
	private int mOrientation = VERTICAL;
	/**
	 * Set by onMeasure and cleared by onLayout, so positions are recomputed only after a measure.
	 */
	private boolean mNeedLayoutChildren = false;
	
	/**
	 * Only NO_GRAVITY, TOP and BOTTOM act in vertical mode, and only NO_GRAVITY, LEFT and RIGHT in
	 * horizontal mode; any other value leaves child positions unchanged.
	 */
	protected int mGravity = Gravity.NO_GRAVITY;

	/**
	 * Mode 0 sizes to the children plus padding. Otherwise any length except -1 is used as given,
	 * plus the parent length when the parent mode is EXACTLY and this view has weight. A
	 * length of -1 keeps the parent length.
	 */
	private float calculateMeasureResult(int measureMode, int parentMode,
			float layoutExpressionValue, float parentSpaceLength,
			boolean isCalWidth) {
		// Example: with a parent mode of EXACTLY and a weight, a fixed length of 20 in a parent of
		// 300 gives 320.
		float result = parentSpaceLength;

		if (measureMode == AT_MOST)
			result = isCalWidth ? calculateWrapContentWidth(true)
					: calculateWrapContentHeight(true);
		else if (layoutExpressionValue != MATCH_PARENT)
			result = layoutExpressionValue
					+ (parentMode == EXACTLY && mWeight > 0 ? parentSpaceLength
							: 0); //有权重时加上父容器给出的长度

		return result;
	}

	/**
	 * Along the orientation the children's sizes with margins are summed; across it
	 * getChildMaxHeight is used. onMeasure passes false to get the inner content size, and
	 * calculateMeasureResult passes true to get the outer size.
	 */
	private float calculateWrapContentHeight(boolean hasPadding) {
		return (mOrientation == VERTICAL ? getChildTotalHeight()
				: getChildMaxHeight())
				+ (hasPadding ? mPadding.vertical() : 0);
	}

	private float calculateWrapContentWidth(boolean hasPadding) {
		return (mOrientation == HORIZONTAL ? getChildTotalWidth()
				: getChildMaxWidth())
				+ (hasPadding ? mPadding.horizontal() : 0);
	}
	
	private float getChildTotalHeight() {
		int childNum = mChildren.size();
		float height = 0;
		for (int i = 0; i < childNum; i++) {
			UIView child = mChildren.get(i);
			if (!child.visible())
				continue;

			// Margins count in the total, so the weighted leftover in onMeasure excludes them too.
			height += child.getHeight() + child.margin().vertical();
		}
		return height;
	}

	private float getChildTotalWidth() {
		int childNum = mChildren.size();
		float width = 0;
		for (int i = 0; i < childNum; i++) {
			UIView child = mChildren.get(i);
			if (!child.visible())
				continue;

			width += child.getWidth() + child.margin().horizontal();
		}
		return width;
	}
	
	private void layoutChild(){
		if(mOrientation == VERTICAL){
			switch(mGravity){
			case Gravity.NO_GRAVITY:
			case Gravity.TOP://子view顶部对齐
				{
					int childNum = mChildren.size();
					// Starts at the inner top edge. Each child's centre sits half its height plus
					// its top margin below the cursor, and the cursor then drops by its height
					// plus both margins. Example: height 100, top padding 10 and a 20-high child
					// with no margin put that child's centre at y 30, and the next child starts at
					// 20.
					float startY = getHeight()/2f - mPadding.top;
					for(int i=0;i<childNum;i++){
						UIView child = mChildren.get(i);
						if(!child.visible())
							continue;
						
						child.layout().y = startY - child.getHeight()/2f - child.margin().top;
	
						startY -= child.getHeight() + child.margin().vertical();
					}
				}
				break;
			case Gravity.BOTTOM://子view底部对齐
				{
					int childNum = mChildren.size();
					float startY = -getHeight()/2f + mPadding.bottom;
					// Walks backward up from the inner bottom edge, so the last child sits lowest
					// and the top-to-bottom order is kept.
					for(int i=childNum-1;i>=0;i--){
						UIView child = mChildren.get(i);
						if(!child.visible())
							continue;
	
						child.layout().y = startY + child.getHeight()/2f + child.margin().bottom;
						
						startY += child.getHeight() + child.margin().vertical();
					}
				}
				break;
			default:
				break;
			}
		}else{
			switch(mGravity){
			case Gravity.NO_GRAVITY:
			case Gravity.LEFT://子view左对齐
				{
					int childNum = mChildren.size();
					// Mirrors the TOP case on x, moving right from the inner left edge.
					float startX = -getWidth()/2f + mPadding.left;
					for(int i=0;i<childNum;i++){
						UIView child = mChildren.get(i);
						if(!child.visible())
							continue;
						child.layout().x = startX + child.getWidth()/2f + child.margin().left;
	
						startX += child.getWidth() + child.margin().horizontal();
					}
				}
				break;
			case Gravity.RIGHT://子view右对齐
				{
					int childNum = mChildren.size();
					float startX = getWidth()/2f - mPadding.right;
					// Walks backward from the inner right edge, so the last child sits rightmost
					// and the left-to-right order is kept.
					for(int i=childNum-1;i>=0;i--){
						UIView child = mChildren.get(i);
						if(!child.visible())
							continue;
	
						child.layout().x = startX - child.getWidth()/2f - child.margin().right;
	
						startX -= child.getWidth() + child.margin().horizontal();
					}
				}
				break;
			default:
				break;
			
			}
		}
	}
	
	@Override
	public void onLayout(float parentWidth, float parentHeight) {
		super.onLayout(parentWidth, parentHeight);
		
		// Children are placed only after a measure, using the sizes that measure set.
		if(mNeedLayoutChildren){
			layoutChild();
			mNeedLayoutChildren = false;
		}
	}

	@Override
	public void onMeasure(int widthSpec, float widthSize, int heightSpec,
			float heightSize) {
		
		int size = mChildren.size();
		int measureModeWidth = calculateMeasureMode(widthSpec, mLayoutWidth);
		int measureModeHeight = calculateMeasureMode(heightSpec, mLayoutHeight);
		
		// A fixed layout length replaces the parent's offer; MATCH_PARENT and WRAP_CONTENT take
		// the offered size.
		float parentWidth = mLayoutWidth == MATCH_PARENT || mLayoutWidth == WRAP_CONTENT ? widthSize
				: mLayoutWidth;
		float parentHeight = mLayoutHeight == MATCH_PARENT || mLayoutHeight == WRAP_CONTENT ? heightSize
				: mLayoutHeight;

		// Padding is removed and the space is clamped at zero, so children are never offered a
		// negative size.
		float layoutSpaceWidth = Math.max(parentWidth - padding().horizontal(), 0);
		float layoutSpaceHeight = Math.max(parentHeight - padding().vertical(), 0);
		
		float totalWeight = 0;//全部权重值
		//1.计算全部权重值
		for(int i=0;i<size;i++){
			UIView child = mChildren.get(i);
			if(!child.visible())
				continue;
			totalWeight += child.mWeight;
			child.measure(AT_MOST, layoutSpaceWidth, AT_MOST, layoutSpaceHeight);
		}
		
		int measureModeWidth2 = measureModeWidth;//重新测量时的的宽度测量方式
		int measureModeHeight2 = measureModeHeight;//重新测量时的的高度测量方式
		
		// A wrap-content layout has no space of its own, so the second pass measures children
		// EXACTLY against the content size found in the first pass, without padding.
		if(mLayoutWidth == WRAP_CONTENT){
			measureModeWidth2 = EXACTLY;
			layoutSpaceWidth = calculateWrapContentWidth(false);
		}
		
		if(mLayoutHeight == WRAP_CONTENT){
			measureModeHeight2 = EXACTLY;
			layoutSpaceHeight = calculateWrapContentHeight(false);
		}
		
		if(totalWeight>0){//2.有权重重新计算子view大小
			if(mOrientation == HORIZONTAL){
				// The length left after all natural widths, clamped at zero, is split by weight.
				// Example: a space of 300 with 200 used and weights 1 and 3 gives 25 and 75. A
				// weight-0 child is measured with a length of 0.
				float averageWidth = Math.max(layoutSpaceWidth - getChildTotalWidth(),0);
				for(int i=0;i<size;i++){
					UIView child = mChildren.get(i);
					if(!child.visible())
						continue;
					child.measure(measureModeWidth2, averageWidth*child.mWeight/totalWeight, 
						measureModeHeight2, layoutSpaceHeight);
				}
			}else{
				float averageHeight = Math.max(layoutSpaceHeight - getChildTotalHeight(),0);
				for(int i=0;i<size;i++){
					UIView child = mChildren.get(i);
					if(!child.visible())
						continue;
					child.measure(measureModeWidth2, layoutSpaceWidth, 
						measureModeHeight2, averageHeight*child.mWeight/totalWeight);
				}
			}
		}else{
			// With no weights, every visible child is measured against the full space.
			for(int i=0;i<size;i++){
				UIView child = mChildren.get(i);
				if(!child.visible())
					continue;
				child.measure(measureModeWidth2, layoutSpaceWidth, 
					measureModeHeight2, layoutSpaceHeight);
			}
		}
		
		// The original modes and parent sizes decide this layout's own size; wrap results come
		// from the children's second-pass sizes.
		float resultWidth = calculateMeasureResult(measureModeWidth, widthSpec,mLayoutWidth, widthSize, true);
		float resultHeight = calculateMeasureResult(measureModeHeight, heightSpec, mLayoutHeight,heightSize, false);

		saveMeasureValue(resultWidth, resultHeight);
		// Lets the next onLayout position the children.
		mNeedLayoutChildren = true;
	}
	
	/**
	 * No measure or redraw is requested, so a new gravity applies the next time layoutChild runs,
	 * which happens only after a measure.
	 */
	public void setGravity(int gravity) {
		mGravity = gravity;
	}
	
	/**
	 * Orientation changes the axis for summing and for weights, so a measure is requested as well
	 * as a redraw.
	 */
	public void setOrientation(int orientation){
		mOrientation = orientation;
		invalidateMeasure();
		invalidate();
	}
	
	public UILinearLayout(BaseEngine engine) {
		super(engine);
	}
	
	public UILinearLayout(BaseEngine engine, float width, float height) {
		super(engine, width, height);
	}

	public UILinearLayout(BaseEngine engine,AttributeSet attrs) {
		this(engine, attrs, 0);
	}
	
	public UILinearLayout(BaseEngine engine, AttributeSet attrs, int defStyle) {
		this(engine, attrs, defStyle, 0);
	}
	
	public UILinearLayout(BaseEngine engine, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(engine, attrs, defStyle , defStyleRes);

		final TypedArray a = engine.getContext().obtainStyledAttributes(attrs,
				Styleable.UILinearLayout, defStyle, defStyleRes);
		
		// -1 marks an absent attribute, so only non-negative values override the defaults
		// NO_GRAVITY and VERTICAL.
		int g = a.getInt(Styleable.UILinearLayout_gravity, -1);
        if (g >= 0) {
            setGravity(g);
        }
        
        int o = a.getInt(Styleable.UILinearLayout_orientation, -1);
		if (o >= 0) {
			setOrientation(o);
		}

		// Returns the TypedArray to the framework; no values are read from it after this point.
		a.recycle();
	}

}
