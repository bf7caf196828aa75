/*
 * Keeps a synchronized set of GLIdHolder objects so releaseAll can zero every registered id at
 * once.
 */
package ui.engine.core;

import java.util.HashSet;

import app.log.Logger;

public class GLBufferManager {
	private final BaseEngine engine;
	/**
	 * GLIdHolder does not override equals or hashCode, so holders are compared by identity.
	 */
	protected HashSet<GLIdHolder> glIds = new HashSet<>();

	public GLBufferManager(BaseEngine engine) {
		this.engine = engine;
	}

	/**
	 * 重置id为0<br>
	 */
	public synchronized void releaseAll() {
		for (GLIdHolder holder : glIds) {
			if (holder != null) {
				holder.setValue(0);
			}
		}
		// The set is not cleared. Holders stay until unregister is called.
		Logger.log("releaseGLBuffer:" + glIds.size());
	}

	public synchronized void register(GLIdHolder holder) {
		glIds.add(holder);
	}

	public synchronized void unregister(GLIdHolder holder) {
		glIds.remove(holder);
	}

	public synchronized boolean isRegistered(GLIdHolder holder) {
		return glIds.contains(holder);
	}
}
