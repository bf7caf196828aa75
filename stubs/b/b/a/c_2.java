// Stand-in for Glide (image loading library), kept under its short name: c_2 is the entry point
// (b = with) and the request manager it returns (a(String) = load, a(Target) = clear).
package b.b.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.WeakHashMap;

public class c_2 {
    /** Each target's pending request; a cleared or re-targeted request delivers nothing. */
    static final Map<k.Target<?>, k<?>> PENDING = new WeakHashMap<>();

    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }

    public k<Drawable> a(String path) {
        return new k<>(context, path);
    }

    public void a(k.Target<?> target) {
        synchronized (PENDING) {
            PENDING.remove(target);
        }
        target.onLoadCleared();
    }
}
