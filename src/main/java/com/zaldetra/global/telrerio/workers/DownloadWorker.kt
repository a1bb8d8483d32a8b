/*
 * WorkManager job that reads a URL and a file URI from its input and streams a 2xx HTTP response
 * into that file. It then writes a Java-serialized CachedFileInfo holding the URL and the ETag
 * beside the file. On success the output data carries the file's URI; missing input, a non-2xx
 * status or any exception gives failure.
 */
package com.zaldetra.global.telrerio.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads a file from [KEY_URL] into the local file [KEY_OUTPUT_URI] and stores a
 * [CachedFileInfo] metadata file next to it (read back by readDownloadMetadata).
 */
class DownloadWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /** Metadata of a cached download: the key (source URL) and the server ETag. */
    data class CachedFileInfo(
        val key: String,
        val eTag: String?
    ) : Serializable

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val url = inputData.getString(KEY_URL) ?: return@withContext Result.failure()
        val output = inputData.getString(KEY_OUTPUT_URI) ?: return@withContext Result.failure()
        val outputFile = Uri.parse(output).path?.let { File(it) } ?: return@withContext Result.failure()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Reading responseCode sends the request; only statuses 200 to 299 continue.
            if (connection.responseCode !in 200..299) return@withContext Result.failure()
            outputFile.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(outputFile).use { input.copyTo(it) }
            }
            // The metadata name drops the extension: "manual.pdf" gets "manual-metadata" in the
            // same folder.
            val metadata = File(outputFile.parentFile, outputFile.nameWithoutExtension + "-metadata")
            ObjectOutputStream(FileOutputStream(metadata)).use {
                it.writeObject(CachedFileInfo(url, connection.getHeaderField("ETag")))
            }
            Result.success(workDataOf(KEY_OUTPUT_URI to Uri.fromFile(outputFile).toString()))
        } catch (e: Exception) {
            Result.failure()
        } finally {
            // Runs on every exit from the try, including the early return for a bad status.
            connection.disconnect()
        }
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_OUTPUT_URI = "output_uri"
    }
}
