package app.core;

import com.google.android.gms.tasks.OnSuccessListener;

/** Hears that a task succeeded (Play services' OnSuccessListener). */
public interface SuccessListener extends OnSuccessListener<Object> {
}
