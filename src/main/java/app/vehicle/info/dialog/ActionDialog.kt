/*
 * Callbacks that a dialog host implements for cancel and dismiss.
 */
package app.vehicle.info.dialog

class ActionDialog {

    interface Host {
        fun onDialogCancelled()

        fun onDialogDismissed()
    }
}
