/*
 * Pairs a value with a status that defaults to SUCCESS; data, getContent and data() all return
 * that same state.
 */
package app.core.data

class Resource<out T>(val state: T, val status: Status = Status.SUCCESS) {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    val data: T
        get() = state

    fun getContent(): T = state

    fun status(): Status = status

    fun data(): T = state

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(data, Status.SUCCESS)
    }
}
