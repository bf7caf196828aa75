/*
 * Rebuilds a Rect2 by creating an empty one and letting it read its four ints from the Parcel;
 * newArray returns a null-filled array of the requested length.
 */
package app.render.geom;

import android.os.Parcel;
import android.os.Parcelable;

final class RectCreator implements Parcelable.Creator<Rect2> {
  @Override
  public Rect2 createFromParcel(Parcel in) {
    final Rect2 r = new Rect2();
    r.readFromParcel(in);
    return r;
  }

  @Override
  public Rect2[] newArray(int size) {
    return new Rect2[size];
  }
}
