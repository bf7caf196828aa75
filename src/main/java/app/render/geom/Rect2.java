/*
 * Four int edges serve either as rectangle coordinates or as per-side padding, which the
 * single-value constructor, setAll, vertical and horizontal treat as insets. Equality, hashing and
 * text output use all four fields. Parcel support writes and reads them in left, top, right,
 * bottom order, and CREATOR rebuilds instances from that layout.
 */
package app.render.geom;

import android.os.Parcel;
import android.os.Parcelable;

public final class Rect2 implements Parcelable {
  public int left;
  public int top;

  public int right;
  public int bottom;

  public Rect2(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public Rect2(int padding) {
    this.left = padding;
    this.top = padding;
    this.right = padding;
    this.bottom = padding;
  }

  public Rect2() {
  }

  /**
   * True only when all four values are zero, so a zero-area rectangle such as (5, 5, 5, 5) is not
   * empty.
   */
  public boolean isEmpty() {
    return left == 0 && top == 0 && right == 0 && bottom == 0;
  }

  /**
   * Sums the top and bottom values, e.g. padding (0, 10, 0, 20) gives 30.
   */
  public int vertical() {
    return top + bottom;
  }

  public int horizontal() {
    return right + left;
  }

  public void set(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public void setAll(int padding) {
    left = padding;
    top = padding;
    right = padding;
    bottom = padding;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // Compares exact classes rather than using instanceof, so only another Rect2 can be equal.
    if (o == null || Rect2.class != o.getClass())
      return false;

    final Rect2 r = (Rect2) o;
    return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
  }

  @Override
  public int hashCode() {
    // Folds the fields with factor 31; (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
    int result = left;    
    result = 31 * result + top;
    result = 31 * result + right;
    result = 31 * result + bottom;
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(32);
    // Produces text such as "Rect(1, 2 - 3, 4)".
    sb.append("Rect(");
    sb.append(left);
    sb.append(", ");
    sb.append(top);
    sb.append(" - ");
    sb.append(right);
    sb.append(", ");
    sb.append(bottom);
    sb.append(")");
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int parcelableFlags) {
    out.writeInt(left);
    out.writeInt(top);
    out.writeInt(right);
    out.writeInt(bottom);
  }

  /**
   * Must read in the same order writeToParcel writes, or the fields come back swapped.
   */
  public void readFromParcel(Parcel in) {
    left = in.readInt();
    top = in.readInt();
    right = in.readInt();
    bottom = in.readInt();
  }

  public static final Parcelable.Creator<Rect2> CREATOR = new RectCreator();
}
