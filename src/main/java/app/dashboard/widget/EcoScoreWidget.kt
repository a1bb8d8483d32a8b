/*
 * Shows the eco score from the view model's trip summary as a dashboard card and opens the eco
 * score screen when tapped. bindViewHolder keeps the bound row view and hands the current summary
 * to updateSummary, which can also be called later to refresh that same view. The score is kept in
 * a field so the click handler can put it into the tracking name.
 */
package app.dashboard.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.banner.playProgressAnimation
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.goneIf
import app.util.show
import app.vehicle.viewmodel3.VehicleViewModel
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat

class EcoScoreWidget(var activity: Activity, val viewModel: VehicleViewModel) : DashboardWidget() {

    override val viewType:Int = 4

    /**
     * Written only through updateSummary and null until a summary arrives.
     */
    var tripSummary:TripReportModel.TripSummary? = null
        private set
    private var itemView:View? = null
    /**
     * Whole-number score set in updateSummary; it is 0 when the summary or its index is null.
     */
    private var ecoScore = 0

    override var singleLayout: Int = R.layout.eco_widget_single
    override var multipleLayout: Int = R.layout.eco_widget_multiple
    override var clickListener: View.OnClickListener = View.OnClickListener { onClick() }

    @SuppressLint("")
    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        val loaderFrameLayout = holder.itemView.findViewById<FrameLayout?>(R.id.loader)
        val melleDor = viewModel.melleDor().value
        // The loader's visibility depends on whether the view model's current value already holds
        // a trip summary.
        loaderFrameLayout?.goneIf(melleDor?.data?.tripSummary != null)
        // This must be stored before updateSummary runs, because updateSummary reaches the views
        // only through this field; otherwise the first bind would draw nothing.
        this.itemView = holder.itemView
        updateSummary(melleDor?.data?.tripSummary)
    }

    private fun onClick() {
        // The first event carries the score in its name, for example widget:eco-score-72, and is
        // sent only from a BaseActivity; the second event makes the same check with a safe cast.
        if (this.activity is BaseActivity) {
            (this.activity as BaseActivity).trackClick(
                TrackedClickType.DASHBOARD_WIDGET_ECOSCORE_CLICK,
                name = "widget:eco-score-$ecoScore"
            )
        }
        (this.activity as? BaseActivity)?.trackClick(TrackedClickType.ECO_WIDGET_CLICK,
            DSADF.dsadg("", ""))

        activity.startActivity(Intent(activity, EcoScoreActivity::class.java))
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    @SuppressLint("")
    fun updateSummary(tripSummary: TripReportModel.TripSummary?) {
        this.tripSummary = tripSummary
        ecoScore = tripSummary?.ecoIndex?.toInt() ?: 0
        // If no holder has been bound yet, only the two fields change, and the view is filled on
        // the next bind.
        itemView?.apply {
            val ecoScoreTV = findViewById<LocalizedTextView?>(R.id.title)
            val ecoScoreContainer = findViewById<ConstraintLayout?>(R.id.eco_score_container)
            val ecoScoreLabel = findViewById<LocalizedTextView>(R.id.header_label)
            val formatter = DecimalFormat(DSADF.dsadg("", ""))
            val formattedText = formatter.format(ecoScore)
            ecoScoreTV?.text = formattedText
            ecoScoreContainer?.show()
            ecoScoreTV?.let { (it.layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(0) }
            ecoScoreLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
            this.findViewById<LottieAnimationView?>(R.id.lottie)?.playProgressAnimation(ecoScore)
            val ecoIcon = this.findViewById<ImageView?>(R.id.icon)
            // A score of 25 takes the first icon and 55 takes the warning icon, while 0 (no
            // summary) or anything from 70 up gets the checkmark.
            when {
                ecoScore in 1..39 -> ecoIcon?.setImageResource(2131231105)
                ecoScore in 40..69 -> ecoIcon?.setImageResource(R.drawable.ic_vehicle_info_warning)
                else -> ecoIcon?.setImageResource(R.drawable.ic_checkmark_round)
            }
        }
    }
}
