/*
 * Call outcome: a value, a failure (Error extends Failure, so an is-Failure check matches both) or
 * one of two loading markers.
 */
package app.data.repository

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    open class Failure<out T>(val error: Any? = null) : ApiResult<T>()

    class Error<out T>(error: Any? = null) : Failure<T>(error)

    object Loading : ApiResult<Nothing>()

    object AppointmentsLoadingState : ApiResult<Nothing>()
}
