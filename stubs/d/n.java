// Stand-in for OkHttp's ConnectionSpec under its short name: b is the modern TLS spec, d_4 the cleartext one.
package d;

public final class n {

    public static final n b = new n(true);
    public static final n d_4 = new n(false);

    final boolean e;

    n(boolean tls) {
        e = tls;
    }

    public boolean b() {
        return e;
    }
}
