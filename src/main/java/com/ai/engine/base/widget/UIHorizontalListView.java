/*
 * Scrolls a horizontal row of adapter items by one offset, mOffsetX, which touch input, fling
 * inertia and edge bounce all write. The touch handler drags the offset from where the press began
 * and stores a fling velocity. calculateOffset runs at the start of each draw while no finger is
 * down; it decays that velocity and eases the offset back inside mMinOffsetX..mMaxOffsetX.
 * fillDown places items rightward from mFirstPostion and fillUp places earlier items leftward,
 * both in coordinates centred on the view, and each recycles items that fall outside it. They also
 * set the scroll bounds once a list end comes into view, and a NaN bound means that end has not
 * been reached.
 */
package com.ai.engine.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.ui.touch.GestureTouchHandler;

import com.ai.engine.base.primitives.UIView;

public class UIHorizontalListView extends UIAdapterView {

	public UIHorizontalListView(BaseEngine engine, AttributeSet attr) {
		super(engine, attr);
		init();
	}
	
	public UIHorizontalListView(BaseEngine engine,float width, float height) {
		super(engine, width, height);
		init();
	}

	private void init(){
		setAutoAABB(true);
		setTouchDelegate(new UIListViewTouchEvent(getEngine().getContext()));
	}
	
	/**
	 * Runs once per draw frame. deltaMinX and deltaMaxX are how far the offset sits past each
	 * bound; each is zero inside the bound or when the bound is NaN. Each step keeps 98% of the
	 * velocity and scales it down further by the overshoot, so an overshoot of 100 or more stops
	 * it, then pulls back 20% of the overshoot. Example: offset -50 with min 0 gives deltaMinX 50,
	 * velocity times 0.98*0.5, and the offset rises by 10 plus the velocity. Motion stops once the
	 * velocity and both overshoots are under 0.1.
	 */
	protected void calculateOffset(){
		if(!mIsDragging){
			float deltaMinX = 0;
			float deltaMaxX = 0;
			if(!Float.isNaN(mMinOffsetX))
				deltaMinX = Math.abs(Math.max(mMinOffsetX - mOffsetX ,0));//回弹
			if(!Float.isNaN(mMaxOffsetX))
				deltaMaxX = Math.abs(Math.min(mMaxOffsetX - mOffsetX ,0));//回弹
			if(Math.abs(mVelocityX)>0.1f || deltaMinX>0.1f || deltaMaxX>0.1f){
				mVelocityX = mVelocityX * 0.98f * (1- Math.min(deltaMinX, 100)/100) * (1- Math.min(deltaMaxX, 100)/100);
				setCurrectOffsetX(mOffsetX + mVelocityX + deltaMinX*0.2f - deltaMaxX*0.2f);
				invalidate();
			}else
				mVelocityX = 0;
		}
	}

	@Override
	protected void fillDown() {
		if(Float.isNaN(mOffsetX))
			mOffsetX = -mListPadding.left;
		
		float halfWidth = getWidth() / 2f;
		float vStart = -halfWidth;
		float vEnd = halfWidth;
		// fillStart is the left edge of mFirstPostion's item in view coordinates, which run from
		// -halfWidth to halfWidth, so a larger offset moves the content left.
		float fillStart = vStart - mOffsetX - mFirstOffset;
		int position = mFirstPostion;

		int itemCount = mAdapter.getCount();
		boolean firstLayoutDown = true;
		
		float endWidth = 0.0f;
		
		while (fillStart < vEnd && position < itemCount) {

			AdapterItem item = makeViewAndAdjust(position);
			UIView child = item.mTarget;
			float left = fillStart;

			child.measure(EXACTLY, getWidth(),
					EXACTLY, getHeight());
			child.layout(getWidth(),getHeight());
			
			float width = child.getWidth();
			
			endWidth += width;
			
			// layout().x is the child's centre, hence left edge plus half width.
			child.layout().x = left + width/2;
			
			fillStart += width ;

			// Items ending left of the viewport are recycled rather than shown.
			if (fillStart >= vStart)
				setupListItem(item);
			else
				recycleListItem(item);

			// The first item reaching into the view becomes the new first position. mFirstOffset
			// drops by the widths skipped before it (endWidth minus this width), and endWidth
			// restarts so that it sums only from this item on.
			if (fillStart >= vStart && firstLayoutDown) {
				mFirstPostion = position;
				
				mFirstOffset = mFirstOffset - endWidth + width;
				
				firstLayoutDown = false;
				
				endWidth = width;
			}

			position++;
		}

		// The full length is known only once the last item has been placed; a list shorter than
		// the padded viewport pulls vEnd in, so delta is measured against the content end.
		if (position == itemCount) {
			mListFullLength = mFirstOffset + endWidth;
			if(mListFullLength >= 0 && mListFullLength < getWidth() - mListPadding.horizontal())
				vEnd = vStart + mListFullLength + mListPadding.horizontal();
		}

		float delta = fillStart - vEnd;//超出vEnd的宽
		
		// All items are placed and a gap remains before vEnd, so the max offset is the current
		// offset less the gap, plus right padding. Example: offset 0, gap 30 and padding 8 give
		// -22.
		if (position >= itemCount && delta<0 ) {
			mMaxOffsetX = Math.round(mOffsetX - Math.abs(delta)) + mListPadding.right;
			mMaxExpOffsetX = mMaxOffsetX;
		} else
			mMaxOffsetX = Float.NaN;
		
		//按已加载item的平均宽度估算滚动范围
		if(Float.isNaN(mMaxExpOffsetX)){
			// Until the real end is known, the expected range is extrapolated from the average
			// width of the items laid out. Example: 3 items totalling 300 with 10 more after them
			// give mOffsetX + 1000.
			mMaxExpOffsetX = mOffsetX + (endWidth/(position - mFirstPostion))*(itemCount - position); 
			mMinExpOffsetX = mOffsetX - (endWidth/(position - mFirstPostion))*mFirstPostion;
		}
	}
	
	@Override
	protected void fillUp() {
		float halfWidth = getWidth() / 2f;
		float vStart = -halfWidth;
		float fillStart = vStart - mOffsetX - mFirstOffset;
		int i = mFirstPostion - 1;
		while (fillStart >= vStart && i >= 0) {

			AdapterItem item = makeViewAndAdjust(i);
			UIView child = item.mTarget;

			child.measure(EXACTLY, getWidth(),
					EXACTLY, getHeight());
			child.layout(getWidth(),getHeight());
			
			float width = child.getWidth();

			child.layout().x = fillStart - width/2;

			fillStart -= width;

			if (fillStart < halfWidth)
				setupListItem(item);
			else
				recycleListItem(item);

			mFirstPostion = i;
			mFirstOffset += width;

			i--;
		}

		float delta = fillStart - vStart;//超出vStart的宽

		// Reaching item 0 with its left edge still inside the viewport fixes the min bound: the
		// current offset plus that gap, less left padding.
		if (i <= 0 && delta >= 0) {
			mMinOffsetX = Math.round(mOffsetX + Math.abs(delta)) - mListPadding.left;
			mMinExpOffsetX = mMinOffsetX;
		} else
			mMinOffsetX = Float.NaN;
	}
	
	@Override
	public void onLayout(float parentWidth, float parentHeight) {
		super.onLayout(parentWidth, parentHeight);

		if (mNeedLayoutChild)
			layoutChild();
	}

	@Override
	public void onSizeChange(float w, float h ,float oldw, float oldh) {
		super.onSizeChange(w, h , oldw , oldh);

		// A new size changes which items are visible and the exact size children are measured to,
		// so child layout is invalidated.
		invalidateChildLayout();
		
		invalidate();
	}
	
	@Override
	public void onUIDrawStart() {
		super.onUIDrawStart();
		
		calculateOffset();
	}
	
	class UIListViewTouchEvent extends GestureTouchHandler{

		float mDownOffsetX;
		
		public UIListViewTouchEvent(Context context) {
			super(context);
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Records the offset at the press so onScroll can work from total finger travel;
			// zeroing the velocity makes a press stop a fling.
			mDownOffsetX = mOffsetX;
			mVelocityX = 0;
			invalidate();
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Negated because moving the finger right lowers the offset, matching onScroll.
			mVelocityX = -DimensionUtils.pxToDp(velocityX) / 60f;
			invalidate();
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
						
			// Uses the whole travel since the press rather than distanceX, so the offset is always
			// derived directly from mDownOffsetX.
			float totalDeltaX = DimensionUtils.pxToDp(e2.getX() - e1.getX());

			float newOffsetX = mDownOffsetX - totalDeltaX;
						
			//反弹
			if(!Float.isNaN(mMinOffsetX) && newOffsetX < mMinOffsetX )
				newOffsetX += (mMinOffsetX - newOffsetX)*0.5f;
			if(!Float.isNaN(mMaxOffsetX) && newOffsetX >= mMaxOffsetX )
				newOffsetX += (mMaxOffsetX - newOffsetX)*0.5f;
								
			setCurrectOffsetX(newOffsetX);
			
			invalidate();
			
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			if(mOnItemClickListener!=null){
				// Only a touched child that maps to an adapter item is reported, with that item's
				// position; the method returns false either way.
				UIView touchViewo = getTouchChildTarget(e);
				if(touchViewo != null){
					AdapterItem item =  getUIListItemByView(touchViewo);
					if(item!=null)
						mOnItemClickListener.onItemClick(UIHorizontalListView.this , touchViewo  ,  item.mPosition);
				}
				
			}
			
			invalidate();
			return false;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();

			boolean result = false;
			// mIsDragging pauses calculateOffset while a finger is down, and release invalidates
			// so that the next frame resumes inertia and bounce.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mIsDragging = true;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsDragging = false;
				invalidate();
				break;
				
			default:
				break;
			}
			
			result |= super.onTouchEvent(event);
			
			return result;
		}
	}
}
