package app.core

import okhttp3.CertificatePinner

/** OkHttp's certificate pinner for the given pins (the certificate-chain cleaner is OkHttp's own when null). */
class PinnedClientFactory(val pins: Set<PinEntry>, cleaner: Any?) {
    val pinner: CertificatePinner = CertificatePinner.Builder().apply {
        for (entry in this@PinnedClientFactory.pins) add(entry.host, entry.pin)
    }.build()
}
