/*
 * Chains a follow-up step onto a successful ApiResult, while other states pass through unchanged.
 * A null from the step becomes a Failure that wraps a new Exception.
 */
package app.data.repository

import com.xtn.seapsdk.DSADF

infix fun <T, E> ApiResult<T>.flatMap(function: (T) -> ApiResult<E>?): ApiResult<E> {
    return when (this){
        is ApiResult.Failure -> ApiResult.Failure(error)
        is ApiResult.Success -> function(data) ?: ApiResult.Failure(Exception(DSADF.dsadg("", "")))
        ApiResult.Loading -> ApiResult.Loading
        ApiResult.AppointmentsLoadingState -> ApiResult.AppointmentsLoadingState
    }
}
