/*
 * Circular ease-in-out curve: the input is doubled, the first half uses the ease-in branch and the
 * second half the ease-out branch, and each is halved. For example, p=0.5 gives 0.5 and p=1 gives
 * 1.
 */
package tween;

public class CircInOut implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        double d;
        double sqrt;
        float t = progress * 2.0f;
        if (t < 1.0f) {
            d = -0.5d;
            sqrt = Math.sqrt(1.0f - (t * t)) - 1.0d;
        } else {
            d = 0.5d;
            float s = t - 2.0f;
            sqrt = Math.sqrt(1.0f - (s * s)) + 1.0d;
        }
        return (float) (sqrt * d);
    }
}
