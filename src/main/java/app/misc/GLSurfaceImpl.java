package app.misc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ui.engine.core.BaseEngine;

/**
 * GLES 2.0 surface with RGBA8, depth and the stencil that clipping needs. Touches go to the root
 * container.
 */
public class GLSurfaceImpl extends GLSurface {
	private final BaseEngine engine;
	private boolean ready;

	/**
	 * bHeightBigOriginal is accepted for callers that size the surface past the window; this
	 * surface always takes the size its parent gives.
	 */
	public GLSurfaceImpl(BaseEngine engine, boolean bHeightBigOriginal) {
		super(engine.getContext());
		this.engine = engine;
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void pause() {
		onPause();
	}

	@Override
	public void resume() {
		onResume();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		ready = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ready = false;
		super.surfaceDestroyed(holder);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return engine.getRootContainer().dispatchTouchEvent(event);
	}
}
