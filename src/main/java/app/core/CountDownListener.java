package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

/** Counts its latch down when a task completes, however it ends. */
public final class CountDownListener implements OnCompleteListener {
    private final CountDownLatch latch;

    public CountDownListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onComplete(Task task) {
        latch.countDown();
    }
}
