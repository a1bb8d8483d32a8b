package app.data.repository

import com.xtn.seapsdk.DSADF

infix fun <T, E> ApiResult<T>.flatMap(function: (T) -> ApiResult<E>?): ApiResult<E> {
    return when (this){
        is ApiResult.Failure -> this
        is ApiResult.Success -> function(data) ?: ApiResult.Failure(Exception(DSADF.dsadg("", "")))
    }
}
