/*
 * Identity curve that passes progress through, so 0.75 returns 0.75.
 */
package tween;

public class Linear3 implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
