package app.core.data

object ActionTracker {
    enum class ActionSource {
        PUSH_NOTIFICATION,
        SMS,
        EMAIL,
        DIRECT,
        UNKNOWN
    }

    var source: ActionSource = ActionSource.DIRECT
    var trackingId: String? = null

    val trackingType: ActionSource
        get() = source
}
