/*
 * Holds shared mutable tracking state: an action source that defaults to DIRECT, optional
 * identifiers, and a read-only mirror of source.
 */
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
    var taggingLibraryVersion: String? = null

    val trackingType: ActionSource
        get() = source
}
