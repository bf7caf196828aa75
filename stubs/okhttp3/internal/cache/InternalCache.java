// Stand-in for OkHttp's internal InternalCache.
package okhttp3.internal.cache;

public interface InternalCache {
}
