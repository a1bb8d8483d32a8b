package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fca.myconnect.fiat.R

/**
 * Container of the add-new-vehicle steps with the footer's next/decline buttons, which the
 * hosting activity shows or hides per step.
 */
class AddNewVehicleContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_enrollment_container, container, false)

    fun showOrHideButton(showNextButton: Boolean, showDeclineButton: Boolean) {
        val root = view ?: return
        root.findViewById<View>(R.id.next_button)?.visibility = if (showNextButton) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.decline_button)?.visibility = if (showDeclineButton) View.VISIBLE else View.GONE
    }
}
