/*
 * Implements OkHttp's TrustRootIndex by calling a method, supplied by the caller, on a trust
 * manager to find the trust anchor that issued and signed a certificate. Equality and hashing use
 * both the trust manager and that method, so indexes built from the same pair compare equal.
 */
package app.core

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
    /**
     * Returns the trusted CA Certificate that signed the given `cert`.
     */
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        try {
            // The method is invoked with the trust manager as receiver and the certificate as its
            // only argument, and its result is cast to TrustAnchor.
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
            return trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the invoked method arrives wrapped here and is reported
            // as no trusted issuer.
            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomTrustRootIndex) return false

        if (trustManager != other.trustManager) return false
        if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trustManager.hashCode()
        // Both fields feed the hash, matching equals.
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
        return result
    }

    override fun toString(): String =
        "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
}
