// Stand-in for OkHttp's CertificateChainCleaner under its short name: keeps the trust manager it checks against.
package d.a.h;

import javax.net.ssl.X509TrustManager;

public final class b_2 {

    public final X509TrustManager c;

    private b_2(X509TrustManager trustManager) {
        c = trustManager;
    }

    public static b_2 a(X509TrustManager trustManager) {
        return new b_2(trustManager);
    }
}
