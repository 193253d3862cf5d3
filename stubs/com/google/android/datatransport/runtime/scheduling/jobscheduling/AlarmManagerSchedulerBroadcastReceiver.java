// Stand-in for Google datatransport's AlarmManagerSchedulerBroadcastReceiver: only the static field the app's code
// reads (to load the class) is here; no upload scheduling runs.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
