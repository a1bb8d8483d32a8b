/*
 * Shows eco trip assessment pages in a ViewPager with a row of dot indicators under a custom
 * toolbar, and opens a detail screen when a tip's view-more action is clicked. A boolean flag
 * stored in the arguments by newInstance is read back twice: it is passed to the detail screen,
 * and it decides what the back arrow does. setupSliderDots builds one dot per adapter page and
 * registers a PageChangeListener, which reads this fragment's dots and mPageAdapter back, so both
 * must be filled before pages change. The toolbar is set up again on every resume.
 */
package app.melledor.lasttrip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager

import app.base.BaseFragment
import app.core.data.EcoClickListener
import app.core.data.GraphicStyleHelper
import app.ui.adapter.MelleDorAdapter
import app.ui.adapter.EcoTripsPagerAdapter
import app.util.applyTextStyle
import app.util.gone
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.show

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.EcoTripAssessmentsFragmentBinding
import com.zaldetra.global.telrerio.model.TipType
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

class EcoTripAssessmentsFragment : BaseFragment(), EcoClickListener {

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    lateinit var mBinding: EcoTripAssessmentsFragmentBinding
    private lateinit var mViewPager: ViewPager

    private val mOtherTipsAdapter = MelleDorAdapter()

    /**
     * Public so PageChangeListener can read the page count; setupSliderDots needs it set first.
     */
    lateinit var mPageAdapter: EcoTripsPagerAdapter
    /**
     * Dot at index i stands for page i; PageChangeListener indexes into this list by page
     * position.
     */
    var dots: ArrayList<ImageView> = arrayListOf()

    companion object {
        // Stores the flag in the arguments bundle, which the fragment later reads with getBoolean.
        fun newInstance(isFromTripDetails: Boolean? = false): EcoTripAssessmentsFragment =
            EcoTripAssessmentsFragment().apply {
                this.arguments = bundleOf(DSADF.dsadg("", "") to isFromTripDetails)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = EcoTripAssessmentsFragmentBinding.inflate(
            inflater
        )
        // Lets LiveData bound in the layout follow this fragment's lifecycle.
        mBinding.lifecycleOwner = this
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupSliderDots and onDestroyView use this field, so it must be set before either runs.
        mViewPager = mBinding.assessmentViewPager
    }

    override fun onClickViewMore(position: Int, tipType: TipType, text: String) {

        // Picks the tracking label for the click; any TipType not listed falls to the else branch.
        val dso = when (tipType) {
            TipType.ACCELERATION -> DSADF.dsadg("", "")
            TipType.DECELERATION -> DSADF.dsadg("", "")
            TipType.SPEED -> DSADF.dsadg("", "")
            TipType.SHIFTING -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

        baseActivity.trackClick(TrackedClickType.ECO_INFO_CLICK, dso, linkType = LinkType.CONTENT)
        // The detail screen gets the clicked position, the text and the same arguments flag.
        baseActivity.showFragment(
            EcoSubIndexDetailFragment.newInstance(
                position, text,
                requireArguments().getBoolean(DSADF.dsadg("", ""))
            ), R.id.eco_splash_container
        )
    }

    fun setupSliderDots() {
        // Clearing both the list and the container keeps them in step, so calling this again does
        // not add a second set of dots.
        dots.clear()
        mBinding.sliderDots.removeAllViews()
        for (i in 0 until mPageAdapter.count) {
            val dot = ImageView(requireContext())
            dot.setImageDrawable(
                ResourcesCompat.getDrawable(
                    requireContext().resources,
                    R.drawable.unselected_dot, null
                )
            )

            val params = ViewGroup.MarginLayoutParams(
                GraphicStyleHelper.dpToPxCeil(4),
                GraphicStyleHelper.dpToPxCeil(4)
            )
            params.setMargins(8, 0, 8, 0)
            dot.layoutParams = params

            mBinding.sliderDots.addView(dot)
            dots.add(dot)
        }
        // Guard for an empty adapter, where dots[0] would throw; otherwise the first page starts
        // as selected.
        if (mPageAdapter.count > 0)
            dots[0].setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.selected_dot
                )
            )
        // Page selection from here on drives the dot images.
        mViewPager.addOnPageChangeListener(PageChangeListener(this))
    }

    private fun setupToolbar() {

        mBinding.toolbar.run {
            toolbarCenterLayout.show()
            toolbarTitleCenter.text = getLocalizedString(DSADF.dsadg("", ""))
            toolbarTitleCenter.applyTextStyle(
                DSADF.dsadg("", "")
            )
            toolbarCenterBackArrow.setViewDescription(
                toolbarCenterBackArrow.resources.getTextArray(
                    R.array.V_EC2_001
                )
            )
            // The click is handled by onBackArrowClicked, which checks the arguments flag.
            toolbarCenterBackArrow.setOnClickListener {
                onBackArrowClicked(
                    it
                )
            }
            // Only the centered title and back arrow stay visible.
            toolbarSave.gone()
            toolbarIcMenu.gone()
            toolbarIcInfo.gone()
            toolbarIcNotifications.gone()
            toolbarGarageTitleArrow.gone()

            root.setBackgroundColor(
                GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
            )
        }
    }

    private fun onBackArrowClicked(view: View) {
        // When the flag is true the activity goes back; when it is false the activity opens the
        // eco score screen.
        if (requireArguments().getBoolean(DSADF.dsadg("", "")))
            baseActivity.onBackPressed()
        else baseActivity.goToEcoScore(baseActivity)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title, style and colors are applied again each time the
        // fragment returns to the front.
        setupToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewPager.removeAllViews()
    }
}
