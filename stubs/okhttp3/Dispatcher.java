// Stand-in for OkHttp's Dispatcher.
package okhttp3;

public final class Dispatcher {
}
