/*
 * Shows an alert dialog whose text, buttons and cancelability come from navigation arguments, and
 * reports button clicks to the host activity. The arguments are parsed lazily from the fragment's
 * Bundle through MyAlertDialogArgs. onAttach captures the activity as the listener before the
 * dialog is built. onCreateDialog then wires the buttons to that listener, passing the dialog's
 * tag, and onStart styles the dialog once it is shown.
 */
package com.zaldetra.global.telrerio.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import app.banner.applyDialogStyle
import com.fca.myconnect.fiat.R

class MyAlertDialog : DialogFragment() {

    /**
     * Parsed on first access through MyAlertDialogArgs.fromBundle and then cached; reading it
     * throws if the fragment has no arguments.
     */
    val mArgs: MyAlertDialogArgs by NavArgsLazy(MyAlertDialogArgs::class, FragmentArgumentsProvider(this))
    lateinit var mListener: DialogCallbackListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            mListener = context as DialogCallbackListener
        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException(
                context.toString() +
                    " must implement DialogCallbackListener"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(mArgs.title)
                .setMessage(mArgs.message)
                .setPositiveButton(
                    mArgs.positiveText
                ) { _, _ ->
                    mListener.onDialogPositiveClick(this, mArgs.tag)
                }
            // Without negativeText the dialog shows only the positive button.
            if (mArgs.negativeText != null) {
                builder.setNegativeButton(
                    mArgs.negativeText,
                ) { _, _ ->
                    mListener.onDialogNegativeClick(this, mArgs.tag)
                }
            }
            // Set on the fragment rather than the builder, because DialogFragment applies its own
            // cancelable flag to the dialog it manages.
            isCancelable = mArgs.isCancelable
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onStart() {
        // super.onStart shows the dialog, so styling runs after that; the cast holds because
        // onCreateDialog always builds an AlertDialog.
        super.onStart()
        (dialog as AlertDialog).applyDialogStyle()
    }

    interface DialogCallbackListener {
        fun onDialogPositiveClick(dialog: DialogFragment, tag: String?)

        fun onDialogNegativeClick(dialog: DialogFragment, tag: String?)
    }
}
