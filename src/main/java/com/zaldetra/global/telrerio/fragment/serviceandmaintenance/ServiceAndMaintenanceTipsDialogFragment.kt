/*
 * Bottom sheet that lists maintenance tips taken from its navigation arguments. onViewCreated
 * makes the close button dismiss the sheet and fills the RecyclerView with a TipAdapter. The
 * adapter's list comes from getTips, which flattens the ancillaries argument.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.RecyclerView
import app.vehicle.info.ProgressBottomSheetFragment
import app.maintenance.intervals.TipAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.Tip
import com.zaldetra.global.telrerio.model.servicescheduler.TipType

class ServiceAndMaintenanceTipsDialogFragment : ProgressBottomSheetFragment() {

    /**
     * Parsed from the fragment's arguments on first access, so reading it while the arguments are
     * null throws IllegalStateException.
     */
    val args: ServiceAndMaintenanceTipsDialogFragmentArgs by NavArgsLazy(
        ServiceAndMaintenanceTipsDialogFragmentArgs::class,
        ArgumentsSupplier(this)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_service_and_maintenance_tips_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }
        val adapter = TipAdapter()
        adapter.submitList(getTips())
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    /**
     * For each ancillary in order, adds a TITLE tip if its title is non-null, then one ITEM tip
     * per service. For example, title "Oil" with services ["a","b"] gives TITLE Oil, ITEM a, ITEM
     * b. A null title or a null services list adds nothing.
     */
    fun getTips(): List<Tip> {
        val tips = mutableListOf<Tip>()
        args.ancillaries.forEach { ancillary ->
            ancillary.title?.let {
                tips.add(
                    Tip(
                        text = it,
                        type = TipType.TITLE
                    )
                )
            }
            ancillary.services?.forEach { sData ->
                tips.add(Tip(text = sData, type = TipType.ITEM))
            }
        }
        return tips
    }
}
