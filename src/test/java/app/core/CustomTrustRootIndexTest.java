/*
 * Checks that CustomTrustRootIndex looks up a certificate's trust anchor by invoking the reflected
 * Method it is given on the trust manager, and returns the anchor's certificate. The trust manager
 * is a dynamic proxy that implements both X509TrustManager and AnchorLookup. Every call on the
 * proxy goes to one handler, which verifies the certificate argument against each anchor's public
 * key in turn. A lookup that throws CertificateException gives null, and a method that cannot be
 * invoked on the proxy surfaces as an AssertionError.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class CustomTrustRootIndexTest {
    /**
     * PEM text of a CA certificate. The constructor parses it with CertificateFactory, and the
     * first test shows that it verifies with its own key.
     */
    private static final String CA = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBQTCB6KADAgECAgkA2GiCpFcJNxcwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJ\n"
            + "VGVzdCBSb290MCAXDTI2MTIxNjE3MzMzNFoYDzIxMjYxMTIyMTczMzM0WjAUMRIw\n"
            + "EAYDVQQDEwlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR4iT+h\n"
            + "5aXXLzUwIwZAbqeHoJ1MNc8SyjUISjsFJPAHAW6Jjnx/oqreDzzqr+XhSs26Gb8t\n"
            + "11YDMR+6LydU98djoyEwHzAdBgNVHQ4EFgQUOS2g9AfcC5r+Dl4Jk7LTaPWp5ckw\n"
            + "CgYIKoZIzj0EAwIDSAAwRQIgSecC7n2o7tXTkwleiestqLv1MRSuhZFJscjP5mm6\n"
            + "czYCIQCO137CxWZcK36/xv5QZrP/9sjWp70ubGs30Zn/um+iaA==\n"
            + "-----END CERTIFICATE-----\n";

    /** The lookup that the platform's trust manager offers. */
    public interface AnchorLookup {
        /**
         * The proxy implements this interface so that the reflected method can be invoked on it.
         */
        TrustAnchor findTrustAnchorByIssuerAndSignature(X509Certificate cert) throws CertificateException;
    }

    private final X509Certificate ca;
    private final Method find;

    public CustomTrustRootIndexTest() throws Exception {
        ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CA.getBytes()));
        // The method is taken from the interface, not from the proxy class, and the index receives
        // it as given.
        find = AnchorLookup.class.getMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
    }

    /** A trust manager that finds the anchor whose key signed a certificate, and fails when none did. */
    private static X509TrustManager trustManager(X509Certificate... anchors) {
        return (X509TrustManager) Proxy.newProxyInstance(AnchorLookup.class.getClassLoader(),
                new Class<?>[] {X509TrustManager.class, AnchorLookup.class}, (proxy, method, args) -> {
                    for (X509Certificate anchor : anchors) {
                        try {
                            ((X509Certificate) args[0]).verify(anchor.getPublicKey());
                            return new TrustAnchor(anchor, null);
                        } catch (GeneralSecurityException notSignedByIt) {
                        }
                    }
                    // Reached when no anchor matched, including when the list of anchors is empty.
                    throw new CertificateException("no trusted issuer");
                });
    }

    /**
     * A private method of this test class that the proxy does not implement, so invoking it on the
     * proxy fails.
     */
    private static TrustAnchor hidden(X509Certificate cert) {
        return null;
    }

    @Test
    public void findsTheTrustedCaThatSignedACertificate() {
        // The CA signed itself, so it is found as its own anchor.
        assertSame(ca, new CustomTrustRootIndex(trustManager(ca), find).findByIssuerAndSignature(ca));
    }

    @Test
    public void aFailedLookupFindsNothingAndAnInaccessibleMethodIsAnError() throws Exception {
        // With no anchors the lookup throws CertificateException, and the index reports null
        // instead.
        assertNull(new CustomTrustRootIndex(trustManager(), find).findByIssuerAndSignature(ca));
        Method hidden = getClass().getDeclaredMethod("hidden", X509Certificate.class);
        assertThrows(AssertionError.class, () -> new CustomTrustRootIndex(trustManager(ca), hidden).findByIssuerAndSignature(ca));
    }
}
