// Stand-in for Glide's RequestOptions; B() is the static factory the gallery asks for. The
// stand-in decodes whole files whatever the options say.
package com.bumptech.glide.request;

public class RequestOptions {
    private static final RequestOptions OPTIONS = new RequestOptions();

    public static RequestOptions B() {
        return OPTIONS;
    }
}
