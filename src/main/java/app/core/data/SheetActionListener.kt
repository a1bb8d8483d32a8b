/*
 * Callbacks, each given a marker id, for closing a sheet and deleting a marker.
 */
package app.core.data

interface SheetActionListener {
    fun onSheetClosed(markerId: String)

    fun onDeleteMarker(markerId: String)
}
