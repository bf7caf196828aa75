/*
 * Base tween child that TweenManager steps. Subclasses run in state 0, resume in state 2 and skip
 * in any other state, and removed makes the current pass skip the child.
 */
package tween.child;

import tween.TweenBuilder;
import tween.TweenManager;

public abstract class TweenChild {
    public int state = 0;
    public boolean removed = false;

    public abstract void update(TweenManager manager);

    public abstract TweenBuilder getTween();

    public abstract Runnable getEndAction();

    public abstract void setEndAction(Runnable action);
}
