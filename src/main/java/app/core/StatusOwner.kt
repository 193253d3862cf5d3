package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A source of status lines and the update info they are collected under. */
interface StatusOwner {
    suspend fun updateInfo(): String?

    val source: Flow<String>
}

/** Logs each collected status line under its update info. */
internal fun ownerStatsBlock(info: String) = FlowCollector<String> { line -> println("[$info] $line") }
