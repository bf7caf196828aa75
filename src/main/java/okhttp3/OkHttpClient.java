/*
 * Holds the settings that every call made through it reads. The constructor copies each builder
 * field, wraps the two interceptor lists through Util.immutableList, and works out the TLS pieces.
 * Either the builder's socket factory and chain cleaner are kept, or both are built from the
 * platform default trust manager when a TLS spec is present and no factory was given. The
 * certificate pinner is then rebuilt with the chosen cleaner. The static block installs
 * Internal.instance at class load. The no-arg constructor goes through a fresh Builder, whose
 * constructor supplies every default.
 */
package okhttp3;

import java.net.Proxy;
import java.net.ProxySelector;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.Internal;
import okhttp3.internal.Util;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Immutable settings object; every field is final and copied from a builder.
 */
public class OkHttpClient implements Cloneable, Call.Factory, WebSocket.Factory {

    /**
     * Defaults taken by every new builder.
     */
    static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(
                                                             Protocol.HTTP_2, Protocol.HTTP_1_1
                                                       );
    /**
     * Builders take these lists by reference, and the client stores the builder's list as is, so
     * default clients share these two instances.
     */
    static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = Util.immutableList(
                                                                      ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT
                                                                );

    static {
        // Runs once when the class loads, before any instance exists.
        Internal.instance = new ClientInternal();
    }

    /**
     * Stored by reference. Clients built from one builder share this dispatcher and the connection
     * pool below.
     */
    final Dispatcher dispatcher;
    final Proxy proxy;
    /**
     * protocols and connectionSpecs are taken straight from the builder, unlike the interceptor
     * lists, which go through Util.immutableList.
     */
    final List<Protocol> protocols;
    final List<ConnectionSpec> connectionSpecs;
    final List<Interceptor> interceptors;
    final List<Interceptor> networkInterceptors;
    final EventListener.Factory eventListenerFactory;
    final ProxySelector proxySelector;
    final CookieJar cookieJar;
    /**
     * When both cache and internalCache are set, internalCache() returns the cache's own internal
     * cache and ignores this field.
     */
    final Cache cache;
    final InternalCache internalCache;
    final SocketFactory socketFactory;
    /**
     * Not always the builder's value: the TLS branch in the constructor may build it from the
     * system trust manager.
     */
    final SSLSocketFactory sslSocketFactory;
    final CertificateChainCleaner certificateChainCleaner;
    final HostnameVerifier hostnameVerifier;
    /**
     * Not the builder's pinner itself, but the result of withCertificateChainCleaner on it.
     */
    final CertificatePinner certificatePinner;
    final Authenticator proxyAuthenticator;
    final Authenticator authenticator;
    final ConnectionPool connectionPool;
    final Dns dns;
    final boolean followSslRedirects;
    final boolean followRedirects;
    final boolean retryOnConnectionFailure;
    /**
     * These three are returned by the ...Millis accessors. A default builder sets each to 10000.
     */
    final int connectTimeout;
    final int readTimeout;
    final int writeTimeout;
    final int pingInterval;

    /**
     * Each call creates a new Builder, so every client made this way gets its own Dispatcher and
     * ConnectionPool.
     */
    public OkHttpClient() {
        this(new Builder());
    }

    /**
     * Field order matters: connectionSpecs must be assigned before the TLS scan below, because the
     * loop reads the field, not the builder.
     */
    OkHttpClient(Builder builder) {
        dispatcher = builder.dispatcher;
        proxy = builder.proxy;
        protocols = builder.protocols;
        connectionSpecs = builder.connectionSpecs;
        interceptors = Util.immutableList(
                                               builder.interceptors);
        networkInterceptors = Util.immutableList(
                                                      builder.networkInterceptors);
        eventListenerFactory = builder.eventListenerFactory;
        proxySelector = builder.proxySelector;
        cookieJar = builder.cookieJar;
        cache = builder.cache;
        internalCache = builder.internalCache;
        socketFactory = builder.socketFactory;

        boolean isTLS = false;
        // The scan keeps going after the first hit; the result is true if any spec's isTls() is true.
        for (ConnectionSpec spec : connectionSpecs) {
            // The || short-circuits. For specs [A, B] where A.isTls() is true, isTLS becomes true
            // at A and B.isTls() is never called.
            isTLS = isTLS || spec.isTls();
        }
        // A default TLS socket factory is only built when a TLS spec is present and none was supplied
        if (builder.sslSocketFactory != null || !isTLS) {
            // When no spec reports isTls() and no factory was supplied, both stay null. A supplied
            // factory is always paired with the builder's certificateChainCleaner.
            this.sslSocketFactory = builder.sslSocketFactory;
            // A supplied factory with no supplied cleaner leaves certificateChainCleaner null even
            // when TLS specs exist.
            this.certificateChainCleaner = builder.certificateChainCleaner;
        } else {
            // Uses the platform default trust manager. This throws IllegalStateException if the
            // platform does not offer exactly one X509 trust manager.
            X509TrustManager trustManager = systemDefaultTrustManager();
            // The factory and the cleaner come from the same trust manager, so pinning and socket
            // validation use one source of trust.
            this.sslSocketFactory = systemDefaultSslSocketFactory(trustManager);
            this.certificateChainCleaner = CertificateChainCleaner.get(trustManager);
        }
        hostnameVerifier = builder.hostnameVerifier;
        // certificateChainCleaner may be null here when no spec reports isTls().
        certificatePinner = builder.certificatePinner.withCertificateChainCleaner(certificateChainCleaner);
        proxyAuthenticator = builder.proxyAuthenticator;
        authenticator = builder.authenticator;
        connectionPool = builder.connectionPool;
        dns = builder.dns;
        followSslRedirects = builder.followSslRedirects;
        followRedirects = builder.followRedirects;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        pingInterval = builder.pingInterval;

    }

    /**
     * Each call gets a fresh RealCall bound to this client and the request. The third argument is
     * always false here.
     */
    public Call newCall(Request request) {
        return new RealCall(this, request, false);
    }

    public Authenticator authenticator() {
        return authenticator;
    }

    public CertificatePinner certificatePinner() {
        return certificatePinner;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public ConnectionPool connectionPool() {
        return connectionPool;
    }

    public List<ConnectionSpec> connectionSpecs() {
        return connectionSpecs;
    }

    public CookieJar cookieJar() {
        return cookieJar;
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public Dns dns() {
        return dns;
    }

    EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    public boolean followRedirects() {
        return followRedirects;
    }

    public boolean followSslRedirects() {
        return followSslRedirects;
    }

    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    /**
     * For example, with cache set and internalCache also set, the cache's field is returned.
     */
    InternalCache internalCache() {
        // A non-null cache takes precedence over internalCache.
        return cache != null ? cache.internalCache : internalCache;
    }

    public List<Interceptor> networkInterceptors() {
        return networkInterceptors;
    }

    public List<Protocol> protocols() {
        return protocols;
    }

    public Proxy proxy() {
        return proxy;
    }

    public Authenticator proxyAuthenticator() {
        return proxyAuthenticator;
    }

    public ProxySelector proxySelector() {
        return proxySelector;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public boolean retryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public SocketFactory socketFactory() {
        return socketFactory;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    /**
     * Only called from the constructor, after systemDefaultTrustManager has succeeded.
     */
    private SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        // Default key managers and random source, with only the given trust manager.
        try {
            // The protocol name "TLS" is passed to the JCA lookup, and a missing provider surfaces
            // as a GeneralSecurityException.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{
                              trustManager
                        }, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
        }
        // Any GeneralSecurityException ends here as an AssertionError with no cause attached.
        throw new AssertionError();
    }

    private X509TrustManager systemDefaultTrustManager() {
        try {
            // The algorithm comes from the platform's default setting, so the result depends on
            // the running JVM or Android version.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one trust manager is accepted, and it must be an X509TrustManager.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                // This IllegalStateException is not a GeneralSecurityException, so it escapes the
                // catch below and reaches the constructor's caller.
                throw new IllegalStateException("Unexpected default trust managers:"
                                                + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
        }
        // Only reached when getInstance or init threw a GeneralSecurityException. The original
        // exception is dropped.
        throw new AssertionError();
    }

    /**
     * Builder whose no-arg constructor fills in every default. Lists interceptors and
     * networkInterceptors are final and filled in place.
     */
    public static final class Builder {

        /**
         * Package-private and mutable. The client constructor reads these fields directly rather
         * than through accessors.
         */
        Dispatcher dispatcher;

        Proxy proxy;

        List<Protocol> protocols;

        List<ConnectionSpec> connectionSpecs;

        /**
         * Final and created once per builder. Only the list's contents can change, and the client
         * wraps them through Util.immutableList when it is built.
         */
        final List<Interceptor> interceptors = new ArrayList<>();

        final List<Interceptor> networkInterceptors = new ArrayList<>();

        EventListener.Factory eventListenerFactory;

        ProxySelector proxySelector;

        CookieJar cookieJar;

        Cache cache;

        /**
         * Defaults to null along with cache, so a default client's internalCache() returns null.
         */
        InternalCache internalCache;

        SocketFactory socketFactory;

        /**
         * Null by default together with certificateChainCleaner. That sends the client constructor
         * to the system-default branch whenever a TLS spec is present.
         */
        SSLSocketFactory sslSocketFactory;

        CertificateChainCleaner certificateChainCleaner;

        HostnameVerifier hostnameVerifier;

        CertificatePinner certificatePinner;

        Authenticator proxyAuthenticator;

        Authenticator authenticator;

        ConnectionPool connectionPool;

        Dns dns;

        boolean followSslRedirects;
        boolean followRedirects;
        boolean retryOnConnectionFailure;

        int connectTimeout;
        int readTimeout;
        int writeTimeout;
        /**
         * Defaults to 0. The client only stores it, and nothing in this class reads it beyond the
         * copy.
         */
        int pingInterval;

        /**
         * Every field except the two interceptor lists gets its default here.
         */
        public Builder() {
            dispatcher = new Dispatcher();
            protocols = DEFAULT_PROTOCOLS;
            connectionSpecs = DEFAULT_CONNECTION_SPECS;
            eventListenerFactory = EventListener.factory(EventListener.NONE);
            // Read once, when the builder is constructed. A later change to the JVM default
            // selector does not reach this builder.
            proxySelector = ProxySelector.getDefault();
            cookieJar = CookieJar.NO_COOKIES;
            socketFactory = SocketFactory.getDefault();
            hostnameVerifier = OkHostnameVerifier.INSTANCE;
            certificatePinner = CertificatePinner.DEFAULT;
            proxyAuthenticator = Authenticator.NONE;
            authenticator = Authenticator.NONE;
            connectionPool = new ConnectionPool();
            dns = Dns.SYSTEM;
            followSslRedirects = true;
            followRedirects = true;
            retryOnConnectionFailure = true;
            // Together with readTimeout and writeTimeout, gives 10000 for each of the three
            // timeouts.
            connectTimeout = 10000;
            readTimeout = 10000;
            writeTimeout = 10000;
            // 0 is the default.
            pingInterval = 0;
        }

    }
}
