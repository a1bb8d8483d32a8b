/*
 * Request and response bodies for a vehicle command. The request carries a command type, a PIN and
 * optional parameters, and the response carries a correlation id and a timeout. Every parameter is
 * nullable, so a request sets only the ones its command uses.
 */
package com.zaldetra.global.telrerio.model

import com.fca.myconnect.utils.VehicleServiceType

class AsyncOperationApi {

    enum class TemperatureUOM {
        Celsius,
        Fahrenheit,
    }

    data class Params(
        val targetTemp: Int? = null,
        val temperatureUOM: TemperatureUOM? = null,
        val acModeViperRisk: Int? = null,
        val targetTempRaw: Number? = null,
        val startDelay: Int? = null,
        val runDuration: Int? = null,
        val temperature: Int? = null,
        val tempUOM: TemperatureUOM? = null,
        val fanSpeed: Int? = null,
        val bootTemp: Number? = null,
        val spot: Int? = null,
        val durationMinutes: Int? = null,
    )

    class Post {
        data class Request(
            val command: VehicleServiceType?,
            val pin: String?,
            val params: Params? = null,
        )

        /**
         * Both fields default to null, so an empty body still deserializes into a response.
         */
        data class Response(
            val correlationId: String? = null,
            val asyncRespTimeout: Long? = null,
        )
    }
}

data class CNowRequest(
    val action: String?,
    val type: String?,
)
