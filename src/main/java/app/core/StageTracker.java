/*
 * Times five fixed startup stages and adds up each stage's duration across start/stop cycles. It
 * also records one final status and the stage to blame for it. startStage opens an interval and
 * stopStageAt closes it, adding to totalTime and remembering that stage as defaultStage. setStatus
 * accepts only the first change away from "running" and chooses finalStage from timeoutStage, the
 * latest stage still running, or defaultStage. Times come from SystemClock.elapsedRealtime in
 * milliseconds.
 */
package app.core;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Pair;

public final class StageTracker {
    public String detail;
    public int generation;
    /**
     * While this is -1, stops never record a timeoutStage.
     */
    public long startedAt;
    /**
     * Insertion order runs lock_wait, cleanup, cmd_server, start_service, tun.
     */
    public final LinkedHashMap stages;
    public String status;
    /**
     * Stays "queued" until some stage is stopped; each stop overwrites it.
     */
    public String defaultStage = "queued";
    public String finalStage;
    public boolean finished;
    /**
     * The first stage stopped 30000 ms or more after startedAt; set at most once.
     */
    public String timeoutStage;

    public StageTracker() {
        StageEntry[] entriesArray = {
                new StageEntry(), new StageEntry(), new StageEntry(),
                new StageEntry(), new StageEntry()
        };
        this.stages = MapUtils.linkedMapOf(new Pair[]{
                new Pair("lock_wait", entriesArray[0]),
                new Pair("cleanup", entriesArray[1]),
                new Pair("cmd_server", entriesArray[2]),
                new Pair("start_service", entriesArray[3]),
                new Pair("tun", entriesArray[4])
        });

        this.startedAt = -1L;
        this.generation = -1;
        this.status = "running";
        this.detail = "none";
    }

    // Latest stage that is still running, checked from the last stage back to the first.
    public final String findActiveStage() {
        // The list runs newest to oldest, so if cmd_server and tun are both running, tun is
        // returned.
        Iterator iterator = ArrayUtils.asList(new String[]{"tun", "start_service", "cmd_server", "cleanup", "lock_wait"}).iterator();
        while (iterator.hasNext()) {
            String stage = (String) iterator.next();
            StageEntry entry = (StageEntry) this.stages.get(stage);
            // A startTime of 0 or more means an open interval; stopStageAt sets it back to -1.
            if (entry != null && entry.startTime >= 0L) {
                return stage;
            }
        }
        return null;
    }

    public final synchronized void setStatus(String status, String detail) {
        Checks.checkNotNull(detail, "detail");
        // Once status leaves "running", later calls are ignored, so the first outcome is kept.
        if (!Checks.areEqual(this.status, "running")) {
            return;
        }
        this.status = status;
        this.detail = detail;

        // For example, a "timeout" with timeoutStage "cleanup" while tun is still running blames
        // cleanup. Any other status blames tun.
        String lastActive = status.equals("timeout")
                ? (timeoutStage != null ? timeoutStage : findActiveStage())
                : findActiveStage();

        // If no stage is running, the last stopped stage is blamed, or "queued" if none has
        // stopped.
        this.finalStage = lastActive != null ? lastActive : this.defaultStage;
    }

    public final synchronized long elapsedTime(long time, String stage) {
        StageEntry entry = (StageEntry) MapUtils.getValue(this.stages, stage);
        // everStarted stays true after a stop, so a stopped stage reports its accumulated total instead
        // of -1.
        if (!entry.everStarted) {
            return -1L;
        } else {
            // For example, totalTime 400 with an open interval started at 1000, asked at time
            // 1500, gives 400 + 500 = 900.
            return entry.totalTime + (entry.startTime >= 0L ? time - entry.startTime : 0L);
        }
    }

    public final synchronized void stopStage(String stage) {
        long time = SystemClock.elapsedRealtime();
        this.stopStageAt(time, stage);
    }

    public final void stopStageAt(long time, String stage) {
        StageEntry entry = (StageEntry) this.stages.get(stage);
        // Stage names that are not among the five are ignored.
        if (entry != null) {
            long duration;
            // Stopping a stage that is not running adds no time, but it still updates defaultStage
            // and the timeout check.
            if (entry.startTime >= 0L) {
                duration = time - entry.startTime;
                entry.totalTime = entry.totalTime + duration;
                entry.startTime = -1L;
            }
            this.defaultStage = stage;
            if (this.timeoutStage == null) {
                if (this.startedAt >= 0L) {
                    duration = time - this.startedAt;
                } else {
                    duration = -1L;
                }
                // For example, startedAt 1000 and a stop at 31500 give 30500, which marks this
                // stage.
                if (duration >= 30000L) {
                    this.timeoutStage = stage;
                }
            }
        }
    }

    public final synchronized void startStage(String stage) {
        StageEntry entry;
        long now = SystemClock.elapsedRealtime();

        entry = (StageEntry) stages.get(stage);
        if (entry != null) {
            entry.everStarted = true;
            // Starting a stage that is already running keeps its earlier start time, so no elapsed
            // time is lost.
            if (entry.startTime < 0) {
                entry.startTime = now;
            }
        }
    }
}
