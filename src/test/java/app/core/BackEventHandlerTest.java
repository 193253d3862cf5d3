/*
 * Checks BackEventHandler, whose integer selector picks the action run on invoke: 0 and 1 pass a
 * back event to a BackDispatcher's callbacks, and 2 marks a SnapshotStore after a write failure.
 * Each test builds the dispatcher or store by hand, invokes one or more handlers on it, then reads
 * the fields they changed. The calls list records which callback hook ran.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;

public class BackEventHandlerTest {
    private final List<String> calls = new ArrayList<>();

    private BackCallback callback(String name, boolean enabled) {
        return new BackCallback(enabled) {
            @Override
            public void handleOnBackStarted(BackEventData backEvent) {
                calls.add(name + " started");
            }

            @Override
            public void handleOnBackProgressed(BackEventData backEvent) {
                calls.add(name + " progressed");
            }
        };
    }

    @Test
    public void theNewestEnabledCallbackGetsTheGesture() {
        BackDispatcher dispatcher = new BackDispatcher();
        BackCallback older = callback("older", true);
        // Callbacks are added oldest to newest. The handler is expected to scan from the newest
        // end, skip the disabled "newest" and pick "older", which stays the active callback for
        // selector 1.
        dispatcher.callbacks.add(callback("oldest", true));
        dispatcher.callbacks.add(older);
        dispatcher.callbacks.add(callback("newest", false));
        BackEventData event = new BackEventData();
        assertSame(Unit.INSTANCE, new BackEventHandler(0, dispatcher).invoke(event));
        new BackEventHandler(1, dispatcher).invoke(event);
        assertEquals(List.of("older started", "older progressed"), calls);
        assertSame(older, dispatcher.activeCallback);
    }

    @Test
    public void withNoEnabledCallbackTheStaleActiveOneIsClearedAndANullEventIsRefused() {
        BackDispatcher dispatcher = new BackDispatcher();
        dispatcher.callbacks.add(callback("off", false));
        dispatcher.activeCallback = callback("stale", true);
        // Only a disabled callback is present, so neither selector records anything, and the
        // active callback left over from earlier is dropped.
        new BackEventHandler(0, dispatcher).invoke(new BackEventData());
        new BackEventHandler(1, dispatcher).invoke(new BackEventData());
        assertNull(dispatcher.activeCallback);
        assertEquals(List.of(), calls);
        assertThrows(NullPointerException.class, () -> new BackEventHandler(1, dispatcher).invoke(null));
    }

    @Test
    public void aJournalWriteFailureMarksTheCache() {
        SnapshotStore cache = new SnapshotStore(new File("."), true);
        new BackEventHandler(2, cache).invoke(new IOException());
        assertTrue(cache.hasErrors);
    }
}
