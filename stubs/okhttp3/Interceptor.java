// Stand-in for OkHttp's Interceptor.
package okhttp3;

public interface Interceptor {
}
