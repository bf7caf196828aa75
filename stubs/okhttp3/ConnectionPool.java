// Stand-in for OkHttp's ConnectionPool.
package okhttp3;

public final class ConnectionPool {
}
