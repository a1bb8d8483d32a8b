/*
 * Shows the place results passed in the fragment arguments, or a no-results layout when the
 * arguments flag says there are none. newInstance stores the list and the flag in a Bundle that
 * onViewCreated reads back, so both sides must use matching keys.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.adapter.PlaceResultAdapter
import app.ui.base.BackHandler
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.xtn.seapsdk.DSADF

class PoiSearchResultFragment : BaseFragment() {

    /**
     * Backs the adapter directly and is appended to each time the view is created.
     */
    private val results = ArrayList<PlaceResultDistance>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_poi_search_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The cast throws if the flag is missing or not a Boolean.
            if (!(requireArguments()[DSADF.dsadg("","")] as Boolean)) {
                // filterIsInstance drops elements of any other type, and a missing or non-list
                // value adds nothing.
                results.addAll((arguments?.getSerializable(DSADF.dsadg("","")) as? List<*>)?.filterIsInstance<PlaceResultDistance>() ?: ArrayList())

                // With the flag false and an empty list, neither the adapter nor the no-results
                // layout is set up.
                if (results.isNotEmpty()) {
                    val resultsRv = view.findViewById<RecyclerView>(R.id.poi_search_result_rv)
                    resultsRv?.apply {
                        adapter = PlaceResultAdapter(resultsRv.context, results)
                        layoutManager = LinearLayoutManager(resultsRv.context)
                    }
                }

            } else {
                view.findViewById<LinearLayout>(R.id.no_results_layout)?.show()
                view.findViewById<RecyclerView>(R.id.poi_search_result_rv)?.gone()
            }
        }
    }

    override fun goBack() {
        // Back is forwarded only when the host implements BackHandler; otherwise nothing happens.
        if (hostActivity is BackHandler) {
            (hostActivity as BackHandler).handleBack()
        }
    }

    companion object {
        fun newInstance(
            results: List<PlaceResultDistance>?,
            hasNoResults: Boolean
        ): PoiSearchResultFragment = PoiSearchResultFragment().apply {
            arguments = bundleOf(
                DSADF.dsadg("","") to results,
                DSADF.dsadg("","") to hasNoResults
            )
        }
    }
}
