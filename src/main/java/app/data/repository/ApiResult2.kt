/*
 * Wraps a call outcome as one of three statuses with optional data, message, details and source;
 * the private constructor means instances come only from the companion builders. Success and
 * loading results carry no message, while error results take a message and default their details
 * and source to DSADF.dsadg values.
 */
package app.data.repository

import com.xtn.seapsdk.DSADF

class ApiResult2<T> private constructor(
    val status: Status,
    val data: T?,
    val message: String?,
    val details: String? = DSADF.dsadg("", ""),
    val source: String? = DSADF.dsadg("", "")
) {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Equal only when the runtime class and all five fields match, nulls included; for example,
     * two loading results with null data are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as ApiResult2<*>

        if (status != other.status) return false
        if (data != other.data) return false
        if (message != other.message) return false
        if (details != other.details) return false
        if (source != other.source) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, using 0 for a null field, so results that are equal
     * under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        return result
    }


    //static
    companion object Factory {
        val factory: Factory
            get() = this

        /**
         * The capitalised and make-prefixed names just forward to the lowercase builders.
         */
        fun <T> Success(data: T) = success(data)

        fun <T> Failure(msg: String, data: T?) = error<T>(msg, data)

        fun <T> Error(msg: String, data: T?, details: String = DSADF.dsadg("", ""), source: String = DSADF.dsadg("", "")) =
            error(msg, data, details, source)

        fun <T> Loading(data: T?) = loading(data)

        fun <T> makeSuccess(data: T) = success(data)

        fun <T> makeError(msg: String, data: T?) = error<T>(msg, data)

        fun <T> makeLoading(data: T?) = loading(data)

        fun <T> success(data: T) =
            ApiResult2(
                Status.SUCCESS,
                data,
                null
            )

        fun <T> error(msg: String, data: T? = null, details: String = DSADF.dsadg("", ""), source: String = DSADF.dsadg("", ""))=
            ApiResult2(
                Status.ERROR,
                data,
                msg,
                details,
                source
            )

        fun <T> loading(data: T?) =
            ApiResult2(
                Status.LOADING,
                data,
                null
            )
    }
}
