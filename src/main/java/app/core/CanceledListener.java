package app.core;

import com.google.android.gms.tasks.OnCanceledListener;

/** Hears that a task was canceled (Play services' OnCanceledListener). */
public interface CanceledListener extends OnCanceledListener {
}
