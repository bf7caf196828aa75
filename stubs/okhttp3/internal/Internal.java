// Stand-in for OkHttp's internal Internal (the client's hook for internal callers).
package okhttp3.internal;

public abstract class Internal {

    public static Internal instance;
}
