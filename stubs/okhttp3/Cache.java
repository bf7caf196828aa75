// Stand-in for OkHttp's Cache: internalCache is the cache as OkHttp's internals see it.
package okhttp3;

public final class Cache {

    okhttp3.internal.cache.InternalCache internalCache;
}
