/*
 * Attaches to a PDF download for fileName that may already be in progress, without starting one.
 * An up-to-date cached file is returned directly. Otherwise the downloading flag is posted and the
 * unique work named fileName is looked up, and its output is awaited only while that work is
 * queued or running.
 */
package app.vehicle.viewmodel

import android.net.Uri
import androidx.work.WorkInfo
import java.io.File
import kotlinx.coroutines.withContext

internal class PdfWorkOpenTask(

    private val viewModel: DownloadViewModel,

    private val url: String

) {
    suspend fun run() {
        val uri = withContext(viewModel.ioDispatcher) {

            try {
                val localFile = File(viewModel.appContext.cacheDir, "${viewModel.fileName}.pdf")

                if (localFile.exists() && viewModel.isFileUpToDate(url)) {
                    return@withContext Uri.fromFile(localFile)
                }

                viewModel._isDownloading.postValue(true)

                // get() blocks this IO thread until WorkManager answers, and only the first
                // WorkInfo is checked.
                val workInfo = viewModel.workManager
                    .getWorkInfosForUniqueWork(viewModel.fileName)
                    .get()
                    .firstOrNull()

                // Only wait for the output while a download for this file is queued or running.
                if (workInfo?.state == WorkInfo.State.RUNNING || workInfo?.state == WorkInfo.State.ENQUEUED) {
                    return@withContext viewModel.awaitOutputUri(viewModel.fileName)
                } else {
                    return@withContext null
                }

            } catch (e: Exception) {
                return@withContext null
            }
        }


        // The result is published even when null; unlike PdfOpenTask, resetState is not called
        // here.
        viewModel.publishDownloadedUri(uri)
    }
}
