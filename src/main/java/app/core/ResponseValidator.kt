/*
 * Throws HttpException for any status outside 200..299 other than 304, otherwise returns the
 * stored block's result on the response.
 */
package app.core

internal class ResponseValidator(
    private val m_block: suspend HttpResponse.() -> Any?
) {
    suspend fun validate(response: HttpResponse): Any? {
        if (response.statusCode !in 200..299 && response.statusCode != 304) {
            throw HttpException("HTTP ${response.statusCode}", 0)
        }

        return m_block(response)
    }
}
