package app.misc;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface the engine draws on, as GLEngineView drives it through the activity's lifecycle.
 */
public abstract class GLSurface extends GLSurfaceView {

	public GLSurface(Context context) {
		super(context);
	}

	/** Whether a surface exists to draw on. */
	public abstract boolean isReady();

	/** The activity pauses: the GL thread stops and the context goes. */
	public abstract void pause();

	/** The activity resumes after the GL names were zeroed: a new context is made. */
	public abstract void resume();
}
