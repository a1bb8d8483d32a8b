package com.zaldetra.global.telrerio.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedLottieAnimation
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.google.android.material.tabs.TabLayout
import com.xtn.seapsdk.DSADF
import app.banner.showBanner
import app.core.data.GraphicStyleHelper.getGraphicStyle
import app.core.common.main.data.TrackingState.sendTrackingEvent
import app.ui.finder.NotificationPage
import app.ui.finder.NotificationPagerAdapter
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.observe
import app.util.goneIf
import app.util.setViewDescription
import app.vehicle.notification.VehicleNotificationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationsTrayActivity : BaseActivity() {
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    lateinit var vins : List<String>
    private val viewModel by viewModels<VehicleNotificationViewModel>()
    var selectedVin = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_tray)
        viewPager = findViewById(R.id.notification_pager)
        tabLayout = findViewById(R.id.notifications_tab)
        setupToolbar()
        setupTabs()
        observeVehicles()

        if (intent.getBooleanExtra(DSADF.dsadg("", ""), false)) {
            sendTrackingEvent(
                this
            )
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                onBackPressed()
                setViewDescription(this, resources.getTextArray(R.array.V_NT_001))
            }
        }
        findViewById<LocalizedLottieAnimation>(R.id.toolbar_ic_notifications)?.gone()
        findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)?.gone()
        findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.setOnClickListener { onBackPressed() }
        findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.let { setViewDescription(it, resources.getTextArray(R.array.V_NT_001)) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

    private fun setupTabs() {
        tabLayout?.setSelectedTabIndicatorColor(
            getGraphicStyle(
                DSADF.dsadg("", "")
            ).primaryColor
        )
        tabLayout?.setupWithViewPager(viewPager)
    }

    private fun observeVehicles() {
        val vehicles = viewModel.session.vehicles
        tabLayout?.goneIf(vehicles.size < 2)

        vins = vehicles.map { it.vin }

        viewModel.notifications.observe { notifications ->
            val pages = buildPages(notifications!!)

            viewPager?.apply {
                if (adapter == null) {
                    adapter = NotificationPagerAdapter(pages, null, this@NotificationsTrayActivity, viewModel)
                    (adapter as NotificationPagerAdapter).setupPager(this)
                } else {
                    (adapter as NotificationPagerAdapter).replaceItems(pages)
                    adapter?.notifyDataSetChanged()
                }
            }

            // Apply tabs and set badge numbers
            val pagerAdapter = viewPager?.adapter as NotificationPagerAdapter

            if (pages.isNotEmpty()) {
                for (i in pages.indices) {
                    val vin = pagerAdapter.items[i].title
                    val rowCount = if (vin == null) {
                        FcaApplication.repository.notificationDao.getRowCountByNotInVinsAndRead(vins, true)
                    } else {
                        FcaApplication.repository.notificationDao.getRowCountByVinAndRead(vin, true)
                    }
                    rowCount.observe { count ->
                        GlobalScope.launch(Dispatchers.IO) {
                            if (vin == null) {
                                FcaApplication.repository.notificationDao.updateRead(vins, false)
                            } else {
                                FcaApplication.repository.notificationDao.updateRead(vin, false)
                            }

                            val label = if (vin != null) {
                                pagerAdapter.helper.getVehicleName(vin) ?: DSADF.dsadg("", "")
                            } else {
                                getLocalizedString(DSADF.dsadg("", ""))
                            }
                            runOnUiThread {
                                addTab(label, i, count != 0)
                                tabLayout?.let {
                                    setViewDescription(
                                        it,
                                        resources.getTextArray(R.array.V_NT_003),
                                        label
                                    )
                                }
                            }
                        }

                        var index = 0
                        var position = 0

                        // Find the page of the selected vehicle
                        for (page in pages) {
                            if (page.title == pagerAdapter.helper.selectedVehicle?.vin) {
                                index = position
                                continue
                            }
                            position++
                        }

                        if (index == 0) {
                            updateRange(pages, index)
                        } else {
                            viewPager?.currentItem = index
                        }

                        selectedVin = index
                    }
                }
            }

            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    updateBadges()
                    selectedVin = position
                }
            })
        }
    }

    private fun updateBadges() {
        val ll = tabLayout?.getChildAt(0) as LinearLayout

        for (i in 0 until (tabLayout?.tabCount ?: 0)) {
            val tabView = ll.getChildAt(i) as LinearLayout
            val vin = viewPager?.adapter as NotificationPagerAdapter
            vin.markRead(i)
            if (tabView.findViewById<View>(R.id.badgeImage) != null) {
                val textView = tabView.findViewById<View>(R.id.badgeImage) as ImageView
                val backgroundGradient : GradientDrawable = textView.background as GradientDrawable
                if (i == selectedVin) {
                    backgroundGradient.setColor(getColorCompat(this, android.R.color.transparent))
                    return
                }
            }
        }
    }

    fun updateRange(pages : List<NotificationPage>, selectedIndex : Int) {
        if (pages.size > selectedIndex) {
            updateTabStyles(selectedIndex)
        }
    }


    private fun addTab(label: String, index: Int, shouldApplyStyle: Boolean) {
        tabLayout?.setTabRippleColor(null)
        val tabView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.custom_tab, tabLayout, false)

        (tabView.findViewById<View>(R.id.textTab) as TextView).text = label

        val textView = tabView.findViewById<View>(R.id.badgeImage) as ImageView
        val backgroundGradient = textView.background as GradientDrawable
        if (shouldApplyStyle)
            backgroundGradient.setColor(getColorCompat(this, R.color.scarlet))
        else
            backgroundGradient.setColor(getColorCompat(this, android.R.color.transparent))

        tabLayout?.getTabAt(index)?.customView = tabView
    }


    fun updateTabStyles(selectedIndex : Int = tabLayout?.selectedTabPosition ?:0) {
        val ll = tabLayout?.getChildAt(0) as LinearLayout

        for (i in 0 until (tabLayout?.tabCount ?: 0)) {
            val tabView = ll.getChildAt(i) as LinearLayout
            val textView = tabView.findViewById<View>(R.id.textTab) as? TextView
            textView?.apply {
                applyTextStyle(this, DSADF.dsadg("", ""))
            }
            if (i == selectedIndex && textView != null) {
                applyTextStyle(textView, DSADF.dsadg("", ""))
            }
        }
    }

    fun buildPages(notifications: List<NotificationData>) : List<NotificationPage> {
        val pages : MutableList<NotificationPage> = mutableListOf()

        val localizedNotifications = viewModel.localizedEventNames(notifications)

        // Vin based notifications
        for (vin in vins) {
            val items = localizedNotifications.filter { it.vin == vin }.sortedByDescending { it.timestamp }

            val hasServices = cacheManager.notifications.notifications?.any { vin == it.vin && !it.items.isNullOrEmpty() } ?: false
            if (items.isEmpty() && !hasServices) {
                continue
            }

            pages.add(NotificationPage(ArrayList(items), vin, hasServices))
        }

        // Orphan notifications
        val items = localizedNotifications.filter { it.vin !in vins }.sortedByDescending { it.timestamp }
        if (items.isNotEmpty()) {
            pages.add(0, NotificationPage(ArrayList(items), null, false))
        }
        return pages
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == 0 && intent != null) {
            showBanner(
                supportFragmentManager, BannerType.ERROR, title = getLocalizedString(
                    DSADF.dsadg("", "")
                ), description = getLocalizedString(DSADF.dsadg("", ""))
            )

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)

    }
}
