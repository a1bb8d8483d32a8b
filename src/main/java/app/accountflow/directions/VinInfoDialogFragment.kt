/*
 * Bottom sheet that inflates the VIN info layout, closes itself when the close button is tapped,
 * and applies a custom bottom sheet theme through getTheme.
 */
package app.accountflow.directions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fca.myconnect.fiat.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog with information about the VIN
 */
class VinInfoDialogFragment : BottomSheetDialogFragment() {

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Passes false so the dialog attaches the view itself.
        return inflater.inflate(R.layout.fragment_vin_info_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain close_button, or the click setup fails on a null view.
        view.findViewById<View>(R.id.close_button).run {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getTheme(): Int = R.style.ThemeOverlay_Uconnect_BottomSheetDialog
}
