// Stand-in for Glide's request builder, kept under its short name k: a(f) = apply(options),
// a(target) = into(target). Target stands for Glide's Target (onResourceReady, onLoadCleared).
package b.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import b.b.a.f.f;

public class k<T> {
    public interface Target<R> {
        void onResourceReady(R resource);

        void onLoadCleared();
    }

    private final Context context;
    private final String path;

    k(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public k<T> a(f options) {
        return this;
    }

    /**
     * On the main looper, decodes the file with BitmapFactory and hands the target a drawable,
     * unless the target was cleared or given another request meanwhile.
     */
    public <Y extends Target<T>> Y a(final Y target) {
        synchronized (c_2.PENDING) {
            c_2.PENDING.put(target, this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                synchronized (c_2.PENDING) {
                    if (c_2.PENDING.get(target) != k.this) return;
                    c_2.PENDING.remove(target);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    Log.w("Glide", "cannot decode " + path);
                    return;
                }
                target.onResourceReady((T) new BitmapDrawable(context.getResources(), bitmap));
            }
        });
        return target;
    }
}
