/*
 * Shows calendar events in a RecyclerView and opens the details dialog for a tapped event. The
 * ApiResult view model, scoped to this fragment by viewModels(), supplies three LiveData streams
 * observed with viewLifecycleOwner. The event list feeds the adapter and the empty-state text, the
 * loading flag switches the loader on and off, and the signal stream is observed without using its
 * values.
 */
package com.zaldetra.global.telrerio.fragment.calendarsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.core.data.observeLiveData
import app.base.BaseFragment
import app.calendar.ui.CalendarEventDirections
import app.calendar.ui.CalendarEventsAdapter2
import app.util.goneIf
import app.core.shared.common.viewmodel.calendar.ApiResult
import com.fca.myconnect.fiat.R

class CalendarEventsFragment : BaseFragment() {

    val viewModel: ApiResult by viewModels()
    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    lateinit var eventsAdapter: CalendarEventsAdapter2


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_calendar_events, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click navigates to the details dialog and passes the clicked model as its argument.
        eventsAdapter = CalendarEventsAdapter2 { uiModel ->
            val directions = CalendarEventDirections.toOpenCalendarEventDetailsDialogFragment(uiModel)
            findNavController().navigate(directions)
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = eventsAdapter

        val noEventsText = view.findViewById<View>(R.id.no_events_text_view)

        // The viewLifecycleOwner stops these updates once the view is destroyed, so the captured
        // views are not touched after that.
        viewModel.eventsLiveData().observe(viewLifecycleOwner) {
            noEventsText.goneIf(it.size > 1)
            eventsAdapter.submitList(it)
        }

        viewModel.loadingLiveData().observe(viewLifecycleOwner) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        // Emitted values are not used here.
        viewModel.signalLiveData().observeLiveData(viewLifecycleOwner, {

        })
    }
}
