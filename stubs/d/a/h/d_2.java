// Stand-in for OkHttp's OkHostnameVerifier under its short name: the platform's default hostname verifier.
package d.a.h;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class d_2 {

    public static final HostnameVerifier a = HttpsURLConnection.getDefaultHostnameVerifier();
}
