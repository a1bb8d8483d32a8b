// Stand-in for the Smartphone Station SDK, which no registry serves: the priority of a log line.
package com.lantera.smartphonestation.core.logger

import android.util.Log

enum class LogPriority(val level: Int) {
    ERROR(Log.ERROR)
}
