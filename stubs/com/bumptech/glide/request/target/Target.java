// Stand-in for Glide's Target: what a request hands its drawable to (onResourceReady), and what
// a cleared request empties (onLoadCleared).
package com.bumptech.glide.request.target;

public interface Target<R> {
    void onResourceReady(R resource);

    void onLoadCleared();
}
