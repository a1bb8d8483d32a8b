// Stand-in for the Smartphone Station SDK, which no registry serves: the logger it was started with, if any.
package com.lantera.smartphonestation.core.logger

import com.lantera.smartphonestation.entrypoint.logger.DebugSmartphoneStationLogger

object SpsLogger {
    @Volatile
    var logger: DebugSmartphoneStationLogger? = null
}
