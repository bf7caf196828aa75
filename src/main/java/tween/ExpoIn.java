/*
 * Exponential ease-in curve 2^(10(p-1)) - 0.001: p=1 gives 0.999, not 1.
 */
package tween;

public class ExpoIn implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return (float) (Math.pow(2.0d, (v - 1.0f) * 10.0f) - 0.001d);
    }
}
