/*
 * Opens the PDF named by the view model's fileName, downloading it when needed. On ioDispatcher it
 * reuses the cached file if isFileUpToDate(url) agrees. Otherwise it creates the target file,
 * enqueues download work for it and suspends in awaitOutputUri until a result arrives.
 */
package app.vehicle.viewmodel

import android.net.Uri
import app.core.data.DebugLog
import java.io.File
import kotlinx.coroutines.withContext

internal class PdfOpenTask(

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

                localFile.parentFile?.mkdirs()
                // Creates the empty target file whose Uri is handed to the work as localCache.
                localFile.createNewFile()

                viewModel.enqueueDownloadWork(
                    scope = viewModel.fileName,
                    localCache = Uri.fromFile(localFile).toString(),
                    className = url,
                )

                viewModel.awaitOutputUri(viewModel.fileName)


            } catch (e: Exception) {
                DebugLog.error("PdfReaderViewModel: ${e.message}")
                // Any exception is logged and turned into null, which sends the view model to
                // resetState below.
                null
            }
        }


        if (uri != null) {
            viewModel.publishDownloadedUri(uri)
        } else {
            viewModel.resetState()
        }
    }
}
