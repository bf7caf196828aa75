// Stand-in for OkHttp's Request.
package okhttp3;

public final class Request {
}
