/*
 * Identity curve: eased progress equals linear progress, so 0.3 stays 0.3.
 */
package tween;

public class Linear implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        return v;
    }
}
