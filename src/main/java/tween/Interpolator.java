/*
 * Maps linear tween progress to eased progress, and tween children apply the result to each
 * targeted channel.
 */
package tween;

public interface Interpolator {
    float getInterpolation(float progress);
}
