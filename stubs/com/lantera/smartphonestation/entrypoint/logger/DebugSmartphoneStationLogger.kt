// Stand-in for the Smartphone Station SDK, which no registry serves: the logger that writes to the Android log.
package com.lantera.smartphonestation.entrypoint.logger

import android.util.Log
import com.lantera.smartphonestation.core.logger.LogPriority

object DebugSmartphoneStationLogger {
    fun log(priority: LogPriority, tag: String, message: String) {
        Log.println(priority.level, tag, message)
    }
}
