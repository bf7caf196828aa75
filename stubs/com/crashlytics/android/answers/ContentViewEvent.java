// Stand-in for Crashlytics Answers' content view event (analytics); a(String) sets the content
// name that Answers logs.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    String contentName;

    public ContentViewEvent a(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
