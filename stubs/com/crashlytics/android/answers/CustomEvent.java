// Stand-in for Crashlytics Answers' custom event (analytics): a named event that Answers logs.
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
