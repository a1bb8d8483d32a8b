package app.util

import app.data.repository.ApiResult

/** The data of a successful result, null while loading or after a failure. */
fun <T> ApiResult<T>.getOrNull(): T? = (this as? ApiResult.Success<T>)?.data
