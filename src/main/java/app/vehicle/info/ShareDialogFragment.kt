/*
 * Shows a bottom sheet inside ShareActivity listing the vehicles that can be shared. The sheet
 * observes the repository's vehicle list, keeps vehicles with the SDV service, marks each as
 * unselected and submits them to a GarageAdapter. If none qualify, the activity shows a login
 * error and finishes. A click hands the clicked view's tag to the activity and dismisses the
 * sheet, and cancelling the sheet finishes the activity.
 */
package app.vehicle.info

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.GarageAdapter
import app.util.VehicleHelper
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.ShareActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF

class ShareDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * This is assigned in onViewCreated before the observer that uses it is registered.
     */
    lateinit var adapter: GarageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter receives this fragment, which also implements View.OnClickListener.
        adapter = GarageAdapter(this, isEditable = false, showYear = false)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }

        // The title is a localized template filled with the app name as its argument.
        view.findViewById<LocalizedTextView>(R.id.shared_dialog_title)?.text =
            getLocalizedString(DSADF.dsadg("", ""), getString(net.zetetic.database.R.string.app_name))

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        FcaApplication.repository.getVehicleDetailsLiveData().observe(
            viewLifecycleOwner,
            Observer {

                // Only vehicles supporting the SDV service can be offered for sharing.
                val vehicles = it!!.filter { vehicle -> VehicleHelper.hasAllDetailServices(vehicle, VehicleServiceType.SDV) }

                // Each vehicle starts with false as its selection flag.
                val vehiclesWithSelectionFalse = vehicles.map {
                    Pair(it, false)
                }
                // If three vehicles arrive and none support SDV, the filtered list is empty, so
                // the activity shows the error and finishes.
                if (vehiclesWithSelectionFalse.isEmpty()) {
                    (activity as ShareActivity).showLoginErrorAndFinish()
                } else {
                    adapter.submitList(vehiclesWithSelectionFalse)
                }
            })
    }

    /**
     * The clicked view's tag carries the URL string passed to handleSharedUrl.
     */
    override fun onClick(v: View) {
        (activity as ShareActivity).handleSharedUrl(v.tag as String)
        dismiss()
    }

    /**
     * onCancel runs on back press or an outside tap, not on the dismiss() call in onClick, so only
     * cancelling ends the activity.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // if the dialog is cancelled the activity must be finished.
        activity?.finish()
    }
}
