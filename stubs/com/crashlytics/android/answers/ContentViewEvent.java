// Stand-in for Crashlytics Answers' content view event (analytics); putContentName sets the
// content name that Answers logs.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
