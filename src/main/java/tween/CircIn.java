/*
 * Circular ease-in curve 1 - sqrt(1 - p*p): returns 0 at 0 and 1 at 1.
 */
package tween;

public class CircIn implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        return (float) (-(Math.sqrt(1.0f - (progress * progress)) - 1.0d));
    }
}
