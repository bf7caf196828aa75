/*
 * Elastic ease-out curve 2^(-10p) * sin((p - 0.075) * 2PI / 0.3) + 1: it swings around 1 with
 * shrinking amplitude, and inputs of exactly 0 and 1 are returned as they are.
 */
package tween;

public class ElasticOut implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        if (progress == 0.0f) {
            return 0.0f;
        }
        if (progress == 1.0f) {
            return 1.0f;
        }
        return (float) (Math.pow(2.0d, -10.0f * progress)
                * Math.sin((progress - 0.075f) * Math.PI * 2.0d / 0.3f) + 1.0d);
    }
}
