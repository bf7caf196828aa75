/*
 * Drives one UIView tween the same way GenericTweenChild drives a transform. Unlike that class, it
 * writes directly into the vectors returned by position(), rotation() and scale(), and it calls
 * invalidate after each step that is still in progress. The constructor links the child, builder
 * and view and records the start values. TweenManager.update then calls update on each pass until
 * elapsed reaches the duration, when the targets are applied exactly, the view is detached, and
 * onEnd and then the builder's end action fire.
 */
package tween.child;

import android.os.SystemClock;

import com.ai.engine.base.primitives.UIView;
import app.render.geom.Vector3;
import tween.Interpolator;
import tween.TweenBuilder;
import tween.TweenManager;

public class UIViewTweenChild extends TweenChild {
    /**
     * Taken from the builder once, so changing the builder's interpolator later has no effect
     * here.
     */
    private Interpolator interpolator;
    private UIView view;
    private TweenBuilder builder;
    private Runnable endAction;
    private int duration = 0;
    /**
     * Stays zero until the first update, which sets it from uptimeMillis and fires onStart.
     */
    private long startTime = 0;
    private long elapsed = 0;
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

    public UIViewTweenChild(UIView view, int duration, TweenBuilder tweenBuilder) {
        tweenBuilder.setTarget(view);
        // Stored on the view so that stopTween can reach this child through
        // holder.getTweenChild().
        view.setTweenChild(this);
        this.view = view;
        this.duration = duration;
        this.builder = tweenBuilder;

        this.interpolator = this.builder.getInterpolator();
        // Re-run by TweenStarter when a scheduled tween starts, so it begins from the view's
        // values at that moment.
        this.captureStart();
    }

    @Override
    public void update(TweenManager manager) {
        // Only states 0 and 2 step the tween; any other value freezes it and keeps its elapsed
        // time.
        if (state != 0 && state != 2) return;

        // state 2: resume, shifting the start by the time already played
        if (state == 2) {
            // For example, elapsed 600 and now 5000 give startTime 4400, so the tween continues at
            // 600.
            this.startTime = SystemClock.uptimeMillis() - this.elapsed;
            this.state = 0;
        }

        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
            builder.onStart();
        }

        this.elapsed = (int) (SystemClock.uptimeMillis() - this.startTime);
        // A negative elapsed, which happens when startTime is later than now, also ends the tween
        // at its targets.
        if (this.elapsed >= this.duration || this.elapsed < 0) {
            this.elapsed = this.duration;
            // When called from TweenManager.update, this removal is deferred until after the pass.
            // Note that the final step skips invalidate.
            manager.removeTween(this);
            this.applyProgress(1.0f);
            this.builder.onProgress(1f);
            this.builder.onInterpolated(1f);
            this.view.setTweenChild(null);
            this.builder.onEnd();
            if (this.builder.getEndAction() != null)
                this.builder.getEndAction().run();
            return;
        }

        // For example, duration 800 with elapsed 200 gives 0.25, which backOut maps to about
        // 0.817.
        float progress = (float) this.elapsed / (float) this.duration;
        float animatedProgress = this.interpolator.getInterpolation(progress);

        this.applyProgress(animatedProgress);
        this.builder.onProgress(progress);
        this.builder.onInterpolated(animatedProgress);
        this.view.invalidate();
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
     * Public because TweenStarter calls it at the delayed start; reads only flagged channels,
     * others stay 0.
     */
    public void captureStart() {
        if (builder.hasTargetX) this.startX = this.view.position().x;
        if (builder.hasTargetY) this.startY = this.view.position().y;
        if (builder.hasTargetZ) this.startZ = this.view.position().z;
        if (builder.hasTargetRotationX) this.startRotationX = this.view.rotation().x;
        if (builder.hasTargetRotationY) this.startRotationY = this.view.rotation().y;
        if (builder.hasTargetRotationZ) this.startRotationZ = this.view.rotation().z;
        if (builder.hasTargetScaleX) this.startScaleX = this.view.scale().x;
        if (builder.hasTargetScaleY) this.startScaleY = this.view.scale().y;
        if (builder.hasTargetScaleZ) this.startScaleZ = this.view.scale().z;
        if (builder.hasTargetAlpha) this.startAlpha = this.view.alpha();
    }

    /**
     * Each flagged channel is set to start + (target - start) * t. For example, scaleX going from
     * 1 to 2 at t 0.5 gives 1.5.
     */
    private void applyProgress(float t) {
        TweenBuilder b = this.builder;
        if (b.hasTargetX) {
            Vector3 p = this.view.position();
            // Writes into the Vector3 that position() returns, rather than calling a setter.
            p.x = this.startX + (b.targetX - this.startX) * t;
        }
        if (b.hasTargetY) {
            Vector3 p = this.view.position();
            p.y = this.startY + (b.targetY - this.startY) * t;
        }
        if (b.hasTargetZ) {
            Vector3 p = this.view.position();
            p.z = this.startZ + (b.targetZ - this.startZ) * t;
        }
        if (b.hasTargetRotationX) {
            Vector3 r = this.view.rotation();
            r.x = this.startRotationX + (b.targetRotationX - this.startRotationX) * t;
        }
        if (b.hasTargetRotationY) {
            Vector3 r = this.view.rotation();
            r.y = this.startRotationY + (b.targetRotationY - this.startRotationY) * t;
        }
        if (b.hasTargetRotationZ) {
            Vector3 r = this.view.rotation();
            r.z = this.startRotationZ + (b.targetRotationZ - this.startRotationZ) * t;
        }
        if (b.hasTargetScaleX) {
            Vector3 s = this.view.scale();
            s.x = this.startScaleX + (b.targetScaleX - this.startScaleX) * t;
        }
        if (b.hasTargetScaleY) {
            Vector3 s = this.view.scale();
            s.y = this.startScaleY + (b.targetScaleY - this.startScaleY) * t;
        }
        if (b.hasTargetScaleZ) {
            Vector3 s = this.view.scale();
            s.z = this.startScaleZ + (b.targetScaleZ - this.startScaleZ) * t;
        }
        if (b.hasTargetAlpha) {
            // targetAlpha is an int and is promoted to float for the blend, so start 0, target 255
            // and t 0.5 give 127.5.
            float a = this.startAlpha + (b.targetAlpha - this.startAlpha) * t;
            this.view.alpha(a);
        }
    }
}
