/*
 * Shows the profile list only when an eco-score list arrives, then passes that list, even when
 * null, to the adapter.
 */
package app.melledor.ui

import app.util.setVisible
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

internal suspend fun TripReportFragment.EcoScoreListCollector(it: List<TripReportModel.EcoScore>?) {
    this.binding.profileRecyclerView.setVisible(it != null)
    this.tripReportAdapter.submitList(it)
}
