/*
 * Runs one of several background jobs, chosen by taskId, so a single class serves as many
 * different Runnables. Cases 1 and 2 post follow-up tasks on the StatsMonitor handler after 2 and
 * 10 seconds. Cases 3 to 9 read and change the captive-portal coordinator's shared static state,
 * and the default case loops until its thread is interrupted. Cases 0, 10, 11 and 12 only touch or
 * call static members elsewhere.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.belvanix.vbox.box.service.VPNService;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.pelvalin.kaiLian.Rs;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public final class MaintenanceTask implements Runnable {
    public final int taskId;

    public MaintenanceTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            case 1:
                // Each counter is read and zeroed in one atomic step, so events counted during
                // this evaluation go into the next interval rather than being lost.
                float successCount = StatsMonitor.successes.getAndSet(0);
                float softFailureCount = StatsMonitor.softFailures.getAndSet(0);
                float hardFailureCount = StatsMonitor.hardFailures.getAndSet(0);
                float total = successCount + softFailureCount + hardFailureCount;
                // With no events at all, the division is skipped and the pending deltas are left
                // in place for a later run.
                if (total > 0.0f) {
                    // Example: 90 successes, 6 soft and 4 hard failures give shares 0.90, 0.06 and
                    // 0.04; neither failure limit is passed, but 0.90 is not above 0.98, so the
                    // deltas are dropped without being applied.
                    float successShare = successCount / total;
                    float softFailureShare = softFailureCount / total;
                    float hardFailureShare = hardFailureCount / total;
                    // revert the pending deltas on too many failures, apply them on a near-clean interval
                    if (softFailureShare > 0.25f || hardFailureShare > 0.1f) {
                        for (Map.Entry entry : StatsMonitor.pendingDeltas.entrySet()) {
                            StatsMonitor.applyDelta((SourceRef) entry.getKey(), -((Number) entry.getValue()).intValue());
                        }
                    } else if (successShare > 0.98f) {
                        for (Map.Entry entry : StatsMonitor.pendingDeltas.entrySet()) {
                            StatsMonitor.applyDelta((SourceRef) entry.getKey(), ((Number) entry.getValue()).intValue());
                        }
                    }
                    // Cleared whenever there were events, whether the deltas were reverted,
                    // applied or neither, so each interval starts with an empty map.
                    StatsMonitor.pendingDeltas.clear();
                }
                ((Handler) StatsMonitor.handler.getValue()).postDelayed(StatsMonitor.evaluateTask, 2000L);
                return;
            case 2:
                // close and drop sessions not used in the last 10 seconds
                long cutoff = System.currentTimeMillis() - 10000;
                Date date = new Date(cutoff);
                // Holding the map's monitor for the whole sweep keeps other code synchronized on
                // it from seeing a half-removed session.
                synchronized (SessionRegistry.sessions) {
                    // Stale entries are first copied to a separate map, because removing from
                    // sessions while iterating its entry set could break that iterator.
                    LinkedHashMap stale = new LinkedHashMap();
                    Iterator iterator = SessionRegistry.sessions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // An entry whose lastUsed is exactly at the cutoff is kept; only strictly
                        // earlier ones count as stale.
                        if (((TimedEntry) entry.getValue()).lastUsed.compareTo(date) < 0) {
                            stale.put(entry.getKey(), entry.getValue());
                        }
                    }
                    Iterator staleIterator = stale.entrySet().iterator();
                    while (staleIterator.hasNext()) {
                        Map.Entry staleEntry = (Map.Entry) staleIterator.next();
                        SessionCacheEntry cacheEntry = ((TimedEntry) staleEntry.getValue()).cacheEntry;
                        ConcurrentHashMap resources = cacheEntry.resources;
                        Iterator resourceIterator = resources.values().iterator();
                        while (resourceIterator.hasNext()) {
                            ((Resource) resourceIterator.next()).handle.close();
                        }
                        resources.clear();
                        cacheEntry.activeIndex = -1;
                        SessionRegistry.sessions.remove(staleEntry.getKey());
                    }
                }
                ((Handler) StatsMonitor.handler.getValue()).postDelayed(StatsMonitor.sweepTask, 10000L);
                return;
            case 3:
                CaptivePortalCoordinator.emitActionMarker("pause_request_rejected", MapUtils.ofSingle(new Pair("reason", "malformed_extras")));
                return;
            case 4:
                CaptivePortalCoordinator.maybeStartCandidateProbe("endpoints_down_hint");
                return;
            case 5:
                // Acts only if the pause acknowledgement is still awaited and the coordinator is
                // still waiting for the app to pause; otherwise it does nothing.
                if (CaptivePortalCoordinator.awaitingPauseAck) {
                    if (CaptivePortalCoordinator.state == CaptivePortalState.WAITING_APP_PAUSE) {
                        CaptivePortalCoordinator.awaitingPauseAck = false;
                        CaptivePortalCoordinator.resetPauseState();
                        // After the reset, the state becomes CONFIRMED_PORTAL while VPNService
                        // reports running, and IDLE otherwise.
                        CaptivePortalState nextState = VPNService.running ? CaptivePortalState.CONFIRMED_PORTAL : CaptivePortalState.IDLE;
                        CaptivePortalCoordinator.transitionState(nextState, "pause_ack_expired");
                        CaptivePortalCoordinator.emitActionMarker("coordinator_reset", MapUtils.ofSingle(new Pair("cause", "pause_ack_expired")));
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Acts only when a resume was requested and the state is still RESUME_PENDING,
                // moving it back to PAUSED_FOR_LOGIN.
                if (CaptivePortalCoordinator.state == CaptivePortalState.RESUME_PENDING && CaptivePortalCoordinator.resumeRequested) {
                    CaptivePortalCoordinator.transitionState(CaptivePortalState.PAUSED_FOR_LOGIN, "resume_request_unacked");
                    Handler handler = CaptivePortalCoordinator.mainHandler;
                    // Any queued retry is removed first, so only the one posted below stays
                    // queued.
                    handler.removeCallbacks(CaptivePortalCoordinator.resumeRetryTask);
                    // Checked again after transitionState, so a retry is posted only if both
                    // conditions still hold.
                    if (CaptivePortalCoordinator.state == CaptivePortalState.PAUSED_FOR_LOGIN && CaptivePortalCoordinator.resumeRequested) {
                        handler.postDelayed(CaptivePortalCoordinator.resumeRetryTask, 5000L);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                CaptivePortalCoordinator.maybeStartCandidateProbe("grace_elapsed");
                return;
            case 8:
                // The state is captured before any change, because transitionState below
                // overwrites it and the marker check needs the old value.
                CaptivePortalState previousState = CaptivePortalCoordinator.state;
                CaptivePortalCoordinator.awaitingPauseAck = false;
                if (previousState == CaptivePortalState.PAUSED_FOR_LOGIN || previousState == CaptivePortalState.RESUME_PENDING || previousState == CaptivePortalState.WAITING_APP_PAUSE) {
                    CaptivePortalCoordinator.mainHandler.removeCallbacks(CaptivePortalCoordinator.resumeRetryTask);
                    // The pause and resume bookkeeping is cleared only for these three states;
                    // fields of other states are left untouched.
                    CaptivePortalCoordinator.pauseStartMillis = 0L;
                    CaptivePortalCoordinator.resumeStartedAt = 0L;
                    CaptivePortalCoordinator.resumeRequested = false;
                    CaptivePortalCoordinator.pendingSessionId = -1L;
                    CaptivePortalCoordinator.transitionState(CaptivePortalState.IDLE, "vpn_session_started");
                    if (previousState == CaptivePortalState.PAUSED_FOR_LOGIN || previousState == CaptivePortalState.WAITING_APP_PAUSE) {
                        CaptivePortalCoordinator.emitActionMarker("coordinator_reset", MapUtils.ofSingle(new Pair("cause", "manual_reconnect")));
                    }
                }
                // Registration runs whatever the previous state was, and each part is guarded by
                // its own flag, so a repeated run skips a part that is already done.
                Context context = CaptivePortalCoordinator.appContext;
                if (context != null) {
                    try {
                        if (!CaptivePortalCoordinator.networkCallbackRegistered) {
                            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
                            if (connectivityManager != null) {
                                connectivityManager.registerNetworkCallback(CaptivePortalCoordinator.networkRequest, CaptivePortalCoordinator.networkCallback);
                            }
                            // The flag is set even when no ConnectivityManager was found, so the
                            // callback is not tried again on later runs.
                            CaptivePortalCoordinator.networkCallbackRegistered = true;
                        }
                        if (!CaptivePortalCoordinator.receiverRegistered) {
                            IntentFilter intentFilter = new IntentFilter("com.belvanix.vbox.captive.KEEP_PROTECTED");
                            // From API level TIRAMISU on, the compat helper is used; older levels
                            // call registerReceiver directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                ChannelHelper.registerReceiverCompat(context, CaptivePortalCoordinator.keepProtectedReceiver, intentFilter);
                            } else {
                                context.registerReceiver(CaptivePortalCoordinator.keepProtectedReceiver, intentFilter);
                            }
                            CaptivePortalCoordinator.receiverRegistered = true;
                            return;
                        }
                        return;
                    } catch (Throwable error) {
                        Log.w("CaptivePortalCoordinator", "ensureRegistered failed: " + error.getMessage());
                        return;
                    }
                }
                return;
            case 9:
                long sessionId = CaptivePortalCoordinator.currentSessionId;
                // -1 means there is no current session, so nothing is added, but protection is
                // still applied and the marker is still emitted.
                if (sessionId != -1) {
                    CaptivePortalCoordinator.protectedSessionIds.add(sessionId);
                }
                CaptivePortalCoordinator.applyProtection();
                CaptivePortalCoordinator.emitActionMarker("keep_protected", Collections.emptyMap());
                return;
            case 10:
                ReactHostImpl.ah();
                return;
            case 11:
                ReactInstanceManager.g();
                return;
            case 12:
                ReactInstanceManager.a();
                return;
            default:
                // repeat the check once a minute until interrupted
                while (true) {
                    try {
                        // The sleep comes first, so the first probe runs a minute after start. An
                        // interrupt during the sleep ends the loop, while any failure of the probe
                        // itself is ignored.
                        Thread.sleep(60000L);
                        try {
                            Rs.INSTANCE.runIsolatedProbe();
                        } catch (Throwable ignored) {
                        }
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
        }
    }
}
