/*
 * Adds vertical and horizontal scroll offsets to a clipping container, along with hard bounds, an
 * estimated full range and two thin scroll bars drawn over the children. Subclasses move an offset
 * through setCurrectOffsetY or setCurrectOffsetX, which wakes the matching bar. onUIDrawStart then
 * sizes and places each bar from the offset and range, and each bar fades itself out shortly after
 * its last wake.
 */
package com.ai.engine.base.widget;

import android.os.SystemClock;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import tween.TweenBuilder;
import app.render.geom.RgbaColor;
import app.render.matrix.MatrixStack;

import com.ai.engine.base.primitives.ArrayView;

public class UIScrollView extends ClipUIViewContainer{

	
	protected float mOffsetY=Float.NaN;
	protected float mVelocityY=0;
	
	/**第一个元素和最后一个元素的绝对边界*/
	protected float mMinOffsetY=Float.NaN,mMaxOffsetY=Float.NaN;
	/**滚动到最边界的可拖动范围*/
	protected float mMinExpOffsetY=Float.NaN,mMaxExpOffsetY=Float.NaN;
	
	
	protected float mOffsetX=Float.NaN;
	protected float mVelocityX=0;
	
	/**第一个元素和最后一个元素的绝对边界*/
	protected float mMinOffsetX=Float.NaN,mMaxOffsetX=Float.NaN;
	/**滚动到最边界的可拖动范围*/
	protected float mMinExpOffsetX=Float.NaN,mMaxExpOffsetX=Float.NaN;
	
	protected ScrollerBarView mScollerBarY;
	protected ScrollerBarView mScollerBarX;
	
	public UIScrollView(BaseEngine engine) {
		super(engine);
		init();
	}
	
	public UIScrollView(BaseEngine engine, float width, float height) {
		super(engine, width, height);
		init();

	}

	public UIScrollView(BaseEngine engine, AttributeSet attrs) {
		super(engine, attrs);
		init();

	}
	
	
	
	private void init() {
		mScollerBarY = new ScrollerBarView(getEngine(),2,100);
		mScollerBarX = new ScrollerBarView(getEngine(),100,2);

		mScollerBarY.parent(this);
        mScollerBarX.parent(this);
	}
	
	@Override
	public void dispatchDrawUI(MatrixStack stack) {
		super.dispatchDrawUI(stack);
		// A NaN or empty range fails this test, so a bar appears only once a scrollable range is
		// known.
		if(mMaxExpOffsetY-mMinExpOffsetY>0){
			mScollerBarY.drawUI(stack);
		}
		if(mMaxExpOffsetX-mMinExpOffsetX>0){
			mScollerBarX.drawUI(stack);
		}
	}
	
	@Override
	public void layout(float parentWidth, float parentHeight) {
		super.layout(parentWidth, parentHeight);
		mScollerBarY.layout(getWidth(), getHeight());
		mScollerBarX.layout(getWidth(), getHeight());
	}
	
	@Override
	protected void measureChild(int widthMeasureSpec,float clipWidth,int heightMeasureSpec,float clipHeight) {
		super.measureChild(widthMeasureSpec, clipWidth, heightMeasureSpec, clipHeight);
		mScollerBarY.measure(widthMeasureSpec, clipWidth, heightMeasureSpec, clipHeight);
		mScollerBarX.measure(widthMeasureSpec, clipWidth, heightMeasureSpec, clipHeight);
	}
	
	@Override
	public void onSizeChange(float w, float h, float oldw, float oldh) {
		super.onSizeChange(w, h, oldw, oldh);
		// A new size clears the bounds, and the bars are pinned to the right and bottom edges of
		// the centred coordinate space.
		this.resetMinMaxX();
		this.resetMinMaxY();
		mScollerBarY.layout().x=getWidth()/2f-mScollerBarY.getWidth()/2f;
		mScollerBarX.layout().y=-getHeight()/2f+mScollerBarX.getHeight()/2f;
	}
	
	protected void resetMinMaxX(){
		mMinOffsetX=Float.NaN;
		mMaxOffsetX=Float.NaN;
	}
	
	protected void resetMinMaxY(){
		mMinOffsetY=Float.NaN;
		mMaxOffsetY=Float.NaN;
	}
	
	/**设置x方向当前便宜*/
	protected void setCurrectOffsetX(float offsetX){
		this.mOffsetX=offsetX;
		mScollerBarX.wakeup();
	}
	
	/**设置y方向当前便宜*/
	protected void setCurrectOffsetY(float offsetY) {
		this.mOffsetY=offsetY;
		mScollerBarY.wakeup();
	}
	
	@Override
	public void onUIDrawStart() {
		super.onUIDrawStart();
		float rangeY=mMaxExpOffsetY-mMinExpOffsetY;
		if(rangeY>0){
			// Bar length shrinks as the range grows: height 100 and range 300 give 100/400*100=25.
			// The bar then travels over the remaining 75, from +37.5 at the minimum offset down to
			// -37.5 at the maximum, since y grows upward.
			float scrollBarHeight=getHeight()/(getHeight()+rangeY)*getHeight();
			float scrollBarY=(mOffsetY-mMinExpOffsetY)/rangeY*(getHeight()-scrollBarHeight)*-1f;
			scrollBarY+=(getHeight()-scrollBarHeight)/2f;
			mScollerBarY.height(scrollBarHeight);
			mScollerBarY.layout().y=scrollBarY;
			mScollerBarY.onUIDrawStart();
		}
		float rangeX=mMaxExpOffsetX-mMinExpOffsetX;
		if(rangeX>0){
			float scrollBarWidth=getWidth()/(getWidth()+rangeX)*getWidth();
			// The horizontal bar moves the other way, from the left end at the minimum offset to
			// the right end at the maximum.
			float scrollBarX=(mOffsetX-mMinExpOffsetX)/rangeX*(getWidth()-scrollBarWidth);
			scrollBarX-=(getWidth()-scrollBarWidth)/2f;
			mScollerBarX.width(scrollBarWidth);
			mScollerBarX.layout().x=scrollBarX;
			mScollerBarX.onUIDrawStart();
		}
	}
	
	/**
	 * 类似于android原生的滚动条，但可进行颜色调节
	 */
	class ScrollerBarView extends ArrayView{
		
		/**
		 * Uptime of the last wake; the fade-out starts once more than 150 ms pass without another
		 * wake.
		 */
		private long mWakeUpTime=SystemClock.uptimeMillis();
		private boolean isWakeUp=false;
		public ScrollerBarView(BaseEngine engine, float width, float height) {
			super(engine, width, height);
			this.setDefaultColor(new RgbaColor(0x88FFFFFF));
			this.alpha(0);
		}
		
		@Override
		public void onUIDrawStart() {
			super.onUIDrawStart();
			// While awake, the bar keeps the parent redrawing, so this check runs every frame
			// until the fade-out starts.
			if((SystemClock.uptimeMillis()-mWakeUpTime)>150 && isWakeUp){
				isWakeUp=false;
    			TweenBuilder anim=new TweenBuilder();
    			anim.setAlpha(0);
    			this.tween().stopTween(this);
    			this.tween().startTween(this, 500, anim);
    		}
			if(isWakeUp){
			    UIScrollView.this.invalidate();
			}
		}
		
		public void wakeup(){
			mWakeUpTime=SystemClock.uptimeMillis();
    		// Only the first wake starts the fade-in; later wakes during scrolling just push back
    		// the fade-out time.
    		if(!isWakeUp){
    			isWakeUp=true;
    			TweenBuilder anim=new TweenBuilder();
    			anim.setAlpha(255);
    			this.tween().stopTween(this);
    			this.tween().startTween(this, 200, anim);
    		}
		}
	}
}
