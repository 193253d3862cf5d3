package app.core;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Orders counter entries (Telegram ports, kind 3; YouTube entries, kind 4) by count, highest first, then by key. */
public final class EntrySorter implements Comparator<Object> {
    public final int kind;

    public EntrySorter(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Map.Entry<String, AtomicLong> a = (Map.Entry<String, AtomicLong>) first;
        Map.Entry<String, AtomicLong> b = (Map.Entry<String, AtomicLong>) second;
        int byCount = Long.compare(b.getValue().get(), a.getValue().get());
        return byCount != 0 ? byCount : a.getKey().compareTo(b.getKey());
    }
}
