/*
 * Collects a tween's target values, timing options, easing curve and callbacks, and tween children
 * read all of these while they run. Each setter stores its value and raises the matching has-flag.
 * Only flagged channels are captured and animated, so a channel that is never set keeps whatever
 * the object holds. Subclasses override the empty hook methods to observe the start, each step, a
 * natural end and a stop.
 */
package tween;

public class TweenBuilder {
    /**
     * A target value counts only when its matching has-flag below is true.
     */
    public float targetX;
    public float targetY;
    public float targetZ;
    public float targetRotationX;
    public float targetRotationY;
    public float targetRotationZ;
    public float targetScaleX;
    public float targetScaleY;
    public float targetScaleZ;
    /**
     * Stored as an int, but blended as a float between the captured start alpha and this value.
     */
    public int targetAlpha;
    /**
     * The number of milliseconds TweenManager waits before starting the tween, read only when
     * scheduled is true.
     */
    public int delay;
    public boolean hasTargetX = false;
    public boolean hasTargetY = false;
    public boolean hasTargetZ = false;
    public boolean hasTargetRotationX = false;
    public boolean hasTargetRotationY = false;
    public boolean hasTargetRotationZ = false;
    public boolean hasTargetScaleX = false;
    public boolean hasTargetScaleY = false;
    public boolean hasTargetScaleZ = false;
    public boolean hasTargetAlpha = false;
    public boolean scheduled = false;
    private Object target;
    /**
     * If this is left null, startTween replaces it with Easings.quadOut before it builds the
     * child.
     */
    private Interpolator interpolator;
    /**
     * A tween child runs this after onEnd when the tween reaches its duration, but not when the
     * tween is stopped.
     */
    private Runnable endAction;
    private Runnable onFinishAction;

    public TweenBuilder setTarget(Object target) {
        this.target = target;
        return this;
    }

    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    /**
     * TweenManager.stopTween calls this, so a stopped tween gets onFinish and never onEnd.
     */
    protected void notifyFinished() {
        onFinish();
        if (this.onFinishAction != null) {
            this.onFinishAction.run();
        }
    }

    public void onStart() {
    }

    /**
     * Receives the linear progress elapsed/duration, while onInterpolated receives the eased value
     * for the same step.
     */
    public void onProgress(float completionProgress) {
    }

    public void onInterpolated(float progress) {
    }

    public void onEnd() {
    }

    public void onFinish() {
    }

    /**
     * Sets one uniform scale target on all three axes.
     */
    public TweenBuilder setScale(float s) {
        this.hasTargetScaleX = true;
        this.targetScaleX = s;
        this.hasTargetScaleY = true;
        this.targetScaleY = s;
        this.hasTargetScaleZ = true;
        this.targetScaleZ = s;
        return this;
    }

    public TweenBuilder setScaleX(float scaleX) {
        this.hasTargetScaleX = true;
        this.targetScaleX = scaleX;
        return this;
    }

    public TweenBuilder setScaleY(float scaleY) {
        this.hasTargetScaleY = true;
        this.targetScaleY = scaleY;
        return this;
    }

    public TweenBuilder setScaleZ(float scaleZ) {
        this.hasTargetScaleZ = true;
        this.targetScaleZ = scaleZ;
        return this;
    }

    public TweenBuilder setRotationX(float x) {
        this.hasTargetRotationX = true;
        this.targetRotationX = x;
        return this;
    }

    public TweenBuilder setRotationY(float y) {
        this.hasTargetRotationY = true;
        this.targetRotationY = y;
        return this;
    }

    public TweenBuilder setRotationZ(float z) {
        this.hasTargetRotationZ = true;
        this.targetRotationZ = z;
        return this;
    }

    public TweenBuilder setInterpolator(Interpolator pInterpolator) {
        this.interpolator = pInterpolator;
        return this;
    }

    public TweenBuilder setEndAction(Runnable action) {
        this.endAction = action;
        return this;
    }

    public Runnable getEndAction() {
        return this.endAction;
    }

    public TweenBuilder setAlpha(int alpha) {
        this.hasTargetAlpha = true;
        this.targetAlpha = alpha;
        return this;
    }
}
