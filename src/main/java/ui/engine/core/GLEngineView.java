/*
 * Concrete engine that wires a GLSurfaceImpl surface to a GLRenderer sharing one root container
 * and one MatrixStack. The renderer supplies view size and position. The surface supplies
 * readiness and redraw requests. onPause pauses the surface. releaseResources resumes it after the
 * base class zeroes the ids.
 */
package ui.engine.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import app.log.Logger;
import app.misc.GLSurface;
import app.misc.GLSurfaceImpl;
import app.render.matrix.MatrixStack;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewRootContainer;

public class GLEngineView extends BaseEngine {
	public static final String TAG = "GLEngineView";
	private final GLSurface glSurfaceView;
	private final GLRenderer renderer;
	private final UIViewRootContainer rootContainer;
	private final MatrixStack sceneManager;

	/**
	 * Constructor
	 */
	public GLEngineView(Context host) {
		this(host, false);
	}

	/**
	 * Constructor
	 */
	public GLEngineView(Context host, boolean bHeightBigOriginal) {
		// The base constructor runs first, while this class's final fields are still null.
		super(host);
		Logger.log(TAG + "onCreate");
		this.glSurfaceView = new GLSurfaceImpl(this, bHeightBigOriginal);

		this.rootContainer = new UIViewRootContainer(this);
		this.sceneManager = new MatrixStack(this);

		this.renderer = new GLRenderer(this);
		this.renderer.setRootContainer(rootContainer);
		this.renderer.setSceneManager(sceneManager);
		// RENDERMODE_WHEN_DIRTY is the GLSurfaceView mode that draws only when a render is
		// requested. requestRender() below forwards to the surface.
		this.glSurfaceView.setRenderer(renderer);
		this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Removes index 0 until the container is empty. With 3 children that is three removals. A null
	 * view leaves it empty and skips invalidateMeasure.
	 */
	public void setRootView(UIView view) {
		while (rootContainer.children().size() > 0) {
			rootContainer.removeChildAt(0);
		}
		if (view != null) {
			rootContainer.addChild(view);
			rootContainer.invalidateMeasure();
		}
	}

	@Override
	public GLRenderer getRenderer() {
		return renderer;
	}

	@Override
	public SurfaceView getSurfaceView() {
		return glSurfaceView;
	}

	@Override
	public MatrixStack getSceneManager() {
		return sceneManager;
	}

	@Override
	public float getViewWidth() {
		// Width and x are read as renderer fields, while height and y go through getters.
		return renderer.viewWidth;
	}

	@Override
	public float getViewHeight() {
		return renderer.getViewHeight();
	}

	@Override
	public float getViewX() {
		return renderer.viewX;
	}

	@Override
	public float getViewY() {
		return renderer.getViewY();
	}

	@Override
	public UIViewRootContainer getRootContainer() {
		return rootContainer;
	}

	@Override
	public void requestRedraw() {
		// Invalidates the root container only. requestRender asks the surface directly.
		rootContainer.invalidate();
	}

	@Override
	public boolean isRenderable() {
		return glSurfaceView.isReady();
	}

	// activity生命周期往下传递
	@Override
	public void onPause() {
		super.onPause();
		glSurfaceView.pause();
	}

	// activity生命周期往下传递
	@Override
	public void releaseResources() {
		super.releaseResources();
		// GL ids are zeroed by super before the surface resumes.
		glSurfaceView.resume();
	}

	@Override
	public void requestRender() {
		glSurfaceView.requestRender();
	}

}
