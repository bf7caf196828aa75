package app.ui.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.primitives.UIViewContainer;

/**
 * One screen in a MenuActivity. The MenuController creates it with its no-argument constructor,
 * keeps it on its stack and passes the activity's lifecycle to the page on top.
 */
public class BasePage {
	public MenuActivity activity;
	private Bundle pageState;
	private UIViewContainer contentView;

	void attach(MenuActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle data, Bundle restoreState) {
		pageState = data == null ? new Bundle() : data;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	protected void onConfigurationChanged(Configuration cfg) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Leaves the page; the page under it comes back.
	 */
	protected void onBackPressed() {
		activity.getMenuController().finishPage(this);
	}

	/** The data the page was started with. */
	public Bundle getPageState() {
		return pageState;
	}

	public void setContentView(UIViewContainer view) {
		contentView = view;
		activity.getMenuController().showTopPage();
	}

	UIViewContainer getContentView() {
		return contentView;
	}

	public BaseEngine getEngine() {
		return activity.getEngine();
	}

	public Resources getResources() {
		return activity.getResources();
	}
}
