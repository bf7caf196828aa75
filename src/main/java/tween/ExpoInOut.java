/*
 * Exponential ease-in-out curve: the input is doubled and both halves are halved. For example,
 * p=0.5 gives (2 - 2^0) * 0.5 = 0.5, and p=1 gives about 0.9995.
 */
package tween;

public class ExpoInOut implements Interpolator {
    @Override
    public float getInterpolation(float v) {
        float v2 = v * 2.0f;
        double d = 2.0d;
        if (v2 < 1.0f) {
            d = Math.pow(2.0d, (v2 - 1.0f) * 10.0f);
        } else {
            d -= Math.pow(2.0d, (v2 - 1.0f) * -10.0f);
        }
        return (float) (d * 0.5d);
    }
}
