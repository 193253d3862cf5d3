package app.core

/** An HTTP response's body (null when a copy is stripped of it). */
class HttpResponse(val body: ByteArray?) {
    fun newBuilder() = Builder(this)

    class Builder(response: HttpResponse) {
        var body = response.body

        fun build() = HttpResponse(body)
    }
}
