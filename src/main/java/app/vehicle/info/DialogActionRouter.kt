/*
 * Holds only a listener interface for a dialog's result and positive actions.
 */
package app.vehicle.info

class DialogActionRouter {

    interface ResultListener {
        fun onActionResult(action: Any)

        fun onPositiveAction(action: Any)
    }
}
