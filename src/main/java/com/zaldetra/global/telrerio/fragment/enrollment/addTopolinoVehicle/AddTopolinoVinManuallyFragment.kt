/*
 * Reuses the parent VIN entry with its own layout, and only pre-fills the VIN field from the
 * scanned value.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addTopolinoVehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.fca.myconnect.utils.VIN_LONG_REGEX
import com.zaldetra.global.telrerio.databinding.FragmentAddTopolinoVinManuallyBinding
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddVinManuallyFragment

/** The Topolino's VIN typed in, starting from the scanned one: checked and followed as [AddVinManuallyFragment] does. */
class AddTopolinoVinManuallyFragment : AddVinManuallyFragment() {

    val args: AddTopolinoVinManuallyFragmentArgs by navArgs()

    /**
     * The binding built here is not kept; `onViewCreated` binds the same view again to reach the
     * field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FragmentAddTopolinoVinManuallyBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pre-fills only on first creation, so after recreation the restored text is not
        // overwritten. A null scanned VIN, or one that fails `VIN_LONG_REGEX`, leaves the field as
        // it is.
        args.topolinoScannedVin?.takeIf { savedInstanceState == null && VIN_LONG_REGEX.matches(it) }?.let {
            FragmentAddTopolinoVinManuallyBinding.bind(view).vinEditText.setText(it)
        }
    }
}
