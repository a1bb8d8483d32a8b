/*
 * Contract for a component that prepares its storage through initialize.
 */
package app.client.mobile.core.sdk

interface FileManager {
    fun initialize()
}
