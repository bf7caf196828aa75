/*
 * Circular ease-out curve sqrt(1 - (p-1)^2): p=0.5 gives about 0.866, and p=1 gives 1.
 */
package tween;

public class CircOut implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        float s = progress - 1.0f;
        return (float) Math.sqrt(1.0f - (s * s));
    }
}
