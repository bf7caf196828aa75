package ui.engine.core;

import java.util.ArrayList;

/**
 * Work for the GL thread. Tasks posted here run at the start of the next frame; delayed tasks wait
 * on the main handler in pending and are handed on when due. GL objects are released through
 * postRelease, so their names are deleted on the thread that owns the context.
 */
public class RenderTargetHost {
	public interface RenderTargetListener {
		boolean onGLIdle(boolean bResult);
	}

	private final BaseEngine engine;
	final ArrayList<Runnable> pending = new ArrayList<>();
	private final ArrayList<Runnable> queue = new ArrayList<>();

	public RenderTargetHost(BaseEngine engine) {
		this.engine = engine;
	}

	public void post(Runnable task) {
		synchronized (queue) {
			queue.add(task);
		}
		engine.requestRender();
	}

	public void postDelayed(Runnable task, long delayMillis) {
		pending.add(task);
		engine.getHandler().postDelayed(new RemoveAndRunTask(this, task), delayMillis);
	}

	public void postRelease(final RenderTargetListener listener, final boolean result) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGLIdle(result);
			}
		});
	}

	/**
	 * Runs on the GL thread; tasks posted while these run wait for the next frame.
	 */
	public void runQueued() {
		Runnable[] tasks;
		synchronized (queue) {
			tasks = queue.toArray(new Runnable[0]);
			queue.clear();
		}
		for (Runnable task : tasks) {
			task.run();
		}
	}
}
