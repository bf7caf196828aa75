package ui.engine.core;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.render.matrix.MatrixStack;
import app.render.matrix.ProjectionMatrix;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewRootContainer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the view tree on the GL thread. Scene units are dp with the origin at the centre of the
 * surface and y up; the camera stands far enough back that z = 0 fills the surface exactly.
 * Measure and layout run on the main thread, in requestRender.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
	private static final float FIELD_OF_VIEW = 45f;
	private final BaseEngine engine;
	private UIViewRootContainer rootContainer;
	private MatrixStack sceneManager;
	public float viewX;
	private float viewY;
	public float viewWidth;
	private float viewHeight;

	private final Runnable layoutTask = new Runnable() {
		@Override
		public void run() {
			requestRender();
		}
	};

	public GLRenderer(BaseEngine engine) {
		this.engine = engine;
	}

	public void setRootContainer(UIViewRootContainer root) {
		this.rootContainer = root;
	}

	public void setSceneManager(MatrixStack stack) {
		this.sceneManager = stack;
	}

	public float getViewY() {
		return viewY;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	/**
	 * Main thread only: brings the tree to the surface size, then asks the surface for a frame.
	 */
	public void requestRender() {
		if (viewWidth > 0 && viewHeight > 0) {
			float width = DimensionUtils.pxToDp(viewWidth);
			float height = DimensionUtils.pxToDp(viewHeight);
			rootContainer.measure(UIView.EXACTLY, width, UIView.EXACTLY, height);
			rootContainer.layout(width, height);
		}
		engine.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new context holds none of the old names.
		engine.getGlBufferManager().releaseAll();
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glEnable(GLES20.GL_BLEND);
		// The shaders multiply colour by alpha, so blending is premultiplied.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		viewWidth = width;
		viewHeight = height;
		float heightDp = DimensionUtils.pxToDp(height);
		float distance = heightDp / 2f / (float) Math.tan(Math.toRadians(FIELD_OF_VIEW / 2f));
		ProjectionMatrix.perspectiveM(sceneManager.projectionMatrix, 0, FIELD_OF_VIEW,
				width / (float) height, 1f, distance * 3f);
		Matrix.translateM(sceneManager.projectionMatrix, 0, 0f, 0f, -distance);
		Matrix.setIdentityM(sceneManager.viewMatrix, 0);
		engine.getHandler().post(layoutTask);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		engine.incrementFrameCount();
		engine.markFrameTime();
		engine.getGlResourceManager().runQueued();
		engine.getTweenManager().update();
		engine.setFramebuffer(0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		sceneManager.reset();
		sceneManager.updateCombined();
		rootContainer.dispatchOnUidrawStart();
		rootContainer.drawUI(sceneManager);
		for (int i = 0; i < sceneManager.commandCount; i++) {
			sceneManager.commands[i].run();
		}
		rootContainer.dispatchOnUidrawEnd();
	}
}
