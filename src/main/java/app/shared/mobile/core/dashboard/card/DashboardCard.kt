/*
 * Base of the dashboard cards: each card inflates its layout for DashboardCardAdapter, fills it in
 * bind, and sorts by the order given to its constructor.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.vehicle.viewmodel3.VehicleViewModel

abstract class DashboardCard(
    val context: Context,
    private val order: Int,
    @LayoutRes val layoutId: Int,
) : Comparable<DashboardCard> {

    protected var viewModel: VehicleViewModel? = null
        private set

    fun setViewModel(viewModel: VehicleViewModel) {
        this.viewModel = viewModel
    }

    open fun createView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(layoutId, parent, false)

    open fun bind(view: View) {
    }

    /**
     * A lower order sorts first, so sorting the cards puts order 0 before order 12; cards with
     * equal orders compare as 0.
     */
    override fun compareTo(other: DashboardCard): Int = order.compareTo(other.order)
}
