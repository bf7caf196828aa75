/*
 * Builds a dialog around a shared layout: the constructor inflates that layout into the panel
 * itself, and the content area and the two buttons are then filled through setContentView,
 * setTitle and the button setters. Each button setter installs one click listener that calls back
 * with BUTTON_NEGATIVE or BUTTON_POSITIVE and then dismisses through the PopupManager.
 */
package app.ui.dialog;

import ui.resources.Id;
import ui.resources.Layout;

import com.ai.engine.base.primitives.LayoutInflater;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;

/**
 * A popup built from layout_dialog_main: a content area over a negative and a positive button. A
 * button reports to its listener, then closes the dialog.
 */
public class PromptDialog extends PopupPanel {
	public static final int BUTTON_POSITIVE = -1;
	public static final int BUTTON_NEGATIVE = -2;

	public interface ButtonListener {
		void onButtonClick(PromptDialog dialog, int which);
	}

	private final UIViewContainer contentContainer;

	public PromptDialog(MenuActivity activity) {
		super(activity);
		// The inflated root becomes a child of this panel, so findViewById finds content_container
		// below it.
		LayoutInflater.from(getEngine()).inflate(Layout.layout_dialog_main, this);
		contentContainer = (UIViewContainer) findViewById(Id.content_container);
	}

	public void setTitle(String title) {
		TextWarpperView text = new TextWarpperView(getEngine(), UIView.WRAP_CONTENT, UIView.WRAP_CONTENT);
		text.getTextView().setTextColor(0xffffffff);
		text.getTextView().setText(title);
		text.margin().set(0, 16, 0, 16);
		setContentView(text);
	}

	public void setContentView(UIView content) {
		contentContainer.removeAllChild();
		contentContainer.addChild(content);
		invalidateLayout();
	}

	public void setNegativeButton(int textRes, ButtonListener listener) {
		setButton(Id.ui_dialog_negative_button, Id.negative_label, textRes, BUTTON_NEGATIVE, listener);
	}

	public void setPositiveButton(int textRes, ButtonListener listener) {
		setButton(Id.ui_dialog_positive_button, Id.positive_label, textRes, BUTTON_POSITIVE, listener);
	}

	private void setButton(int buttonId, int labelId, int textRes, final int which, final ButtonListener listener) {
		TextWarpperView label = (TextWarpperView) findViewById(labelId);
		label.getTextView().setText(textRes);
		// The label's texture and measure must both be invalidated for the new text to be redrawn
		// and resized.
		label.invalidateTexture();
		label.invalidateMeasure();
		findViewById(buttonId).setOnClickListener(new UIView.OnClickListener() {
			@Override
			public void onClick(UIView view) {
				// The listener runs before dismiss, so it sees the dialog still shown; with a null
				// listener the button only closes the dialog.
				if (listener != null) {
					listener.onButtonClick(PromptDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
