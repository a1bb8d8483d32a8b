/*
 * Shows a tabbed vehicle screen. onCreate reads service entries from the launching intent, sorts
 * them and hands them to VehiclePagerAdapter, which turns each entry's service key into a recall
 * list, vehicle info or vehicle health fragment. The TabLayout is bound to the ViewPager, and the
 * info and recall tabs get a custom text view whose colour follows selection. A coroutine then
 * checks the recall settings and reads the stored recalls for the current VIN; if there are any,
 * it appends a recall entry to the shared list and calls refreshTabs to rebuild the tabs. Each tab
 * change refills the inherited cache map for AnalyticsTracker, and updateTabAccessibility updates
 * the accessibility flags and descriptions of the tabs.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.vehicle.viewmodel3.VehicleViewModel
import app.ui.base.BaseActivity
import app.util.NavUtils
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.info.VehicleHealthFragment
import app.vehicle.info.VehicleInfoFragment
import app.base.BaseFragment
import app.recall.adapter.RecallListFragment
import app.vehicle.viewmodel.RecallViewModel
import app.format.getLocaleFor
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Service
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoBinding
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VehicleInfoActivity : BaseActivity() {
    private var pagerAdapter: VehiclePagerAdapter? = null
    /**
     * Set from an intent extra; trackTabView reads it once for an extra analytics entry and then
     * resets it to false.
     */
    private var selectSecondTab = false
    private lateinit var binding: ActivityVehicleInfoBinding
    /**
     * Both tab text colours are looked up once, when the activity is constructed, and reused by
     * every listener and by refreshTabs.
     */
    private val selectedTextColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
    private val unselectedTextColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

    private val vehicleViewModel by viewModels<VehicleViewModel>()
    private val recallViewModel by viewModels<RecallViewModel>()

    /**
     * The adapter keeps this same list instance, so entries appended later change the page count
     * once notifyDataSetChanged runs.
     */
    var services = ArrayList<VehiclesServices>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restarts the app when the cached session token equals this key or the session is flagged
        // as expired.
        if (cacheManager.getSessionToken() == DSADF.dsadg("", "") || cacheManager.isSessionExpired) {
            NavUtils.restartApp(this)
        }
        binding.toolbar.root.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg(
                    "",
                    ""
                )
            ).navigationBarColor

        )
        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ///ADD VEHICLES SERVICES TO TABS.
        services = ArrayList()
        if (intent != null && intent.extras != null) {
            // Copies each element of the serialized array extra into the list.
            services.addAll(intent.extras!!.getSerializable(DSADF.dsadg("", "")) as Array<VehiclesServices>)
            // Sorting by service key makes the tab order depend on the keys rather than on the
            // order of the intent array.
            if (services.size > 1) {
                services.sortBy { it.service }
            }
            // This boolean extra asks for page 1 to be opened first; it defaults to false when
            // missing.
            selectSecondTab = intent.extras!!.getBoolean(DSADF.dsadg("", ""), false)
        }
        pagerAdapter = VehiclePagerAdapter(supportFragmentManager,services)
        // A single page needs no tab strip. The recall branch below shows the strip again when
        // pages are added.
        if (services.size == 1) {
            //hide tab layout
           findViewById<TabLayout>(R.id.tabs)?.gone()
        }
        findViewById<ViewPager>(R.id.container)?.adapter = pagerAdapter
        // ViewPager keeps up to three pages on each side of the current one alive, while the
        // adapter's behavior lets only the current fragment reach RESUMED.
        binding.container.offscreenPageLimit = 3
        // The recall flag is true when any entry matches one key. The info flag below is true when
        // any entry matches either of two other keys.
        val isRecallsButtonNeedsToAdd = services.any { item: VehiclesServices -> item.service == DSADF.dsadg("", "") }
        val isInfoButtonNeedsToAdd =
            services.any { item: VehiclesServices -> item.service == DSADF.dsadg("", "") ||item.service == DSADF.dsadg("", "")}
        findViewById<TabLayout>(R.id.tabs)?.apply {
            // setupWithViewPager rebuilds the tabs from the adapter titles, so custom views must
            // be applied after this call.
            setupWithViewPager(binding.container)
            isTabIndicatorFullWidth = false
            setSelectedTabIndicatorColor(
                GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ).primaryColor
            )
            tabRippleColor = null
            if (isInfoButtonNeedsToAdd) {
                // The info tab is styled at position 0 and starts in the selected colour, matching
                // the pager's initial page 0.
                getTabAt(0)?.apply {
                    setCustomView(R.layout.tab_custom_text)
                    customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
                        setTextColor(selectedTextColor)
                        text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    }
                }
            }
            if (isRecallsButtonNeedsToAdd) {
                // The recall tab follows the info tab when both exist. For example, with an info
                // entry and a recall entry the index is 1; with the recall entry alone it is 0.
                val index = if (isInfoButtonNeedsToAdd) {
                    1
                } else {
                    0
                }
                getTabAt(index)?.apply {
                    setCustomView(R.layout.tab_custom_text)
                    customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
                        setTextColor(unselectedTextColor)
                        text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    }
                }
            }
            // On selection the listener recolours the tab, updates accessibility and then records
            // analytics for the pager's current item.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        it.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)
                            ?.setTextColor(selectedTextColor)
                        updateTabAccessibility(it.position)
                    }
                    trackTabView(binding.container.currentItem)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        it.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)
                            ?.setTextColor(unselectedTextColor)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
        // Page 1 opens only when the flag is set and the adapter does not have exactly one page.
        // With 2 services and the flag set, currentItem becomes 1; with 1 service it stays 0.
        if ((binding.container.adapter == null || binding.container.adapter?.count != 1) && selectSecondTab) {
            binding.container.currentItem = 1
        }
        val currentItem = binding.container.currentItem
        // Accessibility and analytics are applied directly for the starting page.
        updateTabAccessibility(currentItem)
        trackTabView(binding.container.currentItem)
        // Recalls are considered only when the recall config is enabled, the Firebase Remote
        // Config boolean is false and the view model does not hide recalls.
        lifecycleScope.launch {
            val mUConnectInfoEntity = recallViewModel.awaitRecallConfig()
            if (mUConnectInfoEntity?.isEnabled == true && !Firebase.remoteConfig.getBoolean(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ) && !vehicleViewModel.shouldHideRecalls()
            ) {
                // The DAO read for the current vehicle's VIN runs on the IO dispatcher; the UI
                // changes below go back to the Main dispatcher.
                GlobalScope.launch(Dispatchers.IO) {
                    val result =
                        FcaApplication.repository.recallDao
                            .getSync(cacheManager.currentVehicle().vin)
                    // True only when a stored record exists and its recall list has at least one
                    // item; a null record or an empty list adds no page.
                    val isRecallAvailable = result?.recallDetails?.isNotEmpty() == true
                    GlobalScope.launch(Dispatchers.Main) {
                        //Decide here to show recall or not.
                        if (isRecallAvailable) {
                            // The page shown before the append is remembered so it can be restored
                            // afterwards.
                            val selectedItemIndex = binding.container.currentItem
                            // The new recall entry is appended last, so its page index is size -
                            // 1. For example, with 2 existing services it becomes page 2.
                            val vehiclesServices = VehiclesServices(
                                Service(
                                    false,
                                    true,
                                    DSADF.dsadg("", "")
                                )
                            )
                            services.add(
                                vehiclesServices
                            )
                            // Notifying the adapter raises its count before refreshTabs rebuilds
                            // the tabs from it.
                            pagerAdapter?.notifyDataSetChanged()
                            val index = services.size - 1
                            refreshTabs(
                                isInfoButtonNeedsToAdd,
                                isRecallsButtonNeedsToAdd,
                                isRecallAvailable,
                                index
                            )
                            // With 1 original service plus the recall entry, the size becomes 2
                            // and the hidden tab strip is shown again.
                            if (services.size > 1) {
                                findViewById<TabLayout>(R.id.tabs)?.show()
                            } else {
                                findViewById<TabLayout>(R.id.tabs)?.gone()
                            }
                            // When more than one page exists, this intent extra chooses between
                            // the new recall page and the remembered page; otherwise the
                            // remembered page is kept.
                            if (binding.container.adapter == null || binding.container.adapter?.count != 1) {
                                if (intent.extras!!.getBoolean(DSADF.dsadg("", ""), false)) {
                                    binding.container.currentItem = index
                                } else {
                                    binding.container.currentItem = selectedItemIndex
                                }
                            } else {
                                binding.container.currentItem = selectedItemIndex
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the analytics payload in the inherited cache. It clears the cache, adds an entry for
     * position 0 or 1 (other positions add none), adds the one-time selectSecondTab entry and a
     * common entry, then sends the map with the current fragment. For example, position 2 sends
     * only the common entry.
     */
    private fun trackTabView(tabPosition: Int) {
        if (!cache.isEmpty()) {
            cache.clear()
        }
        when (tabPosition) {
            0 -> {
                cache.put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            1 -> {
                cache.put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
            else -> {
            }
        }
        if (selectSecondTab) {
            cache.put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            // The reset means the extra entry goes out with the first tracked view only.
            selectSecondTab = false
        }
        cache.put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        AnalyticsTracker.trackAction(
            this,
            this.currentFragment,
            DSADF.dsadg("", ""),
            this.cache
        )
    }


    /**
     * Sets the toolbar as the action bar and fills its title from the observed vehicle details
     * list.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar_main))
        vehicleViewModel.vehicleDetailsList().observe(this) { vehicleDetails: List<VehicleDetails>? ->
            val vin = cacheManager.currentVehicle().vin
            // Matches the cached current VIN. If no vehicle matches, the title is set to null.
            val currentVehicle =
                vehicleDetails!!.find { it.vehicle?.vin == vin }
            val vehicle = currentVehicle?.vehicle
            // The nickname is used unless it is null or blank; for example, a nickname of " "
            // falls back to modelDescription.
            val title =
                if (vehicle != null) vehicle.nickname.takeUnless { it.isNullOrBlank() }
                    ?: vehicle.modelDescription else null

            findViewById<LocalizedTextView>(R.id.toolbar_title).text = title
        }
        // The back arrow and the title both go back. The title is excluded from accessibility, so
        // only the arrow's description is read out.
        findViewById<AppCompatImageView>(R.id.toolbar_back_arrow).apply {
            setViewDescription(resources.getTextArray(R.array.V_VH_000))
            show()
            setOnClickListener { onBackPressed() }
        }
        findViewById<LocalizedTextView>(R.id.toolbar_title).apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            show()
            setOnClickListener { onBackPressed() }
        }
        // Toolbar icons that this screen does not use are hidden.
        findViewById<View>(R.id.toolbar_ic_menu).gone()
        findViewById<View>(R.id.toolbar_garage_title_arrow).gone()
        findViewById<View>(R.id.toolbar_ic_notifications).gone()
        findViewById<View>(R.id.toolbar_garage_title_arrow).gone()


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the exit slides right while the incoming screen does not animate.
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }


    /**
     * Creates one page per service entry. Entries that match neither the recall key nor the two
     * info keys become VehicleHealthFragment.
     */
    private inner class VehiclePagerAdapter(
        fm: FragmentManager,
        var services: ArrayList<VehiclesServices>
    ) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): BaseFragment {
            return if (services[position].service == DSADF.dsadg("", "")) {
                RecallListFragment.newInstance()
            } else {
                if (services[position].service == DSADF.dsadg(
                        "",""
                    ) || services[position].service == DSADF.dsadg("", "")
                ) {
                     VehicleInfoFragment()
                } else {
                     VehicleHealthFragment()
                }
            }
        }

        override fun getCount(): Int {
            // Reads the shared list each time, so appending to services changes the count once the
            // adapter is notified.
            return services.size
        }


    }


    /**
     * Called after the recall page is appended. setupWithViewPager recreates every tab, so the
     * custom views, colours and titles are applied again, each colour chosen from the tab's
     * current selection state.
     */
    @SuppressLint("")
    private fun refreshTabs(
        isInfoButtonNeedsToAdd: Boolean,
        isRecallsButtonNeedsToAdd: Boolean,
        isRecallAvailable: Boolean,
        selectedItem: Int
    ) {
        findViewById<TabLayout>(R.id.tabs)?.apply {
            setupWithViewPager(binding.container)
            findViewById<TabLayout>(R.id.tabs)?.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    p0?.let {
                        it.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)
                            ?.setTextColor(selectedTextColor)
                        updateTabAccessibility(it.position)
                    }
                    trackTabView(binding.container.currentItem)
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                    p0?.let {
                        it.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)
                            ?.setTextColor(unselectedTextColor)
                    }
                }

                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

            })
            if (isInfoButtonNeedsToAdd) {
                getTabAt(0)?.apply tab@{
                    customView?.findViewById<LinearLayout>(R.id.tab_info_container)?.apply {
                        setViewDescription(resources.getTextArray(R.array.V_M_005))
                    }
                    setCustomView(R.layout.tab_custom_text)
                    customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
                        // The rebuilt tabs may keep any page selected, so the colour comes from
                        // isSelected rather than from the position.
                        if (this@tab.isSelected)
                            setTextColor(selectedTextColor)
                        else
                            setTextColor(unselectedTextColor)
                        text =
                            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    }
                }
            }

            if (isRecallsButtonNeedsToAdd) {
                val index = if (isInfoButtonNeedsToAdd) {
                    1
                } else {
                    0
                }
                getTabAt(index)?.apply tab@{
                    customView?.findViewById<LinearLayout>(R.id.tab_info_container)?.apply {
                        setViewDescription(resources.getTextArray(R.array.V_M_006))
                    }
                    setCustomView(R.layout.tab_custom_text)
                    customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
                        if (this@tab.isSelected)
                            setTextColor(selectedTextColor)
                        else
                            setTextColor(unselectedTextColor)
                        text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    }
                }
            }
            if (isRecallAvailable) {
                // selectedItem is the appended recall page; its title is a localized string
                // uppercased with the locale from getLocaleFor.
                getTabAt(selectedItem)?.apply tab@{
                    setCustomView(R.layout.tab_custom_text)
                    customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
                        if (this@tab.isSelected)
                            setTextColor(selectedTextColor)
                        else
                            setTextColor(unselectedTextColor)
                        text =
                            getLocalizedString(DSADF.dsadg("", "")).uppercase(
                                getLocaleFor(DSADF.dsadg("", ""))
                            )
                    }
                }
            }
        }
        // Accessibility is applied again for whichever page is current after the rebuild.
        val position = binding.container.currentItem
        updateTabAccessibility(position)
    }

    /**
     * Targets the last tab, which is the appended recall page when one was added. With no
     * services, getTabAt(-1) returns null and nothing changes.
     */
    fun setNotificationDotVisible(isVisible: Boolean) {
        findViewById<TabLayout>(R.id.tabs)?.apply {
            getTabAt(services.size - 1)?.apply {
                customView?.findViewById<ImageView>(R.id.notification_dot)?.apply {
                    goneIf(!isVisible)
                }
            }
        }
    }


    @SuppressLint("CutPasteId")
    private fun updateTabAccessibility(position: Int) {
        for (i in 0 until (binding.container.adapter?.count ?: 0)) {
            if (i == position) {
                findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.customView?.findViewById<LinearLayout>(
                    R.id.tab_info_container
                )?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            } else {
                findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.customView?.findViewById<LinearLayout>(
                    R.id.tab_info_container
                )?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                when (i) {
                    0 -> {
                        findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.customView?.findViewById<LinearLayout>(
                            R.id.tab_info_container
                        )?.apply {
                            setViewDescription(resources.getTextArray(R.array.V_VH_001))
                        }
                    }
                    1 -> {
                        findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.customView?.findViewById<LinearLayout>(
                            R.id.tab_info_container
                        )?.apply {
                            setViewDescription(resources.getTextArray(R.array.V_VI_001))
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the PIN JSON to the fragment named by fragmentName, falling back to the current
     * fragment if no name is given or none is found. Only VehicleInfoFragment handles it here;
     * every other case goes to the superclass.
     */
    override fun onPinReceived2(json: String, fragmentName: String?) {
        var frag: Fragment?
        if (fragmentName != null) {
            frag = findFragmentByName(fragmentName) ?: currentFragment
        } else {
            frag = currentFragment
        }
        if (frag is VehicleInfoFragment) {
            DebugLog.log("Pin Authenticate flow: " + VehicleInfoActivity::class.java.simpleName + "  : onPinReceived() - VehicleInfoFragment - VehicleInfoActivity")
            frag.forwardPin(json)
        } else {
            DebugLog.log("Pin Authenticate flow: " + VehicleInfoActivity::class.java.simpleName + "  : onPinReceived() - VehicleInfoActivity")
            super.onPinReceived2(json, fragmentName)
        }
    }

    companion object

}
