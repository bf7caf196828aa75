/*
 * Contract for objects that consume a MotionEvent and report whether they handled it.
 */
package app.ui.touch;

import android.view.MotionEvent;

public interface TouchEventListener {
	boolean onTouchEvent(MotionEvent event);
	
}
