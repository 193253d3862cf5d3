/*
 * Suspends the caller while rangeFetchBlock runs off the main thread and returns its untyped
 * result unchanged.
 */
package app.core

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 Dispatchers.IO 上执行 uri 的区间读取。 */
internal suspend fun rangeFetchTask(uri: Uri, start: Long, end: Long): Any {
    return withContext(Dispatchers.IO, rangeFetchBlock(uri, start, end))
}
