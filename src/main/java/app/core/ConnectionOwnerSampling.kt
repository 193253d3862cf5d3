package app.core

import java.util.concurrent.atomic.AtomicInteger

/** Counts connection-owner lookups, so the costlier diagnostics run only for the first ones. */
object ConnectionOwnerSampling {
    @JvmField
    val counter = AtomicInteger(0)
}
