/*
 * Holds one shared Interpolator instance for each easing curve, and defines the quadratic and
 * back-style curves as nested classes. Callers pass one of these static fields to
 * TweenBuilder.setInterpolator, and TweenManager.startTween falls back to quadOut when none is
 * set. Every getInterpolation here only reads its fields, so one instance can serve any number of
 * tweens.
 */
package tween;

public class Easings {
    public static final Interpolator circOut = new CircOut();
    public static final Interpolator circIn = new CircIn();
    public static final Interpolator circInOut = new CircInOut();
    public static final Interpolator backIn = new BackEase.BackIn();
    public static final Interpolator sineIn = new BackEase.SineIn();
    public static final Interpolator backOut = new BackEase.BackOut();
    public static final Interpolator backInOut = new BackEase.BackInOut();
    public static final Interpolator elasticOut = new ElasticOut();
    public static final Interpolator linear = new Linear();
    /**
     * linear1, linear2 and linear3 return progress unchanged, exactly as linear does.
     */
    public static final Interpolator linear1 = new Linear1();
    public static final Interpolator linear2 = new Linear2();
    public static final Interpolator linear3 = new Linear3();
    public static final Interpolator expoInOut = new ExpoInOut();
    public static final Interpolator expoIn = new ExpoIn();
    public static final Interpolator expoOut = new ExpoOut();
    public static final Interpolator quadOut = new QuadOut();

    /**
     * Quadratic ease-out 1 - (1-p)^2: p=0.5 gives 0.75, and p=1 gives 1.
     */
    public static class QuadOut implements Interpolator {
        @Override
        public float getInterpolation(float progress) {
            float v = 1.0f - progress;
            return 1.0f - (v * v);
        }
    }

    public static class BackEase {
        /**
         * Each Back* instance copies this value into its own field when it is constructed, and
         * that happens once, while Easings' static fields initialize.
         */
        private static float overshoot = 1.70158f;

        public static class BackInOut implements Interpolator {
            private float overshoot = BackEase.overshoot;
            /**
             * The in-out curve uses a larger constant, 1.70158 * 1.525, which is about 2.595.
             */
            private float inOutOvershoot = BackEase.overshoot * 1.525f;

            @Override
            public float getInterpolation(float progress) {
                // The input is doubled, so progress below 0.5 takes the back-in half and the rest
                // takes back-out. For example, p=0.5 gives s=-1 and (-1 + 2) * 0.5 = 0.5.
                float t = progress * 2.0f;
                if (t < 1.0f) {
                    return (float) (0.5d * t * t
                            * ((1.0f + this.inOutOvershoot) * t - this.inOutOvershoot));
                }
                float s = t - 2.0f;
                return (float) (((s * s * ((1.0f + this.inOutOvershoot) * s + this.inOutOvershoot))
                        + 2.0f) * 0.5d);
            }
        }

        public static class BackOut implements Interpolator {
            private float overshoot = BackEase.overshoot;

            @Override
            public float getInterpolation(float progress) {
                // This curve passes 1 before it settles: p=0.5 gives t=-0.5 and 0.25 * 0.3508 + 1,
                // about 1.088, while p=0 gives 0.
                float t = progress - 1.0f;
                return (t * t * ((this.overshoot + 1.0f) * t + this.overshoot)) + 1.0f;
            }
        }

        public static class BackIn implements Interpolator {
            private float overshoot = BackEase.overshoot;

            @Override
            public float getInterpolation(float progress) {
                // This curve dips below 0 first: p=0.5 gives 0.25 * (1.3508 - 1.7016), about
                // -0.088, and p=1 gives 1.
                return progress * progress * ((1.0f + this.overshoot) * progress - this.overshoot);
            }
        }

        public static class SineIn implements Interpolator {
            @Override
            public float getInterpolation(float progress) {
                return (float) Math.sin((progress * 4.71238898038469d) + Math.PI);
            }
        }
    }
}
