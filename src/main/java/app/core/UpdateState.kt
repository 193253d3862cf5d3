package app.core

/** What the updater is doing, as JS is told it in ReliableUpdateState events; null fields are left out. */
data class UpdateState(
    val state: String,
    val progress: Double? = null,
    val errorCode: String? = null,
    val detail: String? = null,
    val fallbackUrl: String? = null,
)
