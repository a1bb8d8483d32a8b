/*
 * Pairs a vehicle VIN with a nested Pin that holds an optional token.
 */
package com.fca.myconnect.model

data class RemoteMessage(val vin: String, val pin: Pin) {
    data class Pin(val token: String?)
}
