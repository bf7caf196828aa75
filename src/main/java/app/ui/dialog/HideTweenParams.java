package app.ui.dialog;

import tween.TweenBuilder;

/**
 * The hide tween of a popup. When it ends the panel leaves the popup layer, the layer hides once
 * no panel is left, and the manager applies what changed on its stack meanwhile.
 */
class HideTweenParams extends TweenBuilder {

	HideTweenParams(final PopupManager manager, final PopupPanel panel) {
		setEndAction(new Runnable() {
			@Override
			public void run() {
				manager.popupContainer.removeChild(panel);
				manager.current = null;
				manager.animating = false;
				if (manager.stack.isEmpty()) {
					manager.rootContainer.visible(false);
				}
				manager.updateDisplay();
			}
		});
	}
}
