package com.welvinex.gallery.common.util;

import app.log.Logger;

public class Utils {
    /**
     * Reports a broken expectation in the log; the caller decides whether to stop.
     */
    public static void fail(String message, Object... args) {
        Logger.error("Utils", args.length == 0 ? message : String.format(message, args));
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int clamp(int x, int min, int max) {
        return x < min ? min : (x > max ? max : x);
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }
}
