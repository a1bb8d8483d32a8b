// Stand-in for the PIMS SDK (vehicle-data service: requests, commands, subscriptions), which no registry serves and which
// reaches a service that commands vehicles: every call fails (configure too, so PimsManager.initialize ends in ERROR).
package app.data.pims

import android.content.Context

class PimsApiClientImpl(private val context: Context) : PimsApiClient {

    private fun <T> fail(type: String, callback: PimsApiClient.ApiCallback<T>) {
        val error = UnsupportedOperationException(type)
        callback.onFailure(Result.failure(error), type, error)
    }

    override fun sendRequest(type: String, params: Map<String, Any>?, callback: PimsApiClient.ApiCallback<Any>) =
        fail(type, callback)

    override fun sendCommand(type: String, params: Map<String, Any>, callback: PimsApiClient.ApiCallback<Boolean>) =
        fail(type, callback)

    override fun subscribe(type: String, params: Map<String, Any>, callback: PimsApiClient.ApiCallback<Any?>) =
        fail(type, callback)

    override fun unsubscribe(type: String, params: Map<String, Any>) {}

    override fun configure(params: Map<String, Any>, callback: PimsApiClient.ApiCallback<Boolean>) =
        fail(PimsApiClient::configure.name, callback)

    override fun subscribePims(apiName: String, params: Map<String, Any?>, onResult: (Map<String, Any>) -> Unit) {}

    override fun unsubscribePims(apiName: String, params: Map<String, Any?>, onResult: (Map<String, Any>) -> Unit) {}
}
