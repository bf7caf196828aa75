// Stand-in for OkHttp's CertificateChainCleaner: keeps the trust manager it checks against.
package okhttp3.internal.tls;

import javax.net.ssl.X509TrustManager;

public final class CertificateChainCleaner {

    public final X509TrustManager trustManager;

    private CertificateChainCleaner(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        return new CertificateChainCleaner(trustManager);
    }
}
