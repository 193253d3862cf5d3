package app.core

import com.facebook.react.bridge.Promise
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** 在 1250 ms 时限内经 urltest 命令通道执行修复，并把结果交给 Promise。 */
internal suspend fun resumeRepairTask(promise: Promise) {
    val subscription = CommandSubscription(EventType.Groups, FlowMonitor())
    try {
        val groupArg = urlTestBlock(subscription)
        val groupResult = withTimeoutOrNull(1250L) { groupArg() }
        // Anything other than true, including null, counts as the channel being unavailable.
        if (groupResult == true) {
            promise.resolve(true)
        } else {
            promise.reject("RESUME_REPAIR_L0_UNAVAILABLE", "urltest command channel unavailable")
        }
    } catch (t: Throwable) {
        promise.reject("RESUME_REPAIR_L0_FAILED", t.message ?: "urltest failed", t)
    } finally {
        // Runs after resolve, reject or a throw, so subscription is always closed.
        subscription.close()
    }
}

/** The repair: the groups channel is connected and the core tests the outbounds of its "proxy" urltest group. */
internal fun urlTestBlock(subscription: CommandSubscription): suspend () -> Boolean = {
    withContext(Dispatchers.IO) { subscription.connect() && subscription.urlTest("proxy") }
}
