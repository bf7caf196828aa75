// Stand-in for OkHttp's OkHostnameVerifier: the platform's default hostname verifier.
package okhttp3.internal.tls;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class OkHostnameVerifier {

    public static final HostnameVerifier INSTANCE = HttpsURLConnection.getDefaultHostnameVerifier();
}
