/*
 * Sealed states of a CNow request: five stateless singletons plus Failed, the only state that
 * carries data, an optional Throwable.
 */
package app.network.api

object CNowModels {

    sealed class CNowRequestState {
        object InProgress : CNowRequestState()
        object Progress : CNowRequestState()
        object Loaded : CNowRequestState()
        object Success : CNowRequestState()
        object Done : CNowRequestState()
        class Failed(val error: Throwable? = null) : CNowRequestState()
    }
}
