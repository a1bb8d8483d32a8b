/*
 * Shows the detail screen for one eco sub-index score in one of two layouts, chosen in
 * onCreateView from a view-model flag and cached in isV2Layout. Which of the two lateinit bindings
 * exists depends on that flag, so every later method checks it before touching a binding.
 * onViewCreated reads the score and title from the arguments and draws the score: a coloured
 * progress indicator in V2, or a number plus a gauge animation in the classic layout, where the
 * toolbar is also set up. onResume sends an analytics event keyed on the title and rewires the
 * classic back arrow. setupDots builds page-indicator dots for mViewPager and mPageAdapter, so
 * both must be assigned before it is called.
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
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.banner.playProgressAnimation
import app.banner.setProgressIndicatorColor
import app.core.data.AnalyticsTracker
import app.core.data.GraphicStyleHelper
import app.ui.adapter.EcoTipsPagerAdapter
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.EcoSubIndexDetailFragmentBinding
import com.zaldetra.global.telrerio.databinding.EcoV2SubIndexDetailFragmentBinding
import com.xtn.seapsdk.DSADF

class EcoSubIndexDetailFragment : EcoTipsFragment() {
    /**
     * One indicator dot per adapter page, in page order, so a page position can index this list
     * directly.
     */
    private val dots = ArrayList<ImageView>()
    private var ecoSubIndexDetailsTitle: String? = null
    private var isV2Layout: Boolean = false
    /**
     * Scoped to the host activity, so the instance is shared with the activity rather than created
     * per fragment.
     */
    private val viewModel: MelleDorViewModel by activityViewModels()
    lateinit var mBinding: EcoSubIndexDetailFragmentBinding
    lateinit var mBindingV2: EcoV2SubIndexDetailFragmentBinding
    lateinit var mViewPager: ViewPager
    lateinit var mPageAdapter: EcoTipsPagerAdapter

    /** The hosting (eco score) activity. */
    private val home: app.ui.base.BaseActivity get() = hostActivity

    /** Leaves the eco screens for the main screen. */
    private fun app.ui.base.BaseActivity.navigateHome(activity: app.ui.base.BaseActivity) = activity.navigateToHome(isFirstDriver = false)

    companion object {
        // Packs the score, title and the from flag into the arguments bundle; from defaults to
        // false, and a null from reads back as false through getBoolean in handleBackOrNavigate.
        fun newInstance(ecoIndex: Int?, ecoSubIndexDetailsTitle : String?,from : Boolean? = false):
                EcoSubIndexDetailFragment {
            val ecoDetailFragment = EcoSubIndexDetailFragment()
            ecoDetailFragment.arguments = bundleOf(
                DSADF.dsadg("", "") to ecoIndex,
                DSADF.dsadg("", "") to ecoSubIndexDetailsTitle,
                DSADF.dsadg("", "") to from)
            return ecoDetailFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Must run before onViewCreated, setToolbarTitle, setupDots or onResume, because they all
        // branch on this cached flag.
        isV2Layout = viewModel.isEcoV2Enabled()
        if (isV2Layout) {
            mBindingV2 = EcoV2SubIndexDetailFragmentBinding.inflate(inflater)
            mBindingV2.lifecycleOwner = this
            return mBindingV2.root

        }else{
            mBinding = EcoSubIndexDetailFragmentBinding.inflate(inflater)
            mBinding.lifecycleOwner = this
            return mBinding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleList = ArrayList<String>()
        val bundle = arguments
        ecoSubIndexDetailsTitle = (bundle?.get(DSADF.dsadg("", "")) as? String).toString()
        // Falls back to 1 when the argument is missing or is not an Int.
        var ecoIndex=
            bundle?.get(DSADF.dsadg("", "")) as? Int ?: 1

         // Only negative values are clamped; for example -5 becomes 0, while large values pass
         // through unchanged.
         if (ecoIndex < 0) {
            ecoIndex = 0
        }
        ecoSubIndexDetailsTitle?.let { setToolbarTitle(it) }
        if (isV2Layout) {
            mBindingV2.progressEcoScoreV2.progress = ecoIndex
            // The colour is chosen from the value the indicator holds after the assignment, not
            // from ecoIndex directly.
            mBindingV2.progressEcoScoreV2.setProgressIndicatorColor(mBindingV2.progressEcoScoreV2.progress)
        }else{
            mBinding.ecoScoreAverage.text=ecoIndex.toString()
            // The classic layout shows the score as text and animates the gauge up to the same
            // value.
            mBinding.gaugeAnimation.playProgressAnimation(ecoIndex)
        }

    }

    /**
     * Formats the title through a localized template, hides every toolbar action except the back
     * arrow, and tints the toolbar; the back listener set here is replaced in onResume.
     */
    fun setToolbarTitle(toolbarTitle: String) {
        // The V2 layout has no toolbar
        if (isV2Layout) return
        //setting toolbar title
        val toolbarCenter = mBinding.toolbar.toolbarCenterLayout
        toolbarCenter.show()
        val toolbarTitleView = mBinding.toolbar.toolbarTitleCenter
        toolbarTitleView.text = getLocalizedString(DSADF.dsadg("", ""), getLocalizedString(toolbarTitle))
        toolbarTitleView.applyTextStyle(DSADF.dsadg("", ""))
        val ecoTipsBackArrow = mBinding.toolbar.toolbarCenterBackArrow
        // The arrow's accessibility description comes from this string array resource.
        var accessibilityList = ecoTipsBackArrow.resources.getTextArray(R.array.V_EC2_001)
        ecoTipsBackArrow.setViewDescription(accessibilityList)
        ecoTipsBackArrow.setOnClickListener {handleBackArrow(it)}
        val actionSave = mBinding.toolbar.toolbarSave
        actionSave.gone()
        val actionMenu = mBinding.toolbar.toolbarIcMenu
        actionMenu.gone()
        val actionHelp = mBinding.toolbar.toolbarIcInfo
        actionHelp.gone()
        val actionBin = mBinding.toolbar.toolbarIcNotifications
        actionBin.gone()
        mBinding.toolbar.toolbarGarageTitleArrow.gone()
        mBinding.toolbar.toolbarMain.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

    }
    fun handleBackArrow(view: View) {
        home.onBackPressed()
    }

    fun setupDots() {
        // Clearing both the list and the container first keeps dots and pages one-to-one when this
        // runs again.
        dots.clear()
        when (isV2Layout) {
            true ->  mBindingV2.sliderDots.removeAllViews()
            else ->   mBinding.sliderDots.removeAllViews()
        }

        for (i in 0 until mPageAdapter.count) {
            val dot = ImageView(requireContext())
            dot.setImageDrawable(
                ResourcesCompat.getDrawable(
                    requireContext().resources,
                    R.drawable.unselected_dot,
                    null
                )
            )
            // Each dot is 4 dp square, rounded up to whole pixels.
            val params = ViewGroup.MarginLayoutParams(
                GraphicStyleHelper.dpToPxCeil(4),
                GraphicStyleHelper.dpToPxCeil(4)
            )
            params.setMargins(8, 0, 8, 0)
            dot.layoutParams = params
            when (isV2Layout) {
                true -> mBindingV2.sliderDots.addView(dot)
                else ->  mBinding.sliderDots.addView(dot)
            }
            dots.add(dot)
        }
        // Guards the empty-adapter case, where dots[0] would not exist; otherwise page 0 starts
        // highlighted.
        if (mPageAdapter.count > 0) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_dot))
        }

        mViewPager.addOnPageChangeListener(PageChangeListener())
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * Resets every dot to unselected and then highlights the chosen one; this relies on dots
         * having an entry for each adapter page.
         */
        override fun onPageSelected(position: Int) {
            for (i in 0 until mPageAdapter.count) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unselected_dot))
            }
            dots[position].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_dot))
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}

    }

    override fun onResume() {
        super.onResume()
        // The analytics event is sent on each resume, not only on first display.
        showEcoInfoDialog()
        if (!isV2Layout) {
            val ecoTipsBackArrow = mBinding.toolbar.toolbarCenterBackArrow
            // Overrides the handleBackArrow listener from setToolbarTitle, so that after resume
            // the arrow follows the from argument instead of always going back.
            ecoTipsBackArrow.setOnClickListener {handleBackOrNavigate(it)}
        }
    }

    private fun handleBackOrNavigate(it: View?) {
        // When the from flag is true, the arrow behaves like the system back button; otherwise it
        // leaves for the home screen with isFirstDriver set to false.
        if (requireArguments().getBoolean(DSADF.dsadg("", ""))){
            home.onBackPressed()
        }else {
            home.navigateHome(home)
        }

    }

    private fun showEcoInfoDialog() {
        var eventName: String? =DSADF.dsadg("", "")
        val title = ecoSubIndexDetailsTitle
        if (title != null) {
            // Compares the title against localized strings and takes the first match, using a
            // default event name when none matches; no event is sent when the title is null.
            eventName =when(title) {
                getLocalizedString(DSADF.dsadg("", "")) ->DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", "")) ->DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", "")) ->DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", "")) ->DSADF.dsadg("", "")
                else ->DSADF.dsadg("", "")
            }
            AnalyticsTracker.sendTrackingEvent(home, this, eventName)
        }



    }
}
