/*
 * Runs one captive-portal probe round for a network and acts on the combined verdict, reading and
 * updating the static state held in CaptivePortalCoordinator. A round goes ahead only while the
 * network matches the coordinator's current handle and the state fits the trigger: "candidate"
 * needs CANDIDATE, and "resume_check" needs PAUSED_FOR_LOGIN on the portal handle. The probe
 * details are summarised and an action marker records the aggregate. The verdict then either
 * confirms a portal and posts a notification offering to pause the VPN, returns to IDLE or resumes
 * after login, or drops a candidate back to IDLE.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.belvanix.vbox.box.service.VPNService;
import com.pelvalin.kshield.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class PortalProbeTask implements Runnable {

    public final Network network;
    public final String trigger;
    /**
     * Raw probe results handed to summarizeProbes.
     */
    public final List details;
    /**
     * Result of an HTTPS control check; VETO_NO_PORTAL overrides the verdict, and null is reported
     * as "skipped".
     */
    public final ProbeVeto veto;
    public final boolean reprobe;

    public PortalProbeTask(Network network, String trigger, List details, ProbeVeto veto, boolean reprobe) {
        this.network = network;
        this.trigger = trigger;
        this.details = details;
        this.veto = veto;
        this.reprobe = reprobe;
    }

    @Override
    public final void run() {
        Network network = this.network;
        String trigger = this.trigger;
        List details = this.details;
        ProbeVeto veto = this.veto;
        boolean reprobe = this.reprobe;
        Object contextService;
        ConnectivityManager cm;
        NetworkCapabilities activeCaps;
        String httpsControl;

        // The coordinator may have moved to another network before this task runs; a non-matching
        // handle ends the round with no effects.
        if (network.getNetworkHandle() != CaptivePortalCoordinator.networkHandle) return;
        if (trigger.equals("candidate")) {
            if (CaptivePortalCoordinator.state != CaptivePortalState.CANDIDATE) return;
        } else {
            // A trigger other than "candidate" or "resume_check" is ignored.
            if (!trigger.equals("resume_check")) return;
            if (CaptivePortalCoordinator.state != CaptivePortalState.PAUSED_FOR_LOGIN
                    || network.getNetworkHandle() != CaptivePortalCoordinator.portalNetworkHandle) return;
        }

        Context ctx = CaptivePortalCoordinator.appContext;
        if (ctx != null) {
            contextService = ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        } else {
            contextService = null;
        }
        if (contextService instanceof ConnectivityManager) {
            cm = (ConnectivityManager) contextService;
        } else {
            cm = null;
        }

        // Errors from getNetworkCapabilities are swallowed, so a failed lookup just skips the
        // early validation shortcut below.
        if (cm != null) {
            try {
                activeCaps = cm.getNetworkCapabilities(network);
            } catch (Throwable th) {
                activeCaps = null;
            }
        } else {
            activeCaps = null;
        }

        // For a candidate the OS already reports as validated, the OS signal wins and no probe
        // summary is built.
        if (trigger.equals("candidate") && activeCaps != null && activeCaps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            CaptivePortalCoordinator.onNetworkValidated(network);
            return;
        }

        // Strict summarising applies only to candidate rounds, and only while the coordinator's
        // strictCandidateProbe flag is set.
        ProbeSummary result = CaptivePortalCoordinator.summarizeProbes(details,
                trigger.equals("candidate") && CaptivePortalCoordinator.strictCandidateProbe);

        ProbeSummary finalResult;
        // VETO_NO_PORTAL replaces only the verdict; the families, detail and OS signal are kept
        // for the marker.
        if (veto == ProbeVeto.VETO_NO_PORTAL) {
            finalResult = new ProbeSummary(ProbeVerdict.NO_PORTAL, result.successFamilies, result.portalFamilies,
                    result.detail, result.osSignal);
        } else {
            finalResult = result;
        }

        // Seven marker fields; slots 4 to 6 are filled after the https_control decision.
        Pair[] p = new Pair[7];
        p[0] = new Pair("purpose", trigger);

        // verdict
        // Locale.ROOT keeps the lowercased verdict the same on every device locale.
        p[1] = new Pair("verdict", finalResult.verdict.name().toLowerCase(Locale.ROOT));

        // success_families
        p[2] = new Pair("success_families", CollectionUtils.joinToString(CollectionUtils.toList(finalResult.successFamilies), "|", null, null, null, 62));

        // portal_families
        p[3] = new Pair("portal_families", CollectionUtils.joinToString(CollectionUtils.toList(finalResult.portalFamilies), "|", null, null, null, 62));

        // https_control
        if (veto == null) {
            httpsControl = "skipped";
        } else {
            // The veto is mapped through a switch table: index 1 reports "veto", index 2
            // "inconclusive", and any other value throws.
            int idx = ProbeSwitchMap.vetoCaseIndex[veto.ordinal()];
            if (idx == 1) {
                httpsControl = "veto";
            } else if (idx == 2) {
                httpsControl = "inconclusive";
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        p[6] = new Pair("https_control", httpsControl);
        p[4] = new Pair("os_signal", String.valueOf(finalResult.osSignal));
        p[5] = new Pair("reprobe", String.valueOf(reprobe));
        Map info = MapUtils.ofPairs(p);

        CaptivePortalCoordinator.emitActionMarker("probe_aggregate", info);

        ProbeVerdict verdict = finalResult.verdict;
        int nextState = verdict.ordinal();
        // Verdict ordinal 1 is acted on as a portal only if the handle is still current, the state
        // ordinal is not 3, 4 or 5, and the VPN service is running.
        if (nextState == 1) {
            ProbeDetail detail = finalResult.detail;
            int httpCode = detail != null ? detail.httpCode : -1;
            boolean redirectHostChanged = detail != null ? detail.redirectHostChanged : false;

            long handle = network.getNetworkHandle();
            if (handle != CaptivePortalCoordinator.networkHandle) return;
            // States with ordinals 3 to 5 (PAUSED_FOR_LOGIN is 4) are left as they are
            int stateOrdinal = CaptivePortalCoordinator.state.ordinal();
            if (stateOrdinal == 3 || stateOrdinal == 4 || stateOrdinal == 5) return;
            if (!VPNService.running) return;

            CaptivePortalCoordinator.transitionState(CaptivePortalState.CONFIRMED_PORTAL, "source=bypass_probe");
            Map portalInfo = MapUtils.ofPairs(
                    new Pair("signal_source", "bypass_probe"),
                    new Pair("http_code", String.valueOf(httpCode)),
                    new Pair("redirect_host_changed", String.valueOf(redirectHostChanged))
            );

            CaptivePortalCoordinator.emitActionMarker("portal_confirmed", portalInfo);
            // A handle already in the excluded or verified set gets no notification from here, so
            // a network is notified at most once while it stays in either set.
            if (!CaptivePortalCoordinator.excludedNetworkHandles.contains(handle)
                    && !CaptivePortalCoordinator.verifiedNetworkHandles.contains(handle)) {
                CaptivePortalCoordinator.excludedNetworkHandles.add(handle);
                Context showCtx = CaptivePortalCoordinator.appContext;
                if (showCtx == null) return;

                long showHandle = CaptivePortalCoordinator.networkHandle;
                // Checked again after the marker is emitted; resetState runs before the
                // notification is built, and again if building or posting throws.
                if (CaptivePortalCoordinator.state != CaptivePortalState.CONFIRMED_PORTAL || showHandle == -1) return;
                CaptivePortalCoordinator.resetState();

                try {
                    Object notiService = showCtx.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationManager notiManager;
                    if (notiService instanceof NotificationManager) {
                        notiManager = (NotificationManager) notiService;
                    } else {
                        notiManager = null;
                    }
                    if (notiManager == null) return;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        androidx.media3.common.util.ChannelApiCheck.requireChannels();
                        NotificationChannel channel = ChannelHelper.createChannel();
                        ChannelHelper.configureChannel(channel);
                        notiManager.createNotificationChannel(channel);
                    }

                    // 16 random bytes become a 32-character lowercase hex nonce; byte 0x3F, for
                    // example, gives "3" from its high nibble and "f" from its low nibble.
                    byte[] randomBytes = new byte[16];
                    CaptivePortalCoordinator.secureRandom.nextBytes(randomBytes);
                    // Lower-case hex form of the random bytes
                    char[] hexChars = new char[32];
                    for (int i = 0; i < 16; i++) {
                        byte value = randomBytes[i];
                        hexChars[i * 2] = "0123456789abcdef".charAt((value & 0xff) >>> 4);
                        hexChars[i * 2 + 1] = "0123456789abcdef".charAt(value & 0xf);
                    }
                    String nonce = new String(hexChars);

                    Intent pauseIntent = null;
                    Intent mainIntent = showCtx.getPackageManager().getLaunchIntentForPackage(showCtx.getPackageName());
                    if (mainIntent != null) {
                        // Putting the nonce in the action makes each intent distinct, so
                        // FLAG_UPDATE_CURRENT does not fold it into an earlier pause intent with
                        // the same request code.
                        mainIntent.setAction(showCtx.getPackageName() + ".captive.PAUSE_LOGIN." + nonce);
                        mainIntent.putExtra("captive_portal_action", "pause_login");
                        mainIntent.putExtra("captive_portal_action_nonce", nonce);
                        mainIntent.putExtra("captive_portal_network_handle", showHandle);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pauseIntent = mainIntent;
                    }

                    // Without a launch intent there is no pause action, and the notification then
                    // offers only the keep-protected broadcast.
                    PendingIntent pausePendingIntent = pauseIntent != null ? PendingIntent.getActivity(showCtx, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;

                    Intent keepProtectIntent = new Intent("com.belvanix.vbox.captive.KEEP_PROTECTED").setPackage(showCtx.getPackageName());
                    PendingIntent keepProtectPendingIntent = PendingIntent.getBroadcast(showCtx, 2, keepProtectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    if (pausePendingIntent != null) {
                        // Only when a pause intent exists are the nonce and handle stored under
                        // stateLock, together with a bumped actionGeneration and a pending
                        // timestamp of -1.
                        synchronized (CaptivePortalCoordinator.stateLock) {
                            CaptivePortalCoordinator.actionGeneration++;
                            CaptivePortalCoordinator.pendingUiTimestamp = -1L;
                            CaptivePortalCoordinator.pendingUiAction = nonce;
                            CaptivePortalCoordinator.pendingUiHandle = showHandle;
                        }
                    }

                    // On API 26 and above the builder comes from ChannelHelper, matching the
                    // channel created above; older versions use the plain constructor.
                    Notification.Builder notiBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? ChannelHelper.createBuilder(showCtx)
                            : new Notification.Builder(showCtx);

                    notiBuilder.setSmallIcon(R.drawable.ic_notification_shield)
                            .setContentTitle("偵測到此 WiFi 需要登入")
                            .setContentText("請暫停 " + AppInfo.displayName(showCtx) + "完成登入,之後會自動恢復保護。")
                            .setStyle(new Notification.BigTextStyle().bigText("偵測到此 WiFi 需要登入。請暫停 " + AppInfo.displayName(showCtx) + "完成登入,之後會自動恢復保護。"))
                            .setAutoCancel(true);

                    if (pausePendingIntent != null) {
                        notiBuilder.setContentIntent(pausePendingIntent);
                        notiBuilder.addAction(new Notification.Action.Builder(null, "暫停 VPN 並登入", pausePendingIntent).build());
                    }
                    notiBuilder.addAction(new Notification.Action.Builder(null, "保持保護", keepProtectPendingIntent).build());

                    notiManager.notify(CaptivePortalCoordinator.NOTIFICATION_ID, notiBuilder.build());
                    CaptivePortalCoordinator.emitActionMarker("notification_shown", Collections.emptyMap());
                } catch (Throwable th2) {
                    // Any failure while building or posting clears the state again and is only
                    // logged.
                    CaptivePortalCoordinator.resetState();
                    Log.w("CaptivePortalCoordinator", "showPortalNotification failed: " + th2.getMessage());
                }
            }
        } else if (nextState == 0) {
            // For verdict ordinal 0, state ordinal 1 returns to IDLE. A PAUSED_FOR_LOGIN state
            // paused by the app needs two such results at least 3000 ms apart before resuming. A
            // first result at t=10000 sets resumeScheduledAt, a second at t=13500 resumes, and one
            // at t=12000 does nothing.
            int state = CaptivePortalCoordinator.state.ordinal();
            if (state == 1) {
                CaptivePortalCoordinator.transitionState(CaptivePortalState.IDLE, "probe_204_no_portal");
            } else if (state == 4 && CaptivePortalCoordinator.state == CaptivePortalState.PAUSED_FOR_LOGIN
                    && CaptivePortalCoordinator.pausedByApp) {
                long now = SystemClock.elapsedRealtime();
                if (CaptivePortalCoordinator.resumeScheduledAt == 0L) {
                    CaptivePortalCoordinator.resumeScheduledAt = now;
                } else if (now - CaptivePortalCoordinator.resumeScheduledAt >= 3000L) {
                    CaptivePortalCoordinator.resumeAfterLogin("stable_204");
                }
            }
        } else if (nextState != 2) {
            throw new NoWhenBranchMatchedException();
        } else {
            // Inconclusive
            if (CaptivePortalCoordinator.state == CaptivePortalState.CANDIDATE) {
                CaptivePortalCoordinator.transitionState(CaptivePortalState.IDLE, "probe_unknown");
            }
            // An inconclusive round while paused clears resumeScheduledAt, so the 3000 ms
            // stability window starts over.
            if (CaptivePortalCoordinator.state == CaptivePortalState.PAUSED_FOR_LOGIN) {
                CaptivePortalCoordinator.resumeScheduledAt = 0L;
            }
        }
    }
}
