/*
 * Holds one color as 0–255 integer channels, a packed ARGB int, and alpha-premultiplied floats.
 * The int-taking constructors and setArgb route through setRgba, so these forms are set together.
 * reset restores opaque white, and scale writes a scaled copy of the premultiplied floats into a
 * separate array.
 */
package app.render.geom;

import android.graphics.Color;

public class RgbaColor {
  public int red;
  public int green;
  public int blue;
  public int alpha;

  public int argb;

  public float redF;
  public float greenF;
  public float blueF;
  public float alphaF;

  public float[] premultiplied = new float[4];
  public float[] scaled = new float[4];

  public RgbaColor() {
    reset();
  }

  public RgbaColor(int argb) {
    setArgb(argb);
  }

  public RgbaColor(int red, int green, int blue, int alpha) {
    // The constructor takes red, green, blue, alpha, but setRgba takes alpha first, so the
    // arguments are reordered here.
    setRgba(alpha, red, green, blue);
  }

  @Override
  public RgbaColor clone() {
    // Rebuilt from the int channels, so the float fields are recomputed and scaled is not carried
    // over.
    return new RgbaColor(red, green, blue, alpha);
  }

  public void reset() {
    // Opaque white; the scaled array is left untouched.
    red = green = blue = alpha = 255;
    redF = greenF = blueF = alphaF = 1.0f;
    argb = 0xFFFFFFFF;
    premultiplied[0] = premultiplied[1] = premultiplied[2] = premultiplied[3] = 1.0f;
  }

  public void setRgba(int alpha, int red, int green, int blue) {
    this.alpha = alpha;
    this.red = red;
    this.green = green;
    this.blue = blue;

    // float components are premultiplied by alpha
    alphaF = (float) alpha / 0xFF;
    // Alpha 128 and red 255 give alphaF ≈ 0.502 and redF ≈ 0.502.
    redF = alphaF * ((float) red / 0xFF);
    greenF = alphaF * ((float) green / 0xFF);
    blueF = alphaF * ((float) blue / 0xFF);

    premultiplied[0] = redF;
    premultiplied[1] = greenF;
    premultiplied[2] = blueF;
    premultiplied[3] = alphaF;

    argb = Color.argb(alpha, red, green, blue);
  }

  public void setArgb(int argb) {
    int alpha = Color.alpha(argb);
    int red = Color.red(argb);
    int green = Color.green(argb);
    int blue = Color.blue(argb);

    setRgba(alpha, red, green, blue);
  }

  /**
   * Leaves premultiplied unchanged; opaque white scaled by 0.5 yields 0.5 in all four slots of
   * scaled.
   */
  public void scale(float scale) {
    scaled[0] = premultiplied[0] * scale;
    scaled[1] = premultiplied[1] * scale;
    scaled[2] = premultiplied[2] * scale;
    scaled[3] = premultiplied[3] * scale;
  }
}
