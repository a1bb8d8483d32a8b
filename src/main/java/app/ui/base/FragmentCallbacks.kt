/*
 * Optional callbacks from the activity to its fragments; every method does nothing by default.
 */
package app.ui.base

interface FragmentCallbacks {
    fun onTouchOutside() {}

    fun requestLayoutFocus() {}

    fun onActivityCallback() {}

    fun onLegalClosed() {}
}
