// Stand-in for OkHttp's CertificatePinner under its short name: a pins nothing; a(cleaner) pairs it with a chain cleaner.
package d;

public final class h {

    public static final h a = new h(null);

    final d.a.h.b_2 c;

    h(d.a.h.b_2 cleaner) {
        c = cleaner;
    }

    h a(d.a.h.b_2 cleaner) {
        return cleaner == c ? this : new h(cleaner);
    }
}
