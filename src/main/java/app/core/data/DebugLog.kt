/*
 * Static facade over Logger. Messages pass through toString, so a null message is logged as
 * "null".
 */
package app.core.data

object DebugLog {
    @JvmStatic
    fun log(message: Any?) = Logger.log(message.toString())

    @JvmStatic
    fun d(message: Any?) = Logger.log(message.toString())

    @JvmStatic
    fun logDebug(message: Any?) = Logger.log(message.toString())

    @JvmStatic
    fun logError(e: Throwable?) = Logger.logError(e)

    @JvmStatic
    fun error(e: Throwable?) = Logger.logError(e)

    /**
     * A Throwable argument resolves to error(Throwable?) as the more specific overload; other
     * values are logged as plain text.
     */
    @JvmStatic
    fun error(message: Any?) = Logger.log(message.toString())

    @JvmStatic
    fun isDebugEnabled(): Boolean = Logger.isLoggingEnabled()

    @JvmStatic
    fun dumpLog(): String = Logger.dumpLog()

    @JvmStatic
    fun clearLog() = Logger.clearLog()
}
