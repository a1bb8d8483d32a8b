package app.core.mobile.common.base

/**
 * Implemented by an activity that shows the selected vehicle's info, so a child fragment
 * can ask it to reload that info after the selection changed.
 */
interface VehicleInfoHost {
    fun refresh()
}
