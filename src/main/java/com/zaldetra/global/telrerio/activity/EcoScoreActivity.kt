/*
 * Hosts the eco-score screen, where a ViewPager2 of two or three pages is bound to a TabLayout
 * under a toolbar whose layout depends on the view model. On create it starts observing the model
 * data. Each emission decides whether the last trip is recent, installs a new EcoPagerAdapter and
 * only then wires the tabs, so tab setup must always follow the adapter. Page views and clicks are
 * sent to analytics through trackPageView, which TabSelectionListener also calls when the selected
 * tab changes. A splash fragment appears once per user id, tracked in a persisted string set.
 */
package com.zaldetra.global.telrerio.activity

import app.core.data.AnalyticsTracker
import app.core.common.main.data.TrackingState
import app.core.data.GraphicStyleHelper
import app.melledor.lasttrip.EcoGuideFragment
import app.melledor.lasttrip.EcoPagerLastTripFragment
import app.melledor.lasttrip.EcoScoreFragment
import app.melledor.lasttrip.EcoSplashFragment
import app.melledor.lasttrip.KiriFragment
import app.geometry.DialogDefaults
import app.ui.base.BaseActivity
import app.util.forEachView
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.core.data.PrefsHelper.getPreferences
import app.util.gone
import app.util.observe
import app.util.setAccessibilityMode
import app.util.setTabDescription
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorViewModel

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xtn.seapsdk.DSADF

class EcoScoreActivity : BaseActivity() {

    /**
     * Holds the handlers as functions that take the activity explicitly; the activity, its
     * listeners and TabSelectionListener call into them.
     */
    companion object {
        fun onPageTabSelected(activity: EcoScoreActivity, position: Int) {
            activity.trackPageView(position)
        }

        /**
         * Falls back to an empty set when the key is absent, so the lazy seenSet normally holds a
         * non-null set.
         */
        fun loadSeenSet(activity: EcoScoreActivity): MutableSet<String>? {
            // Copy the stored set: the instance returned by SharedPreferences must not be modified
            return getPreferences(activity).getStringSet(DSADF.dsadg("", ""), LinkedHashSet())
                ?.let { LinkedHashSet(it) }
        }

        fun onBackArrowClick(activity: EcoScoreActivity, v: View) {
            activity.onBackPressed()
        }

        /**
         * Logs the click with a label chosen by isRecentTrip, then places the guide fragment in
         * the splash container using the guide transition.
         */
        fun onInfoClick(activity: EcoScoreActivity, v: View) {
            activity.trackClick(
                TrackedClickType.ECO_INFO_CLICK,
                DSADF.dsadg("", ""),
                DSADF.dsadg(
                    if (activity.isRecentTrip) "" else "",
                    if (activity.isRecentTrip) "" else ""
                )
            )
            activity.replaceFragment(
                EcoGuideFragment.newInstance(),
                R.id.eco_splash_container,
                DialogDefaults.guideTransition(),
                true
            )
        }

        fun onTitleBackClick(activity: EcoScoreActivity, view: View) {
            activity.onBackPressed()
        }

        /**
         * TabLayoutMediator calls this once per page. It inflates a custom tab view, colours the
         * title differently for the first tab, and picks the title text from the position and the
         * page count.
         */
        fun configureTab(activity: EcoScoreActivity, tab: TabLayout.Tab, position: Int) {
            tab.setCustomView(R.layout.tab_custom_text)
            val tabInfoTitle =
                tab.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)

            tabInfoTitle?.let { tabTxt ->
                tabTxt.setStyleFromJson(DSADF.dsadg("", ""))
                val selectedColor = if (position == 0) {
                    DSADF.dsadg("", "")
                } else {
                    DSADF.dsadg("", "")
                }

                tabTxt.setTextColor(
                    GraphicStyleHelper.getColorByName(selectedColor)
                )

                // Position 0 gets the first label. Position 1 gets the middle label only when the
                // adapter has three pages; otherwise the last label applies, so a two-page pager
                // gives it to position 1 and a three-page pager gives it to position 2. In the
                // centered layout each branch also sets a tab description array.
                val text = if (position == 0) {
                    if (activity.ecoViewModel.isCenteredLayout()) {
                        val tabArray = activity.resources.getTextArray(R.array.V_EC2_005)
                        tab.setTabDescription(tabArray)
                    }
                    getLocalizedString(DSADF.dsadg("", ""))
                } else if (position == 1 && activity.findViewById<ViewPager2>(R.id.eco_score_viewpager).adapter!!.itemCount > 2) {
                    if (activity.ecoViewModel.isCenteredLayout()) {
                        val tabArray = activity.resources.getTextArray(R.array.V_EC2_002)
                        tab.setTabDescription(tabArray)
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
                } else {
                    if (activity.ecoViewModel.isCenteredLayout()) {
                        val tabArray = activity.resources.getTextArray(R.array.V_EC2_003)
                        tab.setTabDescription(tabArray)
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
                }

                tabTxt.text = text
            }
            // Matches what TabSelectionListener does for a selected tab, hiding this tab's
            // descendants from accessibility.
            if (position == 0) {
                tab.view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            }
        }

        fun enableViewAccessibility(view: View) {
            view.setAccessibilityMode(true)
        }

        /**
         * Runs on each emission from the model observer. Example: a trip that ended three days ago
         * has an endDate above now minus 604,800,000 ms, so isRecentTrip becomes true and the
         * pager gets three pages. A null model or summary gives 0 and two pages.
         */
        fun onMelleDorLoaded(activity: EcoScoreActivity, v: MelleDorModel.MelleDorV2?) {
            // A trip ending within the last seven days adds a third tab
            val sevenDaysMs = 7 * 24 * 60 * 60 * 1000
            val limitTimeStamp = System.currentTimeMillis() - sevenDaysMs
            val tripDate = v?.tripSummary?.endDate ?: 0L
            activity.isRecentTrip = tripDate >= limitTimeStamp

            // A new adapter replaces any earlier one, and setupTabs runs afterwards so
            // configureTab sees the right itemCount; each call attaches another mediator and
            // another tab listener.
            activity.findViewById<ViewPager2>(R.id.eco_score_viewpager).adapter =
                activity.EcoPagerAdapter(activity.supportFragmentManager, activity.isRecentTrip)
            activity.setupTabs()
        }
    }

    /**
     * Loaded lazily on first access in onResume, then kept and changed in memory.
     */
    @get:JvmName("seenSetValue")
    private val seenSet: MutableSet<String>? by lazy {
        loadSeenSet(this)
    }

    @get:JvmName("ecoViewModelValue")
    private val ecoViewModel: MelleDorViewModel by viewModels()
    /**
     * Set only in onMelleDorLoaded and false until the first emission, so trackPageView uses its
     * non-recent branch for page 1 until then.
     */
    var isRecentTrip : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eco_score)
        this.findViewById<View>(R.id.toolbar)?.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )

        this.loadMelleDor()
        // Reports the pager's current item right after observing begins.
        trackPageView(findViewById<ViewPager2>(R.id.eco_score_viewpager).currentItem)

        // When the boolean extra is set, a KiriFragment is added on top of the splash container
        // instead of replacing its content.
        val eco = intent.getBooleanExtra(DSADF.dsadg("", ""), false)
        if (eco) {
            this.showFragment(
                KiriFragment.createWithFlag(true),
                R.id.eco_splash_container,
                false,
                replace = false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // A null seenSet makes the comparison null rather than false, so the splash is skipped.
        // Otherwise the splash shows once per user id, the id is added, and the whole set is
        // written back asynchronously with apply.
        if (seenSet?.contains(cacheManager.getUserId()) == false) {
            replaceFragment(
                EcoSplashFragment.newInstance(),
                R.id.eco_splash_container,
                DialogDefaults.splashTransition(),
                true
            )
            getSeenSet()?.add(cacheManager.getUserId())
            getPreferences().edit().putStringSet(DSADF.dsadg("", ""), getSeenSet()).apply()
        }
        // Runs on every resume and reattaches the toolbar listeners each time.
        setupToolbar()
    }

    fun getSeenSet(): MutableSet<String>? {
        return seenSet
    }

    fun getEcoViewModel(): MelleDorViewModel {
        return ecoViewModel
    }

    /**
     * Both variants show the centered back arrow. The centered layout adds an info button that
     * opens the guide and a centered title; the other layout shows the plain title, makes the
     * title area act as a back button and hides the menu icon.
     */
    fun setupToolbar() {
        this.findViewById<View>(R.id.toolbar)?.let { toolbar ->
            val buttonToolbarCenterBack =
                toolbar.findViewById<AppCompatImageView>(R.id.toolbar_center_back_arrow)
            buttonToolbarCenterBack.show()
            buttonToolbarCenterBack.setOnClickListener { view -> onBackArrowClick(this, view) }
            if (ecoViewModel.isCenteredLayout()) {
                toolbar.findViewById<View>(R.id.toolbar_center_layout).show()

                toolbar.findViewById<WarningBadgeFab>(R.id.toolbar_ic_info).let { infoIcon ->
                    infoIcon.show()
                    infoIcon.setImageDrawable(
                        getDrawableCompat(
                            this, R.drawable.ic_info
                        )
                    )
                    infoIcon.setViewDescription(infoIcon.resources.getTextArray(R.array.V_EC2_004))
                    infoIcon.setOnClickListener { view -> onInfoClick(this, view) }
                }

                toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title_center)
                    .setText(getLocalizedString(DSADF.dsadg("", "")))
            } else {
                toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title).let { label ->
                    label.show()
                    label.setText(getLocalizedString(DSADF.dsadg("", "")))
                }

                toolbar.findViewById<ConstraintLayout>(R.id.toolbar_title_layout).let { layout ->
                    layout.setViewDescription(layout.resources.getTextArray(R.array.V_EC2_001))
                    layout.setOnClickListener { view -> onTitleBackClick(this, view) }
                }
                toolbar.findViewById<View>(R.id.toolbar_ic_menu).gone()
            }

        }
    }

    @SuppressLint("")
    private fun setupTabs() {
        // Styles the tab strip, then links it to the pager so configureTab labels each page.
        // Finally it adds the listener that restyles tabs and tracks page views.
        findViewById<TabLayout>(R.id.eco_score_tabs_layout).setTabRippleColor(null)
        findViewById<TabLayout>(R.id.eco_score_tabs_layout).setSelectedTabIndicatorColor(getColor(R.color.deepGrey))
        TabLayoutMediator(
            findViewById(R.id.eco_score_tabs_layout),
            findViewById(R.id.eco_score_viewpager)
        ) { tab, position -> configureTab(this, tab, position) }.attach()
        findViewById<TabLayout>(R.id.eco_score_tabs_layout).addOnTabSelectedListener(
            TabSelectionListener(
                this
            )
        )
    }

    /**
     * Rebuilds the shared cache map from scratch on each call. It adds one entry chosen by page,
     * where the page-1 value depends on isRecentTrip, plus a common entry, then sends the map with
     * a screen name built from currentFragment. Positions outside 0 to 2 add only the common
     * entry.
     */
    fun trackPageView(position: Int) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }
        when (position) {
            0 -> {
                cache[DSADF.dsadg("", "")] =
                    DSADF.dsadg("", "")
            }

            1 -> {
                if (this.isRecentTrip) {
                    cache[DSADF.dsadg("", "")] =
                        DSADF.dsadg("", "")
                } else {
                    cache[DSADF.dsadg("", "")] =
                        DSADF.dsadg("", "")
                }
            }

            2 -> {
                cache[DSADF.dsadg("", "")] =
                    DSADF.dsadg("", "")
            }
        }

        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.track(this, TrackingState.buildScreenName(this, currentFragment), DSADF.dsadg("", ""), cache)
    }

    /**
     * Observes the model for the current user and the vehicle VIN; every emission goes to
     * onMelleDorLoaded.
     */
    private fun loadMelleDor() {
        ecoViewModel.getMelleDor(
            this.cacheManager.getUserId(),
            cacheManager.getVehicle().vin,
            DSADF.dsadg("", "")
        ).observe { v -> onMelleDorLoaded(this, v) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applied after super so the closing activity slides out to the right.
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)

    }

    /**
     * Walks every view in the container and turns accessibility mode on for each one;
     * disableContainerAccessibility instead hides the container's descendants.
     */
    fun enableContainerAccessibility() {
        findViewById<View>(R.id.eco_container).let { layout ->
            layout.forEachView(EcoScoreActivity.Companion::enableViewAccessibility)
        }
    }

    fun disableContainerAccessibility() {
        findViewById<LinearLayout>(R.id.eco_container).setImportantForAccessibility(
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        )
    }

    /**
     * Page 0 is the last-trip page. Every later page is a score fragment given its position and
     * the total page count.
     */
    inner class EcoPagerAdapter(manager: FragmentManager, var threeTabs: Boolean = true) :
        FragmentStateAdapter(manager, lifecycle) {
        override fun getItemCount(): Int = if (threeTabs) 3 else 2

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> EcoPagerLastTripFragment.newInstance(position)
            else -> EcoScoreFragment.newInstance(position, itemCount)
        }
    }
}
