/*
 * Exponential ease-out curve 1 - 2^(-10p): p=0.1 gives 0.5, and p=1 gives about 0.999.
 */
package tween;

public class ExpoOut implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return (float) (1.0d - Math.pow(2.0d, v * -10.0f));
    }
}
