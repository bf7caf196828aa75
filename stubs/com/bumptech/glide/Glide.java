// Stand-in for Glide (image loading library): Glide.with gives the object that loads a file
// (load) and clears a target (clear); the stand-in returns the Glide object itself for that.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

import java.util.Map;
import java.util.WeakHashMap;

public class Glide {
    /** Each target's pending request; a cleared or re-targeted request delivers nothing. */
    static final Map<Target<?>, RequestBuilder<?>> PENDING = new WeakHashMap<>();

    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<>(context, path);
    }

    public void clear(Target<?> target) {
        synchronized (PENDING) {
            PENDING.remove(target);
        }
        target.onLoadCleared();
    }
}
