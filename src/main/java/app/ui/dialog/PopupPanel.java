package app.ui.dialog;

import com.ai.engine.base.primitives.UIViewContainer;

/**
 * A full-size layer shown and dismissed through the activity's PopupManager.
 */
public class PopupPanel extends UIViewContainer {

	public interface ShowListener {
		void onShow(PopupPanel popup);
	}

	public interface DismissListener {
		void onDismiss(PopupPanel popup);
	}

	protected final MenuActivity activity;
	/** A tap outside the panel dismisses it while this is set. */
	boolean cancelable = true;
	DismissListener dismissListener;
	ShowListener showListener;

	public PopupPanel(MenuActivity activity) {
		super(activity.getEngine());
		this.activity = activity;
	}

	public void show() {
		activity.getPopupManager().show(this);
	}

	public void dismiss() {
		activity.getPopupManager().dismiss(this, true);
	}

	public void setShowListener(ShowListener listener) {
		this.showListener = listener;
	}

	/**
	 * Lays the panel out again after its children moved or changed size.
	 */
	public void invalidateLayout() {
		invalidateMeasure();
		invalidate();
	}
}
