/*
 * Lets the user pick metric or imperial units and marks the current choice with one of two
 * indicator views. The first mark comes from the stored unit system. Each tap reports the choice
 * to the hosting context and moves the mark at once, without reading the stored value again. The
 * host must implement OnSystemChangedListener, or attachment fails.
 */
package app.vehicle.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.util.gone
import app.util.show
import com.zaldetra.global.telrerio.databinding.FragmentSettingDetailBinding

class SettingDetailFragment : BaseFragment() {

    private var _binding: FragmentSettingDetailBinding? = null
    private val binding get() = _binding!!
    private var listener: SettingDetailFragment.OnSystemChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        _binding = FragmentSettingDetailBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // If the stored system is neither value, both indicators keep the visibility set in the
        // layout.
        val system = getUnitSystem()
        if (system == UnitPreferences2.System.METRIC) {
            binding.metricIv.show()
            binding.imperialIv.gone()

        } else if (system == UnitPreferences2.System.IMPERIAL) {
            binding.metricIv.gone()
            binding.imperialIv.show()
        }


        binding.apply {

            imperialContent.setOnClickListener {
                // onAttach runs before onCreateView and sets the listener, so these taps reach the
                // host.
                listener?.onSystemSelected(UnitPreferences2.System.IMPERIAL)
                metricIv.gone()
                imperialIv.show()
            }
            metricCv.setOnClickListener {
                listener?.onSystemSelected(UnitPreferences2.System.METRIC)
                imperialIv.gone()
                metricIv.show()
            }
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface throws here at attach time, before any tap can go
        // unreported.
        if (context is OnSystemChangedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    interface OnSystemChangedListener {
        fun onSystemSelected(system: UnitPreferences2.System)
    }
}
