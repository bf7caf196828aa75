package d;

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

/**
 * Immutable settings object; every field is final and copied from a builder.
 */
public class D implements Cloneable, f.a_2, O {

    /**
     * Defaults taken by every new builder.
     */
    static final List<E> a = d.a.e_2.a(
                                                             E.HTTP_2, E.HTTP_1_1
                                                       );
    static final List<n> b = d.a.e_2.a(
                                                                      n.b, n.d_4
                                                                );

    static {
        // Runs once when the class loads, before any instance exists.
        d.a.a_2.a = new C();
    }

    final r c;
    final Proxy d_4;
    final List<E> e;
    final List<n> f;
    final List<A> g;
    final List<A> h_3;
    final w.a_2 i;
    final ProxySelector j;
    final q k;
    final d_2 l;
    final d.a.a.e_2 m;
    final SocketFactory n_2;
    final SSLSocketFactory o;
    final d.a.h.b_2 p;
    final HostnameVerifier q_2;
    final h r;
    final c_2 s;
    final c_2 t_2;
    final m u;
    final t v;
    final boolean w_2;
    final boolean x;
    final boolean y;
    final int z;
    final int A;
    final int B;
    final int C;

    public D() {
        this(new a_2());
    }

    D(a_2 builder) {
        c = builder.a;
        d_4 = builder.b;
        e = builder.c;
        f = builder.d_4;
        g = d.a.e_2.a(
                                               builder.e);
        h_3 = d.a.e_2.a(
                                                      builder.f);
        i = builder.g;
        j = builder.h_3;
        k = builder.i;
        l = builder.j;
        m = builder.k;
        n_2 = builder.l;

        boolean isTLS = false;
        // The scan keeps going after the first hit; the result is true if any spec's b() is true.
        for (n spec : f) {
            isTLS = isTLS || spec.b();
        }
        // A default TLS socket factory is only built when a TLS spec is present and none was supplied
        if (builder.m != null || !isTLS) {
            // When no spec reports b() and no factory was supplied, both o and p stay null. A
            // supplied factory is always paired with the builder's n.
            this.o = builder.m;
            this.p = builder.n;
        } else {
            // Uses the platform default trust manager. This throws IllegalStateException if the
            // platform does not offer exactly one X509 trust manager.
            X509TrustManager trustManager = y();
            this.o = a(trustManager);
            this.p = d.a.h.b_2.a(trustManager);
        }
        q_2 = builder.o;
        // p may be null here when no spec reports b().
        r = builder.p.a(p);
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

    public f a(G request) {
        return new F(this, request, false);
    }

    public c_2 a() {
        return t_2;
    }

    public h b() {
        return r;
    }

    public int c() {
        return z;
    }

    public m d() {
        return u;
    }

    public List<n> e() {
        return f;
    }

    public q f() {
        return k;
    }

    public r g() {
        return c;
    }

    public t h() {
        return v;
    }

    w.a_2 i() {
        return i;
    }

    public boolean j() {
        return x;
    }

    public boolean k() {
        return w_2;
    }

    public HostnameVerifier l() {
        return q_2;
    }

    public List<A> m() {
        return g;
    }

    d.a.a.e_2 n() {
        // A non-null l takes precedence over m.
        return l != null ? l.a : m;
    }

    public List<A> o() {
        return h_3;
    }

    public List<E> p() {
        return e;
    }

    public Proxy q() {
        return d_4;
    }

    public c_2 r() {
        return s;
    }

    public ProxySelector s() {
        return j;
    }

    public int t() {
        return A;
    }

    public boolean u() {
        return y;
    }

    public SocketFactory v() {
        return n_2;
    }

    public SSLSocketFactory w() {
        return o;
    }

    public int x() {
        return B;
    }

    private SSLSocketFactory a(X509TrustManager trustManager) {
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

    private X509TrustManager y() {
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
    public static final class a_2 {

        r a;

        Proxy b;

        List<E> c;

        List<n> d_4;

        final List<A> e = new ArrayList<>();

        final List<A> f = new ArrayList<>();

        w.a_2 g;

        ProxySelector h_3;

        q i;

        d_2 j;

        d.a.a.e_2 k;

        SocketFactory l;

        SSLSocketFactory m;

        d.a.h.b_2 n;

        HostnameVerifier o;

        h p;

        c_2 q_2;

        c_2 r;

        m s;

        t t_2;

        boolean u;
        boolean v;
        boolean w_2;

        int x;
        int y;
        int z;
        int A;

        public a_2() {
            a = new r();
            c = D.a;
            d_4 = D.b;
            g = w.a(w.a);
            h_3 = ProxySelector.getDefault();
            i = q.a;
            l = SocketFactory.getDefault();
            o = d.a.h.d_2.a;
            p = h.a;
            q_2 = c_2.a;
            r = c_2.a;
            s = new m();
            t_2 = t.a;
            u = true;
            v = true;
            w_2 = true;
            // These three 10000 defaults become z, A and B in D; the A default of 0 becomes C.
            x = 10000;
            y = 10000;
            z = 10000;
            A = 0;
        }

    }
}
