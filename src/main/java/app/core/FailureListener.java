package app.core;

import com.google.android.gms.tasks.OnFailureListener;

/** Hears that a task failed (Play services' OnFailureListener). */
public interface FailureListener extends OnFailureListener {
}
