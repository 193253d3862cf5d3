package app.core

import expo.modules.updates.db.UpdatesDatabase

import java.io.File

import org.json.JSONObject

/** Downloads the file for an update and pairs it with that update. */
class FileDownloadJob(
    private val loader: UpdateFileLoader,
    private val update: RequestData,
    private val database: UpdatesDatabase,
    private val updateConfig: MediaAppInfo,
    private val manifest: JSONObject,
) {
    /** Downloads the update file and returns it with the original update model. */
    suspend fun run(): Pair<RequestData, File> =
        update to loader.download(update, database, updateConfig, manifest)
}
