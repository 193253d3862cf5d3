/*
 * Runs one start of the box service for generation gen and records the timing of each stage on the
 * shared StageTracker, which is also published as BoxServiceHandler.startTracker while the start
 * runs. Generation is compared with BoxServiceHandler.generation before any work and again after
 * startService, so a start overtaken by a newer one is marked "superseded" and calls cleanup
 * instead of keeping its command server. A failed CommandServer goes to stopAndAlert and returns;
 * any other throwable is recorded as "failure" and rethrown.
 */
package app.core

import io.nekohasekai.libbox.CommandServer
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * 按阶段（cleanup、cmd_server、start_service）启动 BoxService；generation 已过期时放弃启动，
 * 结束时若 startState 仍是本次的 state 则清空。
 */
internal suspend fun boxServiceStarter(state: StageTracker, service: BoxServiceHandler, gen: Int) {
    // Example: gen 3 while generation holds 4 returns here before startTracker is set, so the live
    // start's tracker stays in place.
    if (gen != BoxServiceHandler.generation.get()) {
        println("BoxService: stale start gen=$gen, skip create")
        state.setStatus("superseded", "stale_before_create")
        service.emitStartPhaseTiming(state)
        return
    }
    BoxServiceHandler.startTracker = state
    try {
        state.startStage("cleanup")
        try {
            service.cleanup()
        } finally {
            state.stopStage("cleanup")
        }
        FileUtils.sdkReady = true
        state.startStage("cmd_server")
        try {
            val cs = try {
                CommandServer(service, service.analytics).also { it.start() }
            } catch (e: Exception) {
                // The state is passed only while the coroutine is still active; a cancelled start
                // passes null.
                service.stopAndAlert(
                    gen,
                    StartStep.StartCommandServer,
                    e.message,
                    if (currentCoroutineContext().isActive) state else null
                )
                return
            }
            BoxServiceHandler.commandServer = cs
        } finally {
            state.stopStage("cmd_server")
        }
        state.startStage("start_service")
        try {
            service.startService(gen, state)
        } finally {
            state.stopStage("start_service")
        }
        if (gen != BoxServiceHandler.generation.get()) {
            println("BoxService: start gen=$gen superseded after create, cleanup own commandServer before releasing lock")
            state.setStatus("superseded", "stale_after_create")
            service.emitStartPhaseTiming(state)
            service.cleanup()
            return
        }
    } catch (e: Throwable) {
        if (currentCoroutineContext().isActive) {
            state.setStatus("failure", e.javaClass.simpleName)
            service.emitStartPhaseTiming(state)
        }
        throw e
    } finally {
        // The identity check lets a newer start that already replaced startTracker keep its own
        // tracker.
        if (BoxServiceHandler.startTracker === state) BoxServiceHandler.startTracker = null
    }
}
