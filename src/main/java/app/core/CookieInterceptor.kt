package app.core

import android.content.Context
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source

/**
 * OkHttp has no file:// scheme: fetch sends local files as "http://filesystem.local" + path, and this
 * interceptor answers those requests from the file (or from the app's assets under /android_asset/).
 */
class CookieInterceptor(context: Context) : Interceptor {
    /**
     * The context is held weakly so the interceptor does not keep it alive. Once it is collected,
     * asset requests throw IllegalStateException.
     */
    private val context = WeakReference(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        if (!url.startsWith(FILE_URL_PREFIX)) return chain.proceed(request)
        // Decoding lets "%20" in the URL match a space in a file name.
        val path = request.url.encodedPath.let { android.net.Uri.decode(it) }
        val builder = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
        val type = URLConnection.guessContentTypeFromName(path)?.toMediaTypeOrNull()
        if (path.startsWith(ASSET_PATH)) {
            val assets = (context.get() ?: throw IllegalStateException("The Android context is lost")).assets
            val stream = assets.open(path.removePrefix(ASSET_PATH))
            return builder.code(200).message("OK").body(stream.source().buffer().asResponseBody(type)).build()
        }
        val file = File(path)
        if (!file.isFile) {
            return builder.code(404).message("File not found").body(ByteArray(0).inputStream().source().buffer().asResponseBody(type, 0)).build()
        }
        // The file's length is passed so the body reports a content length. A directory fails
        // isFile and takes the 404 branch above.
        return builder.code(200).message("OK").body(file.source().buffer().asResponseBody(type, file.length())).build()
    }

    private companion object {
        const val FILE_URL_PREFIX = "http://filesystem.local"
        const val ASSET_PATH = "/android_asset/"
    }
}
