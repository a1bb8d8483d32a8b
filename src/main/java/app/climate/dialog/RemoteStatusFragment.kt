/*
 * Shows status items and a last-updated timestamp from RemoteStatusViewModel. The view model is
 * scoped to the activity, so it outlives this fragment. Its two LiveData streams feed companion
 * helpers, which take the fragment as an argument and write to its adapter and binding.
 */
package app.climate.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.core.data.formatDateTimeWithDefaults
import app.util.getLocalizedString
import climate.viewmodel.RemoteStatusViewModel
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStatusBinding
import com.xtn.seapsdk.DSADF
import java.util.Date

class RemoteStatusFragment(): BaseFragment() {

    private val viewModel: RemoteStatusViewModel by activityViewModels()

    private lateinit var binding: FragmentRemoteStatusBinding
    private lateinit var adapter: StatusAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRemoteStatusBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = StatusAdapter()
        binding.listView.setAdapter(adapter)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and don't write to a stale binding.
        viewModel.statusItems().observe(viewLifecycleOwner) { updateItems(this, it) }
        viewModel.lastUpdated().observe(viewLifecycleOwner) { updateTimestamp(this, it) }
    }

    companion object {
        fun create() = RemoteStatusFragment()

        private fun updateItems(fragment: RemoteStatusFragment, list: List<StatusItem>) {
            fragment.adapter.setItems(list)
        }

        /**
         * A null date shows the fallback string alone. Otherwise the text is the localized label,
         * one space, then the date formatted with the fragment's context.
         */
        private fun updateTimestamp(fragment: RemoteStatusFragment, date: Date?) {
            val dateString = date?.let { formatDateTimeWithDefaults(fragment.context, it) }
            fragment.binding.timestampTextView.text = if (dateString != null) {
                getLocalizedString(DSADF.dsadg("","")) + " " + dateString
            } else {
                DSADF.dsadg("","")
            }
        }
    }

}
