/*
 * Contract for screens that handle the back action themselves; onBackStackPopped does nothing by
 * default.
 */
package app.ui.base

interface BackHandler {
    fun handleBack()

    fun onBackStackPopped() {}
}
