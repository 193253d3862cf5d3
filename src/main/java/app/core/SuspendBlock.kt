package app.core

import java.io.Closeable

/** A closeable holder of a byte source that can be read out whole. */
interface SuspendBlock : Closeable {
    val source: Source

    interface Source {
        /** Reads everything into sink. */
        fun subscribe(sink: SegmentedBuffer)
    }
}
