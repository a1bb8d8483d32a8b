// Stand-in for the Smartphone Station SDK, which no registry serves: its entry point; it keeps the vehicle it is given, and with no screens of its own it opens nothing
// and raises no analytics events.
package com.lantera.smartphonestation.entrypoint

import android.content.Context
import com.lantera.smartphonestation.constants.Environment
import com.lantera.smartphonestation.core.logger.SpsLogger
import com.lantera.smartphonestation.entrypoint.config.AnalyticsEvent
import com.lantera.smartphonestation.entrypoint.config.InitConfig
import com.lantera.smartphonestation.entrypoint.config.VehicleConfig
import com.lantera.smartphonestation.entrypoint.logger.DebugSmartphoneStationLogger
import com.lantera.smartphonestation.model.SdkStartType
import kotlinx.coroutines.CoroutineScope

object SmartphoneStation {

    @Volatile
    var vin: String? = null
        private set

    fun init(
        context: Context,
        environment: Environment,
        logger: DebugSmartphoneStationLogger?,
        enabled: Boolean,
        initConfig: InitConfig,
        extra: Any?
    ): SmartphoneStation {
        SpsLogger.logger = logger
        return this
    }

    fun interceptAnalytics(scope: CoroutineScope, listener: (AnalyticsEvent) -> Unit) {
    }

    fun setVehicle(vin: String, alias: String?, vehicleConfig: VehicleConfig): SmartphoneStation {
        this.vin = vin
        return this
    }

    fun start(sdkStartType: SdkStartType) {
    }
}
