/*
 * Exposes a PimsApiClient through the PimsProvider interface. Each of the four calls passes its
 * event name, optional params and listener straight to the client and returns the client's
 * nullable String unchanged.
 */
package app.demo.bridge

import com.lantera.smartphonestation.exposed.PimsProvider
import app.pims.PimsApiClient

internal class PimsProviderAdapter(private val client: PimsApiClient) : PimsProvider {
    override fun get(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String? {
        return client.get(eventName, params, listener)
    }

    override fun set(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String? {
        return client.set(eventName, params, listener)
    }

    override fun subscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String? {
        return client.subscribe(eventName, params, listener)
    }

    override fun unSubscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String? {
        return client.unSubscribe(eventName, params, listener)
    }
}
