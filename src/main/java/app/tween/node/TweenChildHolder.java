/*
 * Lets an object store and return a single TweenChild.
 */
package app.tween.node;

import tween.child.TweenChild;

public interface TweenChildHolder {
    void setTweenChild(TweenChild tweenChild);

    TweenChild getTweenChild();
}
