/*
 * Fetches the configured PIN for the session user and the given use case, posts it or an error
 * event to the view model, then clears vinLoadingLive.
 */
package app.enrollment.viewmodel

import app.core.data.Event
import app.data.repository.ApiResult
import app.util.getError
import com.android.volley.VolleyError

class PinConfigLoader(
    private val viewModel: EnrollmentViewModel2,
    private val pinUseCase: String
) {

    suspend fun load() {
        val userId = viewModel.session.userId
        val result = viewModel.repository.getConfiguredPin(userId, pinUseCase)
        if (result is ApiResult.Success) {
            viewModel.pinResultLive.value = Event(result.data)
        } else {
            // These .value assignments mean load must be called on the main thread.
            viewModel.errorResultLive.value = Event(result.getError() ?: VolleyError(result.toString()))
        }
        viewModel.vinLoadingLive.value = false
    }
}
