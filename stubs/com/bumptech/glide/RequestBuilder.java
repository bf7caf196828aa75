// Stand-in for Glide's RequestBuilder: apply(options) and into(target).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class RequestBuilder<T> {
    private final Context context;
    private final String path;

    RequestBuilder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        // The options are ignored here, unlike Glide, which applies them to the request it builds.
        return this;
    }

    /**
     * On the main looper, decodes the file with BitmapFactory and hands the target a drawable,
     * unless the target was cleared or given another request meanwhile.
     */
    public <Y extends Target<T>> Y into(final Y target) {
        synchronized (Glide.PENDING) {
            Glide.PENDING.put(target, this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                synchronized (Glide.PENDING) {
                    if (Glide.PENDING.get(target) != RequestBuilder.this) return;
                    Glide.PENDING.remove(target);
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
