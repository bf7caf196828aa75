/*
 * Runs active tweens on each frame, and starts or stops tweens for UI views and transform states.
 * startTween wraps a holder and a builder in a tween child and then does one of three things: it
 * queues the child, runs it once for a zero duration, or parks it in delayed for a TweenStarter to
 * add later. update steps every child in tweens. While that pass runs, additions and removals are
 * buffered and applied afterwards, so the Vector being enumerated is not changed mid-pass.
 */
package tween;

import com.ai.engine.base.primitives.UIView;
import ui.engine.core.BaseEngine;
import app.ui.transform.TransformState;
import tween.child.GenericTweenChild;
import tween.child.TweenChild;
import tween.child.UIViewTweenChild;
import app.tween.node.TweenChildHolder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class TweenManager {
    /**
     * True only inside update; while it is true, addTween and removeTween buffer their work
     * instead of touching tweens.
     */
    private boolean updating = false;

    private Vector<TweenChild> tweens = new Vector<>();

    private ArrayList<TweenChild> pendingAdds = new ArrayList<>();

    private ArrayList<TweenChild> pendingRemovals = new ArrayList<>();

    /**
     * Scheduled children not yet started; TweenStarter checks and removes entries.
     */
    Vector<TweenChild> delayed = new Vector<>();

    private BaseEngine engine;

    public TweenManager(BaseEngine baseEngine) {
        this.engine = baseEngine;
    }

    /**
     * During a pass, the child is marked removed so that later steps in the same pass skip it.
     * Afterwards, update calls this method again with updating false, and the child is then
     * actually removed.
     */
    public void removeTween(TweenChild tween) {
        if (this.updating) {
            tween.removed = true;
            this.pendingRemovals.add(tween);
            return;
        }
        this.tweens.removeElement(tween);
    }

    public void addTween(TweenChild tween) {
        if (this.updating) {
            this.pendingAdds.add(tween);
        } else {
            this.tweens.addElement(tween);
        }
    }

    private void requestRedraw() {
        if (this.engine != null) {
            this.engine.requestRedraw();
        }
    }

    public void update() {
        this.updating = true;
        // A redraw is requested only if at least one tween existed when the pass began.
        if (this.tweens.size() > 0) {
            Enumeration<TweenChild> elements = this.tweens.elements();
            while (elements.hasMoreElements()) {
                TweenChild child = elements.nextElement();
                if (child != null && !child.removed) {
                    child.update(this);
                }
            }
            requestRedraw();
        }
        this.updating = false;
        // additions and removals requested during the pass are applied now
        while (!this.pendingAdds.isEmpty()) {
            addTween(this.pendingAdds.remove(0));
        }
        while (!this.pendingRemovals.isEmpty()) {
            removeTween(this.pendingRemovals.remove(0));
        }
    }

    public void startTween(TweenChildHolder holder, int duration, TweenBuilder tweenBuilder) {
        TweenChild child;
        if (holder != null) {
            // This changes the caller's builder, so the default interpolator stays on it if the
            // builder is reused.
            if (tweenBuilder.getInterpolator() == null) {
                tweenBuilder.setInterpolator(Easings.quadOut);
            }

            // The duration goes to the child; holders other than UIView or TransformState are
            // ignored.
            if (holder instanceof UIView) {
                child = new UIViewTweenChild((UIView) holder, duration, tweenBuilder);
            } else if (!(holder instanceof TransformState)) {
                return;
            } else {
                child = new GenericTweenChild((TransformState) holder, duration, tweenBuilder);
            }

            // The child waits in delayed until TweenStarter runs after builder.delay; with no
            // engine nothing is posted.
            if (tweenBuilder.scheduled) {
                this.delayed.add(child);
                TweenStarter starter = new TweenStarter(this , child);
                child.setEndAction(starter);
                if (this.engine != null) {
                    this.engine.getGlResourceManager().postDelayed(starter, tweenBuilder.delay);
                }
            } else if (duration == 0) {
                // A zero duration runs a single update, which finds elapsed >= 0 and applies the
                // targets at once, so the child never joins tweens.
                child.update(this);
            } else {
                addTween(child);
            }

            requestRedraw();
        }
    }

    public void stopTween(TweenChildHolder holder) {
        if (holder == null) {
            return;
        }

        // The child's constructor stored itself on the holder, so this returns the latest tween
        // that was started on it.
        TweenChild childInTween = holder.getTweenChild();
        if (childInTween != null) {
            this.removeTween(childInTween);
            if (childInTween.getEndAction() != null) {
                childInTween.setEndAction(null);
            }

            holder.setTweenChild(null);
            // This calls onFinish and any finish action, but never onEnd or the builder's end
            // action.
            childInTween.getTween().notifyFinished();

            // Dropped from delayed so a TweenStarter still posted finds nothing to start.
            this.delayed.remove(childInTween);
        }
    }
}
