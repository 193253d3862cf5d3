package app.core

import android.util.Base64
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.DigestOutputStream
import java.security.MessageDigest

object StreamCopier {
    /**
     * Copies input to destination (when given) and returns the SHA-256 of the bytes. With an expected hash
     * (Base64 URL-safe, no padding) a mismatch deletes the file and throws.
     */
    @JvmStatic
    fun copy(input: InputStream, destination: File?, expectedHash: String?): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        val sink = destination?.outputStream() ?: java.io.OutputStream.nullOutputStream()
        DigestOutputStream(sink, digest).use { input.copyTo(it) }
        val hash = digest.digest()
        val actual = Base64.encodeToString(hash, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        if (expectedHash != null && expectedHash != actual) {
            destination?.delete()
            throw IOException("File download was successful but base64url-encoded SHA-256 did not match expected; expected: $expectedHash; actual: $actual")
        }
        return hash
    }
}
