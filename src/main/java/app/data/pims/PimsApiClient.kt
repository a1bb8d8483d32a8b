/*
 * Client interface for PIMS calls: requests, commands, subscriptions and configuration report back
 * through ApiCallback with the payload, a parameter key string and either the response data or the
 * error. The two PIMS subscription functions instead report through a lambda that receives a
 * result map.
 */
package app.data.pims

interface PimsApiClient {

    /**
     * onSuccess and onFailure both get the payload and the parameter keys; only the last argument
     * differs.
     */
    interface ApiCallback<T> {
        fun onSuccess(payload: Result<Any?>, paramKeys: String, responseData: Any?)

        fun onFailure(payload: Result<Any?>, paramKeys: String, error: Throwable?)
    }

    fun sendRequest(type: String, params: Map<String, Any>?, callback: ApiCallback<Any>)

    fun sendCommand(type: String, params: Map<String, Any>, callback: ApiCallback<Boolean>)

    fun subscribe(type: String, params: Map<String, Any>, callback: ApiCallback<Any?>)

    fun unsubscribe(type: String, params: Map<String, Any>)

    fun configure(params: Map<String, Any>, callback: ApiCallback<Boolean>)

    /**
     * params may hold null values here, unlike the callback-based methods above.
     */
    fun subscribePims(apiName: String, params: Map<String, Any?>, onResult: (Map<String, Any>) -> Unit)

    fun unsubscribePims(apiName: String, params: Map<String, Any?>, onResult: (Map<String, Any>) -> Unit)
}
