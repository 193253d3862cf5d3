package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class CustomTrustRootIndexTest {
    private static final String CA = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBQTCB6KADAgECAgkA2GiCpFcJNxcwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJ\n"
            + "VGVzdCBSb290MCAXDTI2MTIxNjE3MzMzNFoYDzIxMjYxMTIyMTczMzM0WjAUMRIw\n"
            + "EAYDVQQDEwlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR4iT+h\n"
            + "5aXXLzUwIwZAbqeHoJ1MNc8SyjUISjsFJPAHAW6Jjnx/oqreDzzqr+XhSs26Gb8t\n"
            + "11YDMR+6LydU98djoyEwHzAdBgNVHQ4EFgQUOS2g9AfcC5r+Dl4Jk7LTaPWp5ckw\n"
            + "CgYIKoZIzj0EAwIDSAAwRQIgSecC7n2o7tXTkwleiestqLv1MRSuhZFJscjP5mm6\n"
            + "czYCIQCO137CxWZcK36/xv5QZrP/9sjWp70ubGs30Zn/um+iaA==\n"
            + "-----END CERTIFICATE-----\n";

    /** A trust manager that, like the platform's, finds the trusted CA whose key signed a certificate. */
    public static final class AnchorTrustManager implements X509TrustManager {
        private final List<X509Certificate> anchors;

        AnchorTrustManager(List<X509Certificate> anchors) {
            this.anchors = anchors;
        }

        public TrustAnchor findTrustAnchorByIssuerAndSignature(X509Certificate cert) throws CertificateException {
            for (X509Certificate anchor : anchors) {
                try {
                    cert.verify(anchor.getPublicKey());
                    return new TrustAnchor(anchor, null);
                } catch (Exception notSignedByIt) {
                }
            }
            throw new CertificateException("no trusted issuer");
        }

        private TrustAnchor hidden(X509Certificate cert) {
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return anchors.toArray(new X509Certificate[0]);
        }
    }

    private final X509Certificate ca;
    private final Method find;

    public CustomTrustRootIndexTest() throws Exception {
        ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CA.getBytes()));
        find = AnchorTrustManager.class.getMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
    }

    @Test
    public void findsTheTrustedCaThatSignedACertificate() {
        assertSame(ca, new CustomTrustRootIndex(new AnchorTrustManager(List.of(ca)), find).findByIssuerAndSignature(ca));
    }

    @Test
    public void aFailedLookupFindsNothingAndAnInaccessibleMethodIsAnError() throws Exception {
        AnchorTrustManager none = new AnchorTrustManager(List.of());
        assertNull(new CustomTrustRootIndex(none, find).findByIssuerAndSignature(ca));
        Method hidden = AnchorTrustManager.class.getDeclaredMethod("hidden", X509Certificate.class);
        assertThrows(AssertionError.class, () -> new CustomTrustRootIndex(none, hidden).findByIssuerAndSignature(ca));
        assertEquals(new CustomTrustRootIndex(none, find), new CustomTrustRootIndex(none, find));
        assertNotEquals(new CustomTrustRootIndex(none, find), new CustomTrustRootIndex(none, hidden));
    }
}
