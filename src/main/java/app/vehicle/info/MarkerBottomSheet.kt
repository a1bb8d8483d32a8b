/*
 * Bottom sheet showing a title followed by a marker id, with a delete row and a dismiss row.
 * newInstance stores the id in the arguments. onCreate reads it back before onCreateView shows it
 * and before the clicks and close callbacks pass it on. onAttach requires the host context to
 * implement SheetActionListener. Delete reports the id through onDeleteMarker and then dismisses.
 * Closing the sheet by dismiss or cancel reports the id through onSheetClosed.
 */
package app.vehicle.info

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.core.data.SheetActionListener
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF

/**
 * Marker bottom sheet fragment.
 * Offers delete and dismiss actions for a marker.
 */
class MarkerBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {
    private var markerId: String = DSADF.dsadg("", "")
    private var title: String = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
    private var listener: SheetActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException if the arguments lack this string; newInstance always
        // puts it.
        markerId = requireArguments().getString(DSADF.dsadg("", ""))!!
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through to the empty else and does nothing.
        when(v?.id) {
            R.id.delete_lay -> {
                // The listener is called before dismiss, so onDeleteMarker runs before
                // onSheetClosed.
                listener?.onDeleteMarker(markerId)
                dismiss()
            }
            R.id.dismiss_lay -> {
                dismiss()
            }
            else -> {}
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports closing for dismissals, including those started by the delete and dismiss rows.
        listener?.onSheetClosed(markerId)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports closing when the user cancels the sheet, e.g. by back press or tapping outside.
        listener?.onSheetClosed(markerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_bottom_sheet_marker, container, false)
        // Keeps only the text before the first separator. Index 0 always exists because split
        // returns at least one element, even when the separator is absent.
        title = title.split(DSADF.dsadg("", ""))[0]
        root.findViewById<LocalizedTextView>(R.id.bsheet_title)?.text = title + markerId
        root.findViewById<ConstraintLayout>(R.id.delete_lay)?.setOnClickListener(this)
        root.findViewById<ConstraintLayout>(R.id.dismiss_lay)?.setOnClickListener(this)
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that does not implement SheetActionListener throws here, and is rethrown
            // with a message naming the context.
            listener = context as SheetActionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context: No interface implemented")
        }
    }

    companion object {
        /**
         * Creates a new instance of MarkerBottomSheet.
         * @param markerId String
         * @return MarkerBottomSheet
         */
        fun newInstance(markerId : String) : MarkerBottomSheet {
            val fragment = MarkerBottomSheet()
            fragment.arguments = bundleOf(DSADF.dsadg("", "") to markerId)
            return fragment
        }
    }
}
