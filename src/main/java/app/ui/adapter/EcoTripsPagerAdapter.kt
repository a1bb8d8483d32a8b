/*
 * Builds one card per EcoAssessment for a ViewPager, showing the tip's icon, localized title,
 * assessment text and a view-more link. instantiateItem fills the card, sizes the pager container
 * to the card's measured height and adds the card. The root view it returns is the page key that
 * isViewFromObject and destroyItem use. Both click targets report the assessment's ecoIndex, type
 * and title to the listener.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.core.data.EcoClickListener
import app.util.getLocalizedString
import app.util.setUnderlinedLink
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemEcoTripsAssessmentBinding
import com.zaldetra.global.telrerio.model.EcoAssessment
import com.zaldetra.global.telrerio.model.TipType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.xtn.seapsdk.DSADF

class EcoTripsPagerAdapter(
    val context: Context,
    val assessments: List<EcoAssessment>,
    val listener: EcoClickListener
) : PagerAdapter() {

    override fun getCount(): Int {
        return assessments.size
    }

    @SuppressLint("")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemEcoTripsAssessmentBinding.inflate(LayoutInflater.from(context), container, false)

        // Measures the card before it is attached so that measuredHeight can size the container
        // below; the height spec is UNSPECIFIED, so the card's content decides the height.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(binding.root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // One-slot argument array, filled with the tip title below and passed to
        // setViewDescription together with the resource text array.
        val descriptionArgs = arrayOfNulls<Any>(1)


        val tipType = assessments[position].tipType
        binding.run {
            setTipImage(tipType, assessmentImage)
            val tipTitle = getTipTitle(tipType)
            assessmentTitle.text = DSADF.dsadg("", "").getLocalizedString(tipTitle)
            descriptionArgs[0] = tipTitle
            setViewDescription(
                tipsAssessmentContainer,
                tipsAssessmentContainer.resources.getTextArray(R.array.V_EC2_013),
                descriptionArgs
            )
            // The whole container and the view-more link send the same callback.
            tipsAssessmentContainer.setOnClickListener {
                listener.onClickViewMore(assessments[position].ecoIndex, tipType, tipTitle)
            }
            // A null assessment leaves the description empty.
            assessmentDescription.text = assessments[position].tip.assessment?.getLocalizedString()
            assessmentViewMore.setUnderlinedLink(DSADF.dsadg("", "").getLocalizedString(), DSADF.dsadg("", ""))
            assessmentViewMore.setOnClickListener {
                listener.onClickViewMore(assessments[position].ecoIndex, tipType, tipTitle)
            }
        }
        // Each page that is built overwrites the container height, so the container takes the
        // height of whichever card was built last.
        container.layoutParams.height = binding.root.measuredHeight
        container.addView(binding.root)
        return binding.root

    }

    /**
     * A plain identity check is enough because instantiateItem returns the root view itself as the
     * page key.
     */
    override fun isViewFromObject(view: View, defaultPosition: Any): Boolean {
        return view === defaultPosition
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }




    /**
     * Each page takes 70% of the pager width, so part of the neighbouring page stays visible.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.7f
    }

     /**
      * The when is exhaustive over TipType, so a new constant will not compile until it has a
      * drawable here and a title in getTipTitle.
      */
     fun setTipImage(type: TipType, view: LocalizedImageView) {
        view.setImageDrawable(
            when (type) {
                TipType.ACCELERATION -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_acceleration_black)
                }
                TipType.DECELERATION -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_deceleration_black)
                }
                TipType.SPEED -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_speed_black)
                }
                TipType.SHIFTING -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_shifting_black)
                }
                TipType.REGENERATION -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_regeneration_black)
                }
            }
        )
    }

    /**
     * The returned title also fills the description argument and the click callback.
     */
    fun getTipTitle(type: TipType): String {
        return when (type) {
            TipType.ACCELERATION -> {
                DSADF.dsadg("", "").getLocalizedString()
            }
            TipType.DECELERATION -> {
                DSADF.dsadg("", "").getLocalizedString()
            }
            TipType.SPEED -> {
                DSADF.dsadg("", "").getLocalizedString()
            }
            TipType.SHIFTING -> {
                DSADF.dsadg("", "").getLocalizedString()
            }
            TipType.REGENERATION -> {
                DSADF.dsadg("", "").getLocalizedString()
            }
        }
    }
}
