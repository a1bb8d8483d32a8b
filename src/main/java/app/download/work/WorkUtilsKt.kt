/*
 * Helpers for unique download work: awaiting the first finished WorkInfo, reading a serialized
 * metadata object from a file, and finding that file in cacheDir.
 */
package app.download.work

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zaldetra.global.telrerio.workers.DownloadWorker
import com.xtn.seapsdk.DSADF
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat

internal suspend fun WorkManager.awaitSuccessfulWork(workName: String): WorkInfo {
    return getWorkInfosForUniqueWorkLiveData(workName)
        .asFlow()
        .flatMapConcat {
            // Throws if LiveData emits a null list. Each list is flattened so that every WorkInfo
            // is checked.
            it!!.asFlow()
        }
        .filter {
            it.state.isFinished
        }
        .first().apply {
            if (state != WorkInfo.State.SUCCEEDED)
                throw Exception(DSADF.dsadg("", ""))
        }
}

@Throws(IOException::class)
internal fun File.readDownloadMetadata(): DownloadWorker.CachedFileInfo {
    return ObjectInputStream(FileInputStream(this)).use {
        // An object of any other type becomes an IOException.
        it.readObject()
    } as? DownloadWorker.CachedFileInfo ?: throw IOException(DSADF.dsadg("", ""))
}

internal fun Context.findMetadataFile(workName: String): File? {
    return File(cacheDir, workName + "-metadata").takeIf { it.exists() }
}
