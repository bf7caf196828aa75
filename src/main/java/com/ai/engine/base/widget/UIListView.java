/*
 * Places adapter items in a vertical list scrolled by one offset, mOffsetY, in a space centred on
 * the view with y growing upward. fillDown walks down from the anchor item (mFirstPostion at
 * mFirstOffset) and sets the bottom bound, while fillUp stacks earlier items above the anchor and
 * sets the top bound. Each item goes to setupListItem or recycleListItem according to whether it
 * overlaps the view. The inner touch handler turns drags and flings into offset and velocity, and
 * onUIDrawStart settles them after the finger lifts.
 */
package com.ai.engine.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

import app.ui.touch.GestureTouchHandler;

import com.ai.engine.base.primitives.UIView;

public class UIListView extends UIAdapterView{
	
	
	
	
	public UIListView(BaseEngine engine){
		this(engine, MATCH_PARENT, MATCH_PARENT);
	}
	public UIListView(BaseEngine engine, float width, float height) {
		super(engine, width, height);
		this.init();
	}
	public UIListView(BaseEngine engine, AttributeSet attrs) {
		super(engine, attrs);
		this.init();
	}
	
	
	@Override
	protected void fillDown() {

		// A NaN offset means nothing is placed yet; starting at minus the top padding leaves that
		// gap above the first item.
		if(Float.isNaN(mOffsetY)){
			setCurrectOffsetY(-mListPadding.top);
        }
		
		float clipTop = getHeight()/2f;
		float clipDown = -getHeight()/2f;
		float childHeight=0f;
		float totalHeight=0f;
        float childTop=mOffsetY+clipTop-mFirstOffset;
        int pos=mFirstPostion;
        boolean isSetAnchor=false;
        int count=mAdapter.getCount();
        while( ( childTop>=clipDown) && (pos<count) ){
        	AdapterItem listData=makeViewAndAdjust(pos);
        	UIView child=listData.mTarget;
        	child.measure(EXACTLY, getWidth(), EXACTLY, getHeight());
        	child.layout(getWidth(), getHeight());
        	childHeight=child.getHeight();
        	totalHeight+=childHeight;
        	child.layout().y=childTop-childHeight/2f;
        	childTop-=childHeight;
        	// childTop is now this item's bottom edge, so an item ending at or above the top edge
        	// lies wholly off screen.
        	if(childTop<clipTop){
        		 setupListItem(listData);
        	}else{
        		recycleListItem(listData);
        	}
        	
        	// The first visible item becomes the anchor, and the heights of the skipped items move
        	// into mFirstOffset so positions stay the same. Example: height 100, items 30 tall,
        	// offset 70, anchor 0: items 0 and 1 end at 90 and 60, and item 2 ends at 30, so the
        	// anchor becomes 2 with mFirstOffset 60.
        	if(childTop<clipTop && !isSetAnchor){
        		isSetAnchor=true;
        		this.mFirstPostion=pos;
        		this.mFirstOffset=mFirstOffset+totalHeight-childHeight;
        		totalHeight=childHeight;
        	}
            pos++;
        }
        
        //如果pos=总数时表明已经加载到最后一个
        if(pos==count){
        	// Content shorter than the padded viewport raises the bottom clip to the content's
        	// end, so the bound set below stops scrolling at the content's length.
        	mListFullLength=mFirstOffset+totalHeight;
        	if(mListFullLength>=0 && mListFullLength<getHeight()-mListPadding.vertical()){
        		clipDown=clipTop-mListFullLength-mListPadding.vertical();
        	}
        }
        
        float pix = childTop-clipDown ;
        // At the last item, a gap below it sets the bottom bound to the offset minus the gap, plus
        // the bottom padding.
        if( (pos>=count) && (pix>0) ){
        	mMaxOffsetY=Math.round(mOffsetY-Math.abs(pix))+mListPadding.bottom;
        	mMaxExpOffsetY=mMaxOffsetY;
        }else{
        	//可以继续向下填充
        	mMaxOffsetY=Float.NaN;
        }
        
        // With no known end, the range is estimated from the average height of the items placed
        // from the anchor on; 4 items totalling 120 with 14 left give 420 more, and the items
        // above the anchor are estimated the same way.
        if(Float.isNaN(mMaxExpOffsetY)){
        	//将剩余的视图预估出来
            mMaxExpOffsetY=mOffsetY+totalHeight/(pos-mFirstPostion)*(count-pos);
            mMinExpOffsetY=mOffsetY-totalHeight/(pos-mFirstPostion)*mFirstPostion;
        }

	}

	@Override
	protected void fillUp() {
		//向屏幕上端吸附viewpos-1,出现新屏
		float clipTop=getHeight()/2f;
		float clipDown=-getHeight()/2f;
		float childHeight=0f;
        // childTop is the anchor's top edge; each item stacked above becomes the new anchor, and
        // mFirstOffset drops by that item's height.
        float childTop=mOffsetY+clipTop-mFirstOffset;
        int pos=mFirstPostion-1;
        while( ( childTop<clipTop) && (pos>=0) ){
        	AdapterItem listData=makeViewAndAdjust(pos);
        	UIView child=listData.mTarget;
        	child.measure(EXACTLY, getWidth(), EXACTLY, getHeight());
        	child.layout(getWidth(), getHeight());
        	childHeight=child.getHeight();
        	child.layout().y=childHeight/2f+childTop;
        	childTop+=childHeight;
        	if(childTop>=clipDown){
        		setupListItem(listData);
        	}else{
        		recycleListItem(listData);
        	}

        	mFirstPostion=pos;
        	mFirstOffset-=childHeight;
        	pos--;
        }
        
        float pix = childTop-clipTop ;
        // A gap above the topmost item once index 0 is reached sets the top bound to the offset
        // plus the gap, less the top padding.
        if( (pos<=0) && (pix<0) ){
        	mMinOffsetY=Math.round(mOffsetY+Math.abs(pix))-mListPadding.top;
        	//重置下上次向上滚动的位置
        	mMinExpOffsetY=mMinOffsetY;
        }else{
        	//可以继续向上填充
        	mMinOffsetY=Float.NaN;
        }
	}

	protected void init() {
		setAutoAABB(true);
		this.setTouchDelegate(new UIListViewTouchEvent(getEngine().getContext()));
	}
	@Override
	public void onLayout(float parentWidth, float parentHeight) {
		super.onLayout(parentWidth, parentHeight);
		if(mNeedLayoutChild){
			layoutChild();
		}
	}
	@Override
	public void onSizeChange(float w, float h, float oldw, float oldh) {
		super.onSizeChange(w, h, oldw, oldh);
		layoutChild();
	}
    
    @Override
    public void onUIDrawStart() {
    	super.onUIDrawStart();
    	//如果为手指滑动时，由手指去调节位置
    	if(!mIsDragging){
    		float distanceMin=0f,distanceMax=0f;
    		if(!Float.isNaN(mMinOffsetY)){
    			distanceMin=Math.abs(Math.max(mMinOffsetY-mOffsetY,0));
    		}
    		if(!Float.isNaN(mMaxOffsetY)){
    			distanceMax=Math.abs(Math.min(mMaxOffsetY-mOffsetY,0));
    		}
    		// Velocity keeps 98% per frame and is damped to zero by 100 of overshoot, while 20% of
    		// the overshoot is pulled back each frame: at rest with offset 150 and max 100, the
    		// next offset is 140.
    		if(!(Math.abs(mVelocityY)>0.1f) && !(distanceMin>0.1f) && !(distanceMax>0.1f)){
    			mVelocityY=0f;
    		}else{
    			float updateOffsetY=mVelocityY*0.98f;
    			updateOffsetY*=1-Math.min(distanceMin,100f)/100f; 
    			updateOffsetY*=1-Math.min(distanceMax,100f)/100f;
    			mVelocityY=updateOffsetY;
    			setCurrectOffsetY(mOffsetY+mVelocityY+distanceMin*0.2f-distanceMax*0.2f);
    			this.invalidate();
    		}
    	}
    }
    
    
    
	/**
	 * onDown and onScroll share mDownOffsetY; onShowPress and onHidePress share mShowPressTarget.
	 */
	class UIListViewTouchEvent extends GestureTouchHandler{

    	UIView mShowPressTarget;
    	float mDownOffsetY;
		public UIListViewTouchEvent(Context ctx) {
			super(ctx);
		}

		@Override
		public boolean onDown(MotionEvent event) {
			mDownOffsetY=mOffsetY;
           	//停止惯性
            mVelocityY=0f;
           	UIListView.this.invalidate();
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			// The fling speed, converted to dp and divided by 60, becomes a per-frame step that
			// onUIDrawStart adds to the offset; the sign flips because moving the finger down
			// lowers the offset.
			mVelocityY=-DimensionUtils.pxToDp(velocityY)/60f;
			UIListView.this.invalidate();
			return false;
		}
		@Override
		public void onHidePress(MotionEvent e) {
			super.onHidePress(e);
			if(this.mShowPressTarget!=null){
				mShowPressTarget.onHidePress();
				mShowPressTarget=null;
			}
		}
		@Override
		public void onLongPress(MotionEvent e) {
			if(mOnLongPressListener!=null){
				UIView target= getTouchChildTarget(e);
				if(target!=null){
					AdapterItem itemData = getUIListItemByView(target);
					if(itemData!=null){
						mOnLongPressListener.onItemLongPress(UIListView.this, target, itemData.mPosition);
					}
				}
			}
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			float dy=DimensionUtils.pxToDp(e2.getY()-e1.getY());
			final float CONTRACTION_FACTOR=0.5f;
			// The offset follows total travel since the down event rather than summing distanceY;
			// past a bound half the overshoot is taken back, so a drag 40 past a min of 0 lands at
			// -20.
			float updateOffsetY=mDownOffsetY-dy;
			if(!Float.isNaN(mMinOffsetY) && updateOffsetY<mMinOffsetY){
				updateOffsetY+=CONTRACTION_FACTOR*(mMinOffsetY-updateOffsetY);
			}
			if(!Float.isNaN(mMaxOffsetY) && updateOffsetY>=mMaxOffsetY){
				updateOffsetY+=CONTRACTION_FACTOR*(mMaxOffsetY-updateOffsetY);
			}
			UIListView.this.setCurrectOffsetY(updateOffsetY);
			UIListView.this.invalidate();
			return true;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
			UIView target= getTouchChildTarget(e);
			if(target!=null){
				AdapterItem itemData = getUIListItemByView(target);
				if(itemData!=null){
					mShowPressTarget=itemData.mTarget;
					itemData.mTarget.onShowPress();
				}
			}
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(mOnItemClickListener!=null){
				UIView target= getTouchChildTarget(e);
				if(target!=null){
					AdapterItem itemData = getUIListItemByView(target);
					if(itemData!=null){
						mOnItemClickListener.onItemClick(UIListView.this, target, itemData.mPosition);
					}
				} 
			}
			return false;
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// mIsDragging pauses settling while a finger is down; the invalidate on up or cancel
			// starts the frames that settle the list and run any fling.
			switch(event.getAction()){
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
            	UIListView.this.mIsDragging=false;
            	UIListView.this.invalidate();
            	break;
			case MotionEvent.ACTION_DOWN:
				UIListView.this.mIsDragging=true;
				break;
			}
			return super.onTouchEvent(event);
		}
	}
}
