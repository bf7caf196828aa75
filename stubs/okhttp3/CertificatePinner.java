// Stand-in for OkHttp's CertificatePinner: DEFAULT pins nothing; withCertificateChainCleaner pairs it with a chain cleaner.
package okhttp3;

import okhttp3.internal.tls.CertificateChainCleaner;

public final class CertificatePinner {

    public static final CertificatePinner DEFAULT = new CertificatePinner(null);

    final CertificateChainCleaner certificateChainCleaner;

    CertificatePinner(CertificateChainCleaner certificateChainCleaner) {
        this.certificateChainCleaner = certificateChainCleaner;
    }

    CertificatePinner withCertificateChainCleaner(CertificateChainCleaner certificateChainCleaner) {
        return certificateChainCleaner == this.certificateChainCleaner ? this : new CertificatePinner(certificateChainCleaner);
    }
}
