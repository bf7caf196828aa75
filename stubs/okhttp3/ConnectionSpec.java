// Stand-in for OkHttp's ConnectionSpec: MODERN_TLS is the modern TLS spec, CLEARTEXT the unencrypted one.
package okhttp3;

public final class ConnectionSpec {

    public static final ConnectionSpec MODERN_TLS = new ConnectionSpec(true);
    public static final ConnectionSpec CLEARTEXT = new ConnectionSpec(false);

    final boolean tls;

    ConnectionSpec(boolean tls) {
        this.tls = tls;
    }

    public boolean isTls() {
        return tls;
    }
}
