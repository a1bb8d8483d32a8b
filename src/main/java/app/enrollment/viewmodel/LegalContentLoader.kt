/*
 * Loads legal content of the given type for a country and language through LegalContentUtils,
 * passing the session and repository, and routes the outcome to the view model. On success only
 * VOT content is posted; other types are fetched and dropped. A failure becomes an error event,
 * and sessionLoadingLive is cleared after either outcome.
 */
package app.enrollment.viewmodel

import app.core.data.Event
import app.core.data.LegalContentUtils
import app.data.repository.ApiResult
import app.util.toVolleyError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType

class LegalContentLoader(
    private val country: String,
    private val language: String?,
    private val type: LegalContentType,
    private val version: String?,
    private val source: String?,
    private val viewModel: EnrollmentViewModel2
) {

    suspend fun load() {
        val endpoint = type.endpoint
        val result = LegalContentUtils.loadLegalContent(
            country, language, endpoint, version, source,
            viewModel.session, viewModel.repository
        )
        if (result is ApiResult.Success) {
            val legalContent = result.data
            when (type) {
                LegalContentType.VOT -> viewModel.legalContentLive.postValue(Event(legalContent))
                else -> {}
            }
        } else {
            // When the result yields no VolleyError, one is built from the result's text, so an
            // error event is still posted. Setting .value requires the main thread.
            viewModel.errorResultLive.value = Event(result.toVolleyError() ?: VolleyError(result.toString()))
        }
        viewModel.sessionLoadingLive.postValue(false)
    }

}
