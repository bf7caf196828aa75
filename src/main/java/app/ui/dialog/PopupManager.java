/*
 * Keeps a stack of popup panels but shows one at a time, and animates every change between them.
 * show and dismiss only edit the stack and then call updateDisplay, which hides the shown panel if
 * it is no longer on top, or shows the top panel if nothing is shown. While an animation runs,
 * updateDisplay does nothing. The end action of each show animation calls it again, so stack
 * changes made during the animation are applied afterwards. A full-size transparent background
 * behind the popups turns taps outside them into a dismissal of the top panel.
 */
package app.ui.dialog;

import android.graphics.Color;

import tween.Easings;
import tween.TweenBuilder;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

import java.util.Stack;

public class PopupManager implements UIView.OnClickListener{

	Stack<PopupPanel> stack = new Stack<PopupPanel>();
	/**
	 * The panel on screen; it is set only when its show animation finishes, so it can lag behind
	 * the stack top.
	 */
	PopupPanel current = null;
	boolean animating = false;
	final UIViewContainer rootContainer;
	final UIViewContainer popupContainer;
	
	public PopupManager(MenuActivity activity) {
		this.rootContainer = activity.getContentContainer();
		// The content container stays hidden until the first popup is shown.
		this.rootContainer.visible(false);
		ArrayView bg = new ArrayView(activity.getEngine(), UIView.MATCH_PARENT, UIView.MATCH_PARENT);
		bg.setDefaultColor(Color.TRANSPARENT);
		bg.alpha(false);
		bg.setAutoAABB(true);
		bg.setOnClickListener(this);
		rootContainer.addChild(bg);
		popupContainer = new UIViewContainer(activity.getEngine());
		rootContainer.addChild(popupContainer);
	}	
	
	

	@Override
	public void onClick(UIView view) {
		// Only the top panel is dismissed, and only if it is cancelable; a tap with an empty stack
		// does nothing.
		if(!stack.isEmpty()) {
			PopupPanel popup = stack.peek();
			if(popup.cancelable)
				popup.dismiss();
		}		
	}
	
	/**
	 * 更新对话框显示状态
	 */
	final void updateDisplay(){
		if(animating) return;
		if(!stack.empty()){
			
			PopupPanel top = stack.peek();
			// When the top has changed, the old panel is hidden first; the new top is not shown in
			// this call.
			if(current != null && current != top){
			
				hideAnimated(current);
			
			}else if(current == null){
			
				showAnimated(top);
			
			}
		
		}else if(current != null){
			hideAnimated(current);
		}
	}
	
	private void showAnimated(final PopupPanel v){
		animating = true;
		this.rootContainer.visible(true);
		// The panel is attached only once, so showing it again does not add it twice.
		if(v.parent() == null) popupContainer.addChild(v);
		v.invalidate();
		v.invalidateMeasure();
		//先产生X,Y轴的等比变形，然后恢复到正常大小
		v.rotation().x = 15;
		v.rotation().y = 15;
		v.scale().setUniform(0.8f);
		v.alpha(0f);
		// Stops any tween already running on the panel so it cannot compete with this one.
		v.tween().stopTween(v);
		TweenBuilder builder = new TweenBuilder();
		builder.setScale(1f);
		builder.setAlpha(255);
		builder.setRotationX(0f);
		builder.setRotationY(0f);
		builder.setEndAction(new Runnable(){
			@Override
			public void run() {
				current = v;
				animating = false;
				if(v.showListener != null) v.showListener.onShow(v);
				//检查是否有最新的状态需要提交，因为在动画时间段stack可能发生了变化
				updateDisplay();	
			}										
		});
		v.tween().startTween(v, 300, builder);
	}
	
	public void show(PopupPanel v){
		stack.push(v);
		updateDisplay();
	}
	
	public void dismiss(PopupPanel v, boolean animate){
		// Removes the first occurrence of v wherever it sits, not only the top of the stack.
		stack.remove(v);
		updateDisplay();
	}
	
	public boolean dismissTop(){
		if(!stack.isEmpty()){
			PopupPanel top = stack.peek();
			// Calls the dismiss listener here, before removing the panel, and returns true so the
			// back press counts as handled.
			if(top.dismissListener != null) top.dismissListener.onDismiss(top);
			dismiss(top, true);
			return true;
		}
		return false;
	}
	
	private void hideAnimated(final PopupPanel v){
		animating = true;
		v.invalidate();
		HideTweenParams params = new HideTweenParams(this, v);
		// Hides over 500 by shrinking to 0.6 scale and fading alpha to 0 with circOut easing.
		params.setScale(0.6f);
		params.setAlpha(0);
		params.setTarget(Easings.circOut);
		v.tween().startTween(v, 500, params);
	}
}
