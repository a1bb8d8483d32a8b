/*
 * Allows one download at a time: the name and target are resolved on the injected dispatcher, and
 * the result returns on the main thread as a one-shot Event.
 */
package app.connect.mobile.core.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.downloadFile
import com.zaldetra.global.telrerio.application.FcaApplication
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a PDF into the cache folder and hands its local [Uri] to the screen; when the download
 * fails, the screen is told to open its pending (web) fragment instead.
 */
class PdfDownloadViewModel @JvmOverloads constructor(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    /**
     * Stays set across downloads until it is replaced; a blank name counts as unset.
     */
    private var fileName: String? = null

    private val mutablePdfUri = MutableLiveData<Event<Uri>>()
    private val mutablePendingFragment = MutableLiveData<Event<Unit>>()
    private val mutableDownloading = MutableLiveData(false)

    fun pdfUri(): LiveData<Event<Uri>> = mutablePdfUri

    fun pendingFragment(): LiveData<Event<Unit>> = mutablePendingFragment

    fun isDownloading(): LiveData<Boolean> = mutableDownloading

    /** Name of the local file the next download is stored in. */
    fun setFileName(name: String) {
        fileName = name
    }

    fun downloadPdf(url: String) {
        // setValue runs on the main thread, so this check-then-set blocks any overlapping call.
        if (mutableDownloading.value == true) return
        mutableDownloading.value = true
        viewModelScope.launch {
            val file = withContext(dispatcher) {
                // Falls back to the URL's last path segment and then to document.pdf; for example,
                // a URL ending in /docs/terms.pdf with no name set gives terms.pdf.
                val name = fileName?.takeIf { it.isNotBlank() } ?: Uri.parse(url).lastPathSegment ?: "document.pdf"
                val target = File(FcaApplication.getInstance().cacheDir, name)
                try {
                    downloadFile(url, target)
                    target
                } catch (e: Exception) {
                    DebugLog.logError(e)
                    // Removes any partial file so no truncated PDF stays in the cache.
                    target.delete()
                    null
                }
            }
            // Cleared before either event fires, so an observer reacting to it can start another
            // download.
            mutableDownloading.value = false
            if (file != null) {
                mutablePdfUri.value = Event(Uri.fromFile(file))
            } else {
                mutablePendingFragment.value = Event(Unit)
            }
        }
    }
}
