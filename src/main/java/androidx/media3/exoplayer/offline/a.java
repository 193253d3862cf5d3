package androidx.media3.exoplayer.offline;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread (an R8 name). */
public final class a implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
