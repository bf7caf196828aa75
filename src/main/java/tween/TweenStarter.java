/*
 * TweenManager.startTween posts this with the builder's delay. When it runs, it reads the start
 * values again and hands the child to addTween.
 */
package tween;

import tween.child.GenericTweenChild;
import tween.child.TweenChild;
import tween.child.UIViewTweenChild;

/**
 * Starts a scheduled tween once it is due, if it was not stopped meanwhile.
 */
class TweenStarter implements Runnable {

    final TweenManager manager;

    final TweenChild child;

    TweenStarter(TweenManager manager, TweenChild child) {
        this.manager = manager;
        this.child = child;
    }

    @Override
    public void run() {
        // Membership in delayed is the cancel signal: stopTween removes the child from it, so a
        // run that comes later does nothing.
        if (this.manager.delayed.contains(this.child)) {
            this.manager.delayed.remove(this.child);
            if (this.child instanceof UIViewTweenChild) {
                ((UIViewTweenChild) this.child).captureStart();
            } else if (this.child instanceof GenericTweenChild) {
                ((GenericTweenChild) this.child).captureStart();
            }
            this.manager.addTween(this.child);
        }
    }
}
