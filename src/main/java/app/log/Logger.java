/*
 * Static helpers that map each level to the matching android.util.Log call; log(Object) accepts
 * any value, and logException turns a throwable into text.
 */
package app.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Engine log, written to android.util.Log under one tag unless a tag is given.
 */
public final class Logger {
    private static final String TAG = "engine";

    public static void log(Object msg) {
        // String.valueOf prints a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        // The whole stack trace, causes included, is rendered into one string, so it lands in a
        // single error entry.
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        Log.e(TAG, out.toString());
    }
}
