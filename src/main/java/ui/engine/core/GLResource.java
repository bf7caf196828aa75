/*
 * Base for objects backed by a GL id. The constructor registers the id holder with the engine's
 * GLBufferManager, so releaseAll can zero it. Finalization posts the object to RenderTargetHost.
 * onGLIdle then runs the subclass cleanup and unregisters the holder.
 */
package ui.engine.core;

/**
 * 缓存对象记录
 * 
 */
public abstract class GLResource implements RenderTargetHost.RenderTargetListener{
	/** 对象基础属性， */
	protected final GLIdHolder mEglId;
	protected BaseEngine mIEngine;
	// ---init---

	public GLResource(BaseEngine engine) {
		mEglId = new GLIdHolder();
		mIEngine = engine;
		// Needs the engine's buffer manager to exist already, which BaseEngine creates first.
		mIEngine.getGlBufferManager().register(mEglId);
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		mIEngine.getGlResourceManager().postRelease(this, true);
	}

	public GLIdHolder getEGLId() {
		return this.mEglId;
	}

	public int getId() {
		return mEglId.getValue();
	}

	public boolean isValid() {
		return mEglId.isValid();
	}

	@Override
	public final boolean onGLIdle(boolean bResult) {
		onFinalizeInGL();
		mIEngine.getGlBufferManager().unregister(mEglId);
		return false;
	}

	public void releaseGL() {
		// Only zeroes the id. The holder stays registered.
		mEglId.setValue(0);
	}

	public void setId(int id) {
		mEglId.setValue(id);
	}

	/** 子类重写  */
	public void onFinalizeInGL() {
	}
}
