// Stand-in for Crashlytics Answers (analytics): logs each event with android.util.Log instead of
// sending it.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom: " + event.name);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view: " + event.contentName);
    }
}
