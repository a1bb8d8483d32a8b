/*
 * Tracks the download state of one file and drives the download through WorkManager.
 * openOrDownload either emits the URI it already holds or calls startDownload; startDownload and
 * downloadIfIdle check the downloading flag and then launch a task with this view model in
 * viewModelScope. That task can use the helpers here: check whether the cached copy still matches
 * the server, enqueue the unique DownloadWorker request, wait for its output URI and publish it.
 * All LiveData writes use value, so callers must be on the main thread.
 */
package app.vehicle.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.await
import androidx.work.workDataOf
import app.core.data.Event
import app.download.work.awaitSuccessfulWork
import app.download.work.findMetadataFile
import app.download.work.readDownloadMetadata
import app.data.repository.VehicleRepository
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.workers.DownloadWorker
import com.xtn.seapsdk.DSADF
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadViewModel(
    appContext: Context = FcaApplication.getInstance().applicationContext,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    repository: VehicleRepository = FcaApplication.repository,
    workManager: WorkManager = WorkManager.getInstance(FcaApplication.getInstance().applicationContext),
) : BaseViewModel(repository) {

    val appContext: Context = appContext
    val ioDispatcher: CoroutineDispatcher = ioDispatcher
    val workManager: WorkManager = workManager

    // Name of the locally cached file
    lateinit var fileName: String

    // Private mutable state, exposed read-only through the getters below
    internal val _isDownloading = MutableLiveData<Boolean>()
    private val _fileUriEvent = MutableLiveData<Event<Uri>>()
    private val _resetEvent = MutableLiveData<Event<Unit>>()
    private val _downloadedUri = MutableLiveData<Uri?>()
    private val _openFileEvent = MutableLiveData<Event<Uri?>>()

    // Read-only LiveData getters
    fun getIsDownloading(): LiveData<Boolean> = _isDownloading
    fun getFileUriEvent(): LiveData<Event<Uri>> = _fileUriEvent
    fun getResetEvent(): LiveData<Event<Unit>> = _resetEvent
    fun getDownloadedUri(): LiveData<Uri?> = _downloadedUri
    fun getOpenFileEvent(): LiveData<Event<Uri?>> = _openFileEvent

    // --------- Public entry points ---------
    fun openOrDownload(scope: String) {
        // A null value means no download has been published yet, and so does a published null
        // after a failed download; in both cases this call downloads again.
        _downloadedUri.value?.let { uri ->
            // File already downloaded: post an event to open it
            postFileUri(uri)
        } ?: run {
            // File not downloaded yet: start background download
            startDownload(scope)
        }
    }

    fun downloadIfIdle(scope: String) {
        // Unlike startDownload, this does not set the flag itself, so two calls before the task
        // updates it can both launch a task.
        if (_isDownloading.value == true) return
        viewModelScope.launch { PdfWorkOpenTask(this@DownloadViewModel, scope).run() }
    }

    fun startDownload(scope: String) {
        if (_isDownloading.value == true) return

        // Reset the state if no file name has been set yet
        if (!this::fileName.isInitialized) {
            resetState()
        }
        // The flag is set synchronously before the coroutine starts, so a second tap in the same
        // frame returns at the guard above. It goes back to false only through resetState or
        // publishDownloadedUri.
        _isDownloading.value = true

        viewModelScope.launch { PdfOpenTask(this@DownloadViewModel, scope).run() }
    }

    // --------- Internals ---------

    // Decide if we can reuse an existing cached file.
    internal suspend fun isFileUpToDate(scope: String): Boolean {
        // With no metadata file nothing is cached, so the caller must download.
        val cached = appContext.findMetadataFile(fileName) ?: return false
        return try {
            val metadata = cached.readDownloadMetadata()
            val serverKey = scope
            val localKey = metadata.key
            // The scope string acts as the cache key. A file cached for another scope counts as
            // stale without any network request.
            if (localKey != serverKey) return false
            val localEtag = metadata.eTag
            val serverMetadata = repository.fetchMetadata(scope)
            // The server is asked only once the keys match. The result is true only when the
            // stored eTag equals the server's.
            localEtag == serverMetadata.eTag
        } catch (e: Exception) {
            // An IOException marks the cache stale. A VolleyError keeps the cached file. Any other
            // exception propagates to the calling coroutine.
            when (e) {
                is IOException -> {
                    false
                }
                is VolleyError -> {
                    // Metadata request failed: keep the cached file
                    true
                }
                else -> {
                    throw e
                }
            }
        }
    }

    /**
     * Suspends until the download work finishes, then returns the result URI.
     */
    suspend fun awaitOutputUri(scope: String): Uri {
        // The scope is the unique work name, the same one enqueueDownloadWork passes to
        // enqueueUniqueWork.
        val info = workManager.awaitSuccessfulWork(scope)
        val uriString = info.outputData.getString(DSADF.dsadg("", ""))
        // If the finished work has no URI string in its output, a RuntimeException is thrown.
        return uriString?.let { Uri.parse(it) } ?: throw RuntimeException()
    }

    fun postFileUri(uri: Uri) {
        _fileUriEvent.value = Event(uri)
    }

    internal fun resetState() {
        _isDownloading.value = false
        _resetEvent.value = Event(Unit)
    }

    fun publishDownloadedUri(uri: Uri?) {
        _isDownloading.value = false
        _downloadedUri.value = uri
        // A null uri sets the open event to null instead of wrapping it, so observers get no URI
        // to open.
        _openFileEvent.value = uri?.let { Event(uri) }
    }

    /**
     * Enqueue a unique OneTimeWorkRequest for DownloadWorker
     * using WorkManager and suspend until the enqueue operation has succeeded.
     */
    suspend fun enqueueDownloadWork(
        scope: String,
        localCache: String,
        className: String,
    ) {
        val inputData: Data =
            workDataOf(
                DSADF.dsadg("", "") to className,
                DSADF.dsadg("", "") to localCache,
            )
        val request: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<DownloadWorker>()
                .setInputData(inputData)
                .build()
        // With KEEP, if work with this scope name is still pending or running, the new request is
        // dropped and callers end up waiting on the existing download.
        val operation: Operation = workManager.enqueueUniqueWork(scope, ExistingWorkPolicy.KEEP, request)
        // This waits only until WorkManager accepts the request, not until the download ends. If
        // the enqueue fails, the exception is thrown here.
        operation.await()
    }
}
