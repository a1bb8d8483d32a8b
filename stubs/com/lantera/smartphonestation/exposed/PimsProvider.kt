// Stand-in for the Smartphone Station SDK, which no registry serves: the vehicle-data provider the app hands it.
package com.lantera.smartphonestation.exposed

interface PimsProvider {
    fun get(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun set(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun subscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?

    fun unSubscribe(eventName: String, params: Map<String, Any>?, listener: (Map<String, Any>) -> Unit): String?
}
