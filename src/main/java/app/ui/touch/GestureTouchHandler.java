/*
 * Adapts a GestureDetector, with this object as its listener, to the TouchEventListener contract.
 * Each touch sequence is tracked by a flag. Subclasses hear through onHandleTouchChanged when a
 * sequence starts or ends. If a sequence reaches this handler without its DOWN, a copied event
 * turned into DOWN is fed to the detector first, so the gesture still starts. By default onDown
 * and onScroll consume events, and double taps are reported only after setDoubleTapEnable.
 */
package app.ui.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureTouchHandler extends GestureDetector.SimpleOnGestureListener implements TouchEventListener{

	protected boolean mHandleTouchEvent = false;
	private final GestureDetector mGestureDetector;
	private String mName;
	
	public GestureTouchHandler(Context context){
		super();
		mGestureDetector = new GestureDetector(context, this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		// The UP or CANCEL still reaches the detector at the end, after the hooks have run.
		if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
			mHandleTouchEvent = false;
			onHidePress(event);
			onHandleTouchChanged(false);
		}else if(!mHandleTouchEvent){
			mHandleTouchEvent = true;
			onHandleTouchChanged(true);
			// Only the synthetic DOWN is fed in this call; the original move event is not passed
			// to the detector.
			if(action != MotionEvent.ACTION_DOWN){
				MotionEvent chainEvent = MotionEvent.obtain(event);
	            chainEvent.setAction(MotionEvent.ACTION_DOWN);
				boolean handled = mGestureDetector.onTouchEvent(chainEvent);
				// The copy came from obtain, so it is recycled once the detector has used it.
				chainEvent.recycle();
				return handled;
			}
		}
		
		return mGestureDetector.onTouchEvent(event);
	}
	
	public void onHandleTouchChanged(boolean handle){
		
	}
	
	public void onHidePress(MotionEvent event){
		
	}
	/**
	 * 启用双击事件监听
	 */
	public void setDoubleTapEnable(){
		mGestureDetector.setOnDoubleTapListener(this);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		 // Returning true here makes the detector report the DOWN as handled.
		 return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void setName(String name) {
		mName = name;
	}

}
