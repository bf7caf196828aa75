package tween;

public class ElasticOut implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        // Ends are returned exactly; the formula alone misses 1 at progress 1 by up to 2^-10.
        if (progress == 0.0f) {
            return 0.0f;
        }
        float f = progress / 1.0f;
        if (f == 1.0f) {
            return 1.0f;
        }
        double d = (double) 1.0f;
        double pow = Math.pow(2.0d, (double) (-10.0f * f));
        double d1 = (double) (f - 0.075f);
        double d2 = (double) 0.3f;
        return (float) (d * pow * Math.sin(d1 * 3.141592653589793d * 2.0d / d2) + 1.0d);
    }
}
