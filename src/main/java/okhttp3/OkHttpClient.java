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
    static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = Util.immutableList(
                                                                      ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT
                                                                );

    static {
        // Runs once when the class loads, before any instance exists.
        Internal.instance = new ClientInternal();
    }

    final Dispatcher c;
    final Proxy d_4;
    final List<Protocol> e;
    final List<ConnectionSpec> f;
    final List<Interceptor> g;
    final List<Interceptor> h_3;
    final EventListener.Factory i;
    final ProxySelector j;
    final CookieJar k;
    final Cache l;
    final InternalCache m;
    final SocketFactory n_2;
    final SSLSocketFactory o;
    final CertificateChainCleaner p;
    final HostnameVerifier q_2;
    final CertificatePinner r;
    final Authenticator s;
    final Authenticator t_2;
    final ConnectionPool u;
    final Dns v;
    final boolean w_2;
    final boolean x;
    final boolean y;
    final int z;
    final int A;
    final int B;
    final int C;

    public OkHttpClient() {
        this(new Builder());
    }

    OkHttpClient(Builder builder) {
        c = builder.a;
        d_4 = builder.b;
        e = builder.c;
        f = builder.d_4;
        g = Util.immutableList(
                                               builder.e);
        h_3 = Util.immutableList(
                                                      builder.f);
        i = builder.g;
        j = builder.h_3;
        k = builder.i;
        l = builder.j;
        m = builder.k;
        n_2 = builder.l;

        boolean isTLS = false;
        // The scan keeps going after the first hit; the result is true if any spec's isTls() is true.
        for (ConnectionSpec spec : f) {
            isTLS = isTLS || spec.isTls();
        }
        // A default TLS socket factory is only built when a TLS spec is present and none was supplied
        if (builder.m != null || !isTLS) {
            // When no spec reports isTls() and no factory was supplied, both o and p stay null. A
            // supplied factory is always paired with the builder's n.
            this.o = builder.m;
            this.p = builder.n;
        } else {
            // Uses the platform default trust manager. This throws IllegalStateException if the
            // platform does not offer exactly one X509 trust manager.
            X509TrustManager trustManager = systemDefaultTrustManager();
            this.o = systemDefaultSslSocketFactory(trustManager);
            this.p = CertificateChainCleaner.get(trustManager);
        }
        q_2 = builder.o;
        // p may be null here when no spec reports isTls().
        r = builder.p.withCertificateChainCleaner(p);
        s = builder.q_2;
        t_2 = builder.r;
        u = builder.s;
        v = builder.t_2;
        w_2 = builder.u;
        x = builder.v;
        y = builder.w_2;
        z = builder.x;
        A = builder.y;
        B = builder.z;
        C = builder.A;

    }

    public Call newCall(Request request) {
        return new RealCall(this, request, false);
    }

    public Authenticator authenticator() {
        return t_2;
    }

    public CertificatePinner certificatePinner() {
        return r;
    }

    public int connectTimeoutMillis() {
        return z;
    }

    public ConnectionPool connectionPool() {
        return u;
    }

    public List<ConnectionSpec> connectionSpecs() {
        return f;
    }

    public CookieJar cookieJar() {
        return k;
    }

    public Dispatcher dispatcher() {
        return c;
    }

    public Dns dns() {
        return v;
    }

    EventListener.Factory eventListenerFactory() {
        return i;
    }

    public boolean followRedirects() {
        return x;
    }

    public boolean followSslRedirects() {
        return w_2;
    }

    public HostnameVerifier hostnameVerifier() {
        return q_2;
    }

    public List<Interceptor> interceptors() {
        return g;
    }

    InternalCache internalCache() {
        // A non-null l takes precedence over m.
        return l != null ? l.internalCache : m;
    }

    public List<Interceptor> networkInterceptors() {
        return h_3;
    }

    public List<Protocol> protocols() {
        return e;
    }

    public Proxy proxy() {
        return d_4;
    }

    public Authenticator proxyAuthenticator() {
        return s;
    }

    public ProxySelector proxySelector() {
        return j;
    }

    public int readTimeoutMillis() {
        return A;
    }

    public boolean retryOnConnectionFailure() {
        return y;
    }

    public SocketFactory socketFactory() {
        return n_2;
    }

    public SSLSocketFactory sslSocketFactory() {
        return o;
    }

    public int writeTimeoutMillis() {
        return B;
    }

    private SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        // Default key managers and random source, with only the given trust manager.
        try {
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
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one trust manager is accepted, and it must be an X509TrustManager.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                                                + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
        }
        throw new AssertionError();
    }

    /**
     * Builder whose no-arg constructor fills in every default. Lists e and f are final and filled
     * in place.
     */
    public static final class Builder {

        Dispatcher a;

        Proxy b;

        List<Protocol> c;

        List<ConnectionSpec> d_4;

        final List<Interceptor> e = new ArrayList<>();

        final List<Interceptor> f = new ArrayList<>();

        EventListener.Factory g;

        ProxySelector h_3;

        CookieJar i;

        Cache j;

        InternalCache k;

        SocketFactory l;

        SSLSocketFactory m;

        CertificateChainCleaner n;

        HostnameVerifier o;

        CertificatePinner p;

        Authenticator q_2;

        Authenticator r;

        ConnectionPool s;

        Dns t_2;

        boolean u;
        boolean v;
        boolean w_2;

        int x;
        int y;
        int z;
        int A;

        public Builder() {
            a = new Dispatcher();
            c = DEFAULT_PROTOCOLS;
            d_4 = DEFAULT_CONNECTION_SPECS;
            g = EventListener.factory(EventListener.NONE);
            h_3 = ProxySelector.getDefault();
            i = CookieJar.NO_COOKIES;
            l = SocketFactory.getDefault();
            o = OkHostnameVerifier.INSTANCE;
            p = CertificatePinner.DEFAULT;
            q_2 = Authenticator.NONE;
            r = Authenticator.NONE;
            s = new ConnectionPool();
            t_2 = Dns.SYSTEM;
            u = true;
            v = true;
            w_2 = true;
            // These three 10000 defaults become z, A and B in OkHttpClient; the A default of 0 becomes C.
            x = 10000;
            y = 10000;
            z = 10000;
            A = 0;
        }

    }
}
