package app.core

/** An HTTP response's status code and body (null when a copy is stripped of it). */
class HttpResponse(val body: ByteArray?, val statusCode: Int) {
    fun newBuilder() = Builder(this)

    class Builder(response: HttpResponse) {
        var body = response.body
        private val statusCode = response.statusCode

        fun build() = HttpResponse(body, statusCode)
    }
}
