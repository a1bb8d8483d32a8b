/*
 * Hosts the marketplace navigation graph under a themed toolbar and decides at creation whether to
 * start on the products screen. onCreate checks the cached session, binds the toolbar, then
 * inflates the graph. When both the products start flag and partner data are present, it hands
 * that data to the view model before changing the start destination. Back presses from the arrow
 * or the title go through onBackPressed, which finishes directly from the products screen when the
 * flag is set. Each attached fragment sends a tracking event with the partner name slug.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MarketplaceViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.dialog.MyAlertDialog
import com.zaldetra.global.telrerio.fragment.marketplace.MarketplaceProductsFragment
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedLottieAnimation
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.xtn.seapsdk.DSADF

class MarketplaceActivity : BaseActivity(), MyAlertDialog.DialogCallbackListener {
    /**
     * Read lazily from the launching intent on first access. It is null when the extra is absent,
     * and a value of another type makes the cast throw.
     */
    val promoPartnerData: MarketplaceModel.PromoPartnerData? by lazy {
        intent.getSerializableExtra(DSADF.dsadg("", "")) as MarketplaceModel.PromoPartnerData?
    }

    /**
     * Defaults to false when the extra is missing. It is also passed to the view model factory, so
     * it is read no later than the view model's creation.
     */
    val isProductsStart: Boolean by lazy {
        intent.getBooleanExtra(DSADF.dsadg("", ""), false)
    }

    /**
     * Consulted only in onBackPressed, to decide whether a cancelled result is set before
     * finishing.
     */
    private val shouldReturnResult: Boolean by lazy {
        intent.getBooleanExtra(DSADF.dsadg("", ""), false)
    }

    /**
     * The factory runs on first access and receives the partner VIN (null without partner data)
     * and the start flag. Later accesses reuse the same instance.
     */
    internal val promoViewModel2: MarketplaceViewModel by viewModels {
        MarketplaceViewModel.createFactory(
            promoPartnerData?.vin,
            isProductsStart,
        )
    }

    /**
     * Assigned in bindViews. It stays null before that call or when the layout lacks the view, and
     * the tint methods then skip it.
     */
    var titleView: LocalizedTextView? = null
        private set

    var saveView: LocalizedTextView? = null
        private set

    var backArrowView: LocalizedImageView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A token equal to the compared string, or an expired session, relaunches the app. The
        // rest of onCreate still runs afterwards.
        if (cacheManager.getSessionToken() == DSADF.dsadg("", "") || cacheManager.isSessionExpired) {
            relaunchApp()
        }
        setContentView(R.layout.activity_marketplace)
        bindViews()

        val navController = findNavController(R.id.nav_host_fragment)
        // The graph is inflated here rather than taken from the layout, so its start destination
        // can be changed before it is assigned.
        val graph = navController.navInflater.inflate(R.navigation.nav_graph_marketplace)

        // With the flag but no partner data, the case is only logged and the graph keeps its
        // default start destination.
        if (isProductsStart && promoPartnerData != null) {
            promoViewModel2.applyPromoData(promoPartnerData!!)
            graph.setStartDestination(R.id.marketplaceProductsFragment)
        } else if (isProductsStart && promoPartnerData == null) {
            DebugLog.log(DSADF.dsadg("", ""))
        }

        // Assigning the graph navigates to its start destination, so the start change above must
        // come first.
        navController.graph = graph
    }

    private fun relaunchApp() {
        // The package's launch intent is started with CLEAR_TOP, and this activity then finishes.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun bindViews() {
        // The toolbar inside the constraint layout takes the navigation bar color from a graphic
        // style looked up by name.
        findViewById<ConstraintLayout>(R.id.marketplace_constraint).let { constraint ->
            constraint?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
            }
        }
        // Hides toolbar controls this screen does not use: the garage title arrow, the
        // notifications animation, the menu button and the save label.
        findViewById<ImageView>(R.id.toolbar_garage_title_arrow)?.gone()
        findViewById<LocalizedLottieAnimation>(R.id.toolbar_ic_notifications)?.gone()
        findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)?.gone()

        findViewById<LocalizedTextView>(R.id.toolbar_save)?.gone()
        // The arrow is shown, given its accessibility description from the string array and wired
        // to the back handler. The reference is kept for tinting.
        backArrowView = (findViewById<LocalizedImageView>(R.id.toolbar_back_arrow))?.apply {
            show()
            setViewDescription(resources.getTextArray(R.array.V_MKT_001))
            setOnClickListener(::onBackArrowClicked)
        }

        // Título visible y clicable para volver
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.show()
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.setOnClickListener(::onTitleClicked)
        // The same title view is stored for the tint methods, while saveView holds the hidden save
        // label.
        titleView = findViewById(R.id.toolbar_title)
        saveView = findViewById(R.id.toolbar_save)
    }

    /**
     * Toolbar: flecha atrás.
     */
    private fun onBackArrowClicked(view: View) {
        onBackPressed()
    }

    /**
     * Toolbar: el título también regresa.
     */
    private fun onTitleClicked(view: View) {
        onBackPressed()
    }


    override fun onDialogNegativeClick(dialog: DialogFragment, requestKey: String?) {
        val reason = DSADF.dsadg("", "")
        throw NotImplementedError(DSADF.dsadg("", "") + reason)
    }

    override fun attachFragment(fragment: Fragment) {
        super.attachFragment(fragment)
        // Slug del socio para el tracking
        val partnerName: String? = promoViewModel2.partnerName
        // A null partner name sends a null slug instead of being normalized.
        AnalyticsTracker.sendTrackingEvent(
            this, fragment, if (partnerName == null) null else AnalyticsTracker.normalizeSlug(partnerName)
        )
    }

    /**
     * Both tint methods color the title text and the back arrow with colors looked up by name.
     * They do nothing for views that bindViews did not find.
     */
    fun applyHeaderTint() {
        titleView?.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
        backArrowView?.setColorFilter(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
    }

    fun applyHeaderTintAlt() {
        titleView?.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
        backArrowView?.setColorFilter(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
    }

    override fun onBackPressed() {
        // Only when the current fragment is the products screen and the start flag is set does
        // back finish the activity. Otherwise the base handling runs.
        if (currentFragment is MarketplaceProductsFragment && isProductsStart) {
            if (shouldReturnResult) {
                // The cancelled result carries one boolean extra set to true.
                setResult(RESULT_CANCELED, Intent().apply { putExtra(DSADF.dsadg("", ""), true) })
            }

            finish()
            // Called right after finish so the screen slides out to the right with no enter
            // animation.
            overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
            trackClick(TrackedClickType.MARKETPLACE_BACK_BTN_CLICK)
            return
        }

        super.onBackPressed()
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, requestKey: String?) {

    }

}
