/*
 * Contract a host implements so that callers can show or hide the garage sheet.
 */
package app.fragment

interface GarageSheetListener {
    fun showGarage()
    fun hideGarage()
}
