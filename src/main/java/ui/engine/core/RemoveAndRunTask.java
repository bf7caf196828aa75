/*
 * Runnable that removes its wrapped task from the owner's pending collection, then posts that task
 * through the owner.
 */
package ui.engine.core;

class RemoveAndRunTask implements Runnable {
	final RenderTargetHost owner;
	final Runnable task;

	RemoveAndRunTask(RenderTargetHost glResourceManager, Runnable task) {
		this.owner = glResourceManager;
		this.task = task;
	}

	@Override
	public void run() {
		owner.pending.remove(this.task);
		owner.post(this.task);
	}
}
