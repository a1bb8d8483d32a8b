package app.pims

/**
 * Client of the PIMS services as exposed to the Smartphone Station SDK:
 * each call returns the request id, or null when the request could not be sent.
 */
interface PimsApiClient {
    fun get(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun set(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun subscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun unSubscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?
}
