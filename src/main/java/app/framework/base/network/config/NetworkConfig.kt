/*
 * Overridable network settings: a 30-second timeout and no retries unless a subclass changes them.
 */
package app.framework.base.network.config

open class NetworkConfig {
    open val baseUrl: String = ""
    open val timeoutMs: Int = 30_000
    open val maxRetries: Int = 0
}
