// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: its log level.
package com.adobe.marketing.mobile

enum class LoggingMode {
    ERROR
}
