package app.core

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope

/** Reads bytes start..end (inclusive) of the resource at uri with an HTTP range request. */
internal fun rangeFetchBlock(uri: Uri, start: Long, end: Long): suspend CoroutineScope.() -> Any = {
    val connection = URL(uri.toString()).openConnection() as HttpURLConnection
    connection.setRequestProperty("Range", "bytes=$start-$end")
    try {
        connection.inputStream.use { it.readBytes() }
    } finally {
        connection.disconnect()
    }
}
