package com.ai.engine.base.primitives;

/**
 * One queued draw step. MatrixStack collects these while the tree is walked, and the renderer
 * runs them in order on the GL thread. The default step draws its view.
 */
public class RendererCommand {
    protected final UIView mView;
    /**
     * True for the batch renderer's own command, which must not close the open batch.
     */
    public final boolean mIsItemView;

    public RendererCommand(UIView view, boolean isItemView) {
        this.mView = view;
        this.mIsItemView = isItemView;
    }

    public void run() {
        mView.draw();
    }
}
