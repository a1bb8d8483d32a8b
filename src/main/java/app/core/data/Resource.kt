package app.core.data

class Resource<out T>(val state: T) {
    val data: T
        get() = state

    fun getContent(): T = state
}
