/*
 * Hosts a GL-rendered screen whose root container stacks a blur layer and a content container, and
 * routes menu and lifecycle callbacks to a lazily created MenuController. onCreate must run first,
 * because it builds the engine and containers that the other methods use. The back key first asks
 * the lazily created PopupManager to dismiss its top popup, and reaches the controller only when
 * no popup is open. Pause and resume step the engine before the controller, and popups are
 * attached to the content container through the package-private getter.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ui.engine.core.BaseEngine;
import ui.engine.core.GLEngineView;
import com.ai.engine.base.primitives.BlurLayerContainer;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

public class MenuActivity extends Activity {
	
	/**
	 * Created in onCreate; getEngine returns null and the lifecycle methods that dereference it
	 * would fail if called before then.
	 */
	protected GLEngineView engine;
	protected UIViewContainer rootContainer;
	protected MenuController menuController;
	private UIViewContainer contentContainer;
	private BlurLayerContainer blurLayer;
	private PopupManager popupManager;
	
	/**
	 * Clears the layer first, so it holds at most one child at a time; passing null just leaves it
	 * empty.
	 */
	protected void setBlurContent(UIView blurContent) {
		blurLayer.removeAllChild();
		if(blurContent == null) return;
		blurLayer.addChild(blurContent);
		blurLayer.invalidateMeasure();
	}	

	public BlurLayerContainer getBlurLayer() {
		return blurLayer;
	}

	/**
	 * Package-private so PopupManager can take this container as the host for every popup.
	 */
	UIViewContainer getContentContainer() {
		return contentContainer;
	}
	
	/**
	 * 获取弹出对话框管理
	 */
	public synchronized PopupManager getPopupManager(){
		// Lazy and synchronized, so concurrent callers share one instance; the PopupManager
		// constructor hides the content container and adds children to it, so the first call must
		// come after onCreate.
		if(popupManager == null) popupManager = new PopupManager(this);
		return popupManager;
	}
		
	public BaseEngine getEngine() {
		return engine;
	}


	public synchronized MenuController getMenuController() {
		if(menuController == null)
			menuController = new MenuController(this);
		return menuController;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getMenuController().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// dismissTop returns false only when no popup is open, so a back press closes one popup at
		// a time before the controller sees it.
		if(!getPopupManager().dismissTop())
			getMenuController().onBackPressed();
	}


	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		menuController.onConfigurationChanged(cfg);
		//重新布局
		engine.getRootContainer().dispatchConfigurationChanged(cfg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = new GLEngineView(this);
		
		//根容器，包含模糊层和内容层
		rootContainer = new UIViewContainer(engine);		
		// Adding the blur layer before the content container puts it first in the root's child
		// order.
		blurLayer = new BlurLayerContainer(engine);
		contentContainer = new UIViewContainer(engine);
		rootContainer.addChild(blurLayer);
		rootContainer.addChild(contentContainer);
		
		// The root view is set before the surface view is installed as the activity content.
		engine.setRootView(rootContainer);
		
		setContentView(engine.getSurfaceView());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return getMenuController().onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getMenuController().onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getMenuController().onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine is paused before the controller is told.
		engine.onPause();
		getMenuController().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		engine.releaseResources();
		getMenuController().onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getMenuController().onSaveInstanceState(outState);
	}
	
}
