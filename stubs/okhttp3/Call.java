// Stand-in for OkHttp's Call and its Factory.
package okhttp3;

public interface Call {

    interface Factory {
        Call newCall(Request request);
    }
}
