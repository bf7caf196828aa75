/*
 * Identity curve that returns progress unchanged, giving the same results as Linear.
 */
package tween;

public class Linear1 implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
