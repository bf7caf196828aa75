/*
 * Drives one TransformState tween. The constructor links the child, builder and transform and
 * records the start values, and TweenManager.update then calls update once per pass. Each update
 * turns elapsed time into linear progress, eases it with the builder's interpolator, blends every
 * flagged channel from its start toward its target, and reports both progress values to the
 * builder's hooks. At the duration, it snaps to the targets, detaches from the transform, and
 * fires onEnd and then the builder's end action.
 */
package tween.child;

import android.os.SystemClock;

import app.ui.transform.TransformState;
import tween.Interpolator;
import tween.TweenBuilder;
import tween.TweenManager;

/**
 * Tweens a TransformState from its captured start values toward the builder's targets.
 */
public class GenericTweenChild extends TweenChild {
    /**
     * Copied from the builder at construction, so a later setInterpolator on the builder does not
     * affect this child.
     */
    private Interpolator interpolator;
    private TransformState transform;
    private TweenBuilder builder;
    private Runnable endAction;
    /**
     * Zero means the clock has not started; the first update sets it from
     * SystemClock.uptimeMillis.
     */
    private long startTime;
    private long elapsed;
    private float startX;
    private float startY;
    private float startZ;
    private float startRotationX;
    private float startRotationY;
    private float startRotationZ;
    private float startScaleX;
    private float startScaleY;
    private float startScaleZ;
    private float startAlpha;
    private int duration;

    public GenericTweenChild(TransformState transform, int duration, TweenBuilder tweenBuilder) {
        tweenBuilder.setTarget(transform);
        transform.setTweenChild(this);
        this.transform = transform;
        this.duration = duration;
        this.builder = tweenBuilder;

        this.interpolator = this.builder.getInterpolator();
        // Re-run by TweenStarter when a scheduled tween starts, so it begins from the transform's
        // values at that moment.
        this.captureStart();
    }

    @Override
    public void update(TweenManager manager) {
        // Any state other than 0 or 2 skips the step and keeps elapsed for a later resume.
        if (state != 0 && state != 2) return;

        // state 2: resume, shifting the start by the time already played
        if (state == 2) {
            // For example, elapsed 400 and now 10000 give startTime 9600, so the next elapsed is
            // 400 again.
            this.startTime = SystemClock.uptimeMillis() - this.elapsed;
            this.state = 0;
        }

        // onStart fires on the first step, so a scheduled tween reports its start only after its
        // delay.
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
            builder.onStart();
        }

        this.elapsed = (int) (SystemClock.uptimeMillis() - this.startTime);
        // Finishing applies progress 1 directly instead of using the curve. This way, curves that
        // never reach 1, such as ExpoOut's 0.999, still land exactly on the targets. removeTween
        // is deferred if it is called during a pass.
        if (this.elapsed >= this.duration) {
            this.elapsed = this.duration;
            manager.removeTween(this);
            this.applyProgress(1f);
            this.builder.onProgress(1f);
            this.builder.onInterpolated(1f);
            this.transform.setTweenChild(null);
            this.builder.onEnd();
            if (this.builder.getEndAction() != null)
                this.builder.getEndAction().run();
            return;
        }

        // For example, elapsed 250 of 1000 gives 0.25, and quadOut turns that into 1 - 0.75^2 =
        // 0.4375.
        float progress = (float) this.elapsed / (float) this.duration;
        float animatedProgress = this.interpolator.getInterpolation(progress);

        this.applyProgress(animatedProgress);
        this.builder.onProgress(progress);
        this.builder.onInterpolated(animatedProgress);
    }

    @Override
    public TweenBuilder getTween() {
        return builder;
    }

    @Override
    public Runnable getEndAction() {
        return endAction;
    }

    @Override
    public void setEndAction(Runnable action) {
        this.endAction = action;
    }

    /**
     * Channels without a flag are not read and keep a start value of 0, which applyProgress never
     * uses.
     */
    public void captureStart() {
        if (builder.hasTargetX) this.startX = this.transform.getPositionX();
        if (builder.hasTargetY) this.startY = this.transform.getPositionY();
        if (builder.hasTargetZ) this.startZ = this.transform.getPositionZ();
        if (builder.hasTargetRotationX) this.startRotationX = this.transform.getRotationX();
        if (builder.hasTargetRotationY) this.startRotationY = this.transform.getRotationY();
        if (builder.hasTargetRotationZ) this.startRotationZ = this.transform.getRotationZ();
        if (builder.hasTargetScaleX) this.startScaleX = this.transform.getScaleX();
        if (builder.hasTargetScaleY) this.startScaleY = this.transform.getScaleY();
        if (builder.hasTargetScaleZ) this.startScaleZ = this.transform.getScaleZ();
        if (builder.hasTargetAlpha) this.startAlpha = this.transform.getAlpha();
    }

    /**
     * Each flagged channel is blended as start + (target - start) * t. For example, startX 10,
     * targetX 50 and t 0.4375 give 27.5, and a t outside 0..1 from the back or elastic curves
     * moves past the target.
     */
    private void applyProgress(float t) {
        TweenBuilder b = this.builder;
        if (b.hasTargetX) {
            transform.setPositionX(this.startX + (b.targetX - this.startX) * t);
        }
        if (b.hasTargetY) {
            transform.setPositionY(this.startY + (b.targetY - this.startY) * t);
        }
        if (b.hasTargetZ) {
            transform.setPositionZ(this.startZ + (b.targetZ - this.startZ) * t);
        }
        if (b.hasTargetRotationX) {
            transform.setRotationX(this.startRotationX + (b.targetRotationX - this.startRotationX) * t);
        }
        if (b.hasTargetRotationY) {
            transform.setRotationY(this.startRotationY + (b.targetRotationY - this.startRotationY) * t);
        }
        if (b.hasTargetRotationZ) {
            transform.setRotationZ(this.startRotationZ + (b.targetRotationZ - this.startRotationZ) * t);
        }
        if (b.hasTargetScaleX) {
            transform.setScaleX(this.startScaleX + (b.targetScaleX - this.startScaleX) * t);
        }
        if (b.hasTargetScaleY) {
            transform.setScaleY(this.startScaleY + (b.targetScaleY - this.startScaleY) * t);
        }
        if (b.hasTargetScaleZ) {
            transform.setScaleZ(this.startScaleZ + (b.targetScaleZ - this.startScaleZ) * t);
        }
        if (b.hasTargetAlpha) {
            transform.setAlpha(this.startAlpha + (b.targetAlpha - this.startAlpha) * t);
        }
    }
}
