package app.core

import android.net.Uri

/** 在 DefaultDispatcher.dispatcher 上执行 uri 的区间读取。 */
internal suspend fun rangeFetchTask(uri: Uri, start: Long, end: Long): Any {
    // The result is returned untyped, so callers must cast it.
    return HeaderUtils.runWithContext(DefaultDispatcher.dispatcher, rangeFetchBlock(uri, start, end))
}
