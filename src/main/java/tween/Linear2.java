/*
 * Identity curve: each progress value is returned exactly as it is given.
 */
package tween;

public class Linear2 implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
