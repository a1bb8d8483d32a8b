/*
 * Fills the battery cards (BevCase and PhevCase layouts) from a BatteryEntity: range and
 * percentage text, gauge animations, background gradients, and one action button with its click
 * containers. Each bind method looks up its views by id under the given root, and null-safe calls
 * skip views a layout lacks, so one binder serves several layouts. The action binders choose a
 * single state from an ordered when. The click handlers they attach then find the hosting fragment
 * and start a refresh flow, a deep refresh or the vehicle finder map. Deep refreshes share the
 * flag behind DashboardWidgetFragment.isConnected/setConnected: it stops a second start and makes
 * later binds keep the button loading.
 */
package app.core.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.base.BaseFragment
import app.format.UnitPreferences2
import app.format.formatDuration
import app.format.toHoursMinutes
import app.geometry.ValueValidator
import app.util.applyViewColorFilter
import app.util.findParentFragment
import app.util.getBevCaseColor
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.VehicleHelper.getPhevCaseColor
import app.util.VehicleHelper.getPhevFuelColor
import app.util.gone
import app.util.hide
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.info.VehicleInfoFragment
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.zaldetra.global.telrerio.model.ev.PhevCase
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.zaldetra.global.telrerio.view.ExpandableWidgetView
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Holds no fields of its own. The only state shared across calls is the DashboardWidgetFragment
 * connected flag, which this object sets to true and never clears.
 */
object BatteryCardBinder {


    /**
     * Chooses the time-to-full field that matches entity.chargingLevel by comparing it against
     * three keys from DSADF.dsadg, tested top to bottom, so the first equal key wins. A null
     * entity gives a null level and falls to else. A matching level whose time is null takes that
     * branch's fallback string.
     */
    fun chargeTimeText(entity: BatteryEntity?): String = when (entity?.chargingLevel) {
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL1?.formatDuration() ?: DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL2?.formatDuration() ?: DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL3?.formatDuration() ?: DSADF.dsadg("", "")
        else -> DSADF.dsadg("", "")
    }


    /**
     * Uses the same level-to-field choice as chargeTimeText and also writes the button's
     * accessibility description through setChargeTimeText. That side effect happens only when the
     * chosen time is non-null. The caller must assign the returned label to the button's text
     * itself.
     */
    fun LocalizedButton.setChargeTimeButtonText(entity: BatteryEntity?): String = when (entity?.chargingLevel) {
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL1?.let {
            setChargeTimeText(it, this)
            // This is the two-argument formatDuration imported from app.format, not the
            // Int.formatDuration extension declared in this object.
            val dayDates = formatDuration(it, false)
            getLocalizedString(DSADF.dsadg("", ""), dayDates)
        } ?: DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL2?.let {
            setChargeTimeText(it, this)
            val dayDates = formatDuration(it, false)
            getLocalizedString(DSADF.dsadg("", ""), dayDates)
        } ?: DSADF.dsadg("", "")
        DSADF.dsadg("", "") -> entity?.timeToFullyChargeL3?.let {
            setChargeTimeText(it, this)
            val dayDates = formatDuration(it, false)
            getLocalizedString(DSADF.dsadg("", ""), dayDates)
        } ?: DSADF.dsadg("", "")
        else -> DSADF.dsadg("", "")
    }


    /**
     * Splits the receiver with toHoursMinutes and checks the pair's first component. When it is
     * above 0, the template receives both parts. Otherwise only the second part is passed, so a
     * pair such as (0, 45) shows no leading hour field. The second part is always run through a
     * DecimalFormat built from a DSADF pattern.
     */
    fun Int.formatDuration(): String {
        val formattedDifference = toHoursMinutes(this, false)
        return if (formattedDifference.first > 0) {
            getLocalizedString(
                DSADF.dsadg("", ""),
                formattedDifference.first,
                DecimalFormat(DSADF.dsadg("", "")).format(formattedDifference.second)
            )
        } else {
            getLocalizedString(
                DSADF.dsadg("", ""),
                DecimalFormat(DSADF.dsadg("", "")).format(formattedDifference.second)
            )
        }
    }


    /**
     * Before choosing a state, the button is reset to shown, not loading, zero padding and not
     * clickable, so a rebind never keeps a spinner or icon padding from the previous state. The
     * when order matters: SignalNotAvailable wins over loading, and loading wins over every
     * case-specific action. Clicks are handled by the two containers, not by the button.
     */
    @SuppressLint("")
    fun bindBevActions(
        notPluggedActions: Boolean,
        bc: BevCase,
        actionsEnabled: Boolean,
        pluggedActions: Boolean,
        entity: BatteryEntity?,
        loading: Boolean = false,
        view: View?
    ) {
        if (view == null) return
        // Without the button nothing else is bound, including the expand listener further down.
        val btn = view.findViewById<LocalizedButton>(R.id.bev_action_btn) ?: return

        btn.show()
        btn.setLoading(false)
        btn.setPadding(0, 0, 0, 0)
        btn.isClickable = false

        // Any of these four may be missing from a layout, so every later use goes through a safe
        // call.
        val ri = view.findViewById<AppCompatImageView>(R.id.deep_refresh_icon)
        val rb = view.findViewById<AppCompatImageButton>(R.id.deep_refresh_icon_content_bev)
        val bcl = view.findViewById<LinearLayoutCompat>(R.id.button_container)
        val pbc = view.findViewById<LinearLayoutCompat>(R.id.bev_button_container)

        // Both containers are shown and clickable by default; resetActionButtons hides them again
        // for states that offer no action.
        bcl?.show()
        pbc?.show()
        bcl?.isClickable = true
        pbc?.isClickable = true

        when {
            // No signal hides the button and containers even when loading is true.
            bc == BevCase.SignalNotAvailable -> resetActionButtons(
                btn,
                bcl,
                pbc
            )

            // The label is left unchanged; only the spinner is shown and taps on both containers
            // are blocked.
            loading -> {
                bcl?.isClickable = false
                pbc?.isClickable = false
                btn.setLoading(true)
            }

            (bc == BevCase.NotPluggedAllGood ||
                    bc == BevCase.NotPluggedLowFuel) &&
                    notPluggedActions -> {
                // Not plugged in: both containers open the vehicle finder, with the V_VI_009
                // accessibility text on the button.
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_009))
                btn.text = getLocalizedString(DSADF.dsadg("", ""))
                bcl?.setOnClickListener { btn.onFinderButtonClick(view) }
                pbc?.setOnClickListener { btn.onFinderIconClick(view) }
            }

            (bc == BevCase.PluggedNotChargingLowFuel ||
                    bc == BevCase.PluggedNotChargingAllGood) &&
                    pluggedActions -> {
                // Plugged in but not charging: both containers start a normal refresh flow, with
                // the V_VI_010 accessibility text.
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_010))
                btn.text = getLocalizedString(DSADF.dsadg("", ""))
                bcl?.setOnClickListener { btn.onBevRefreshClick(view, bcl, pbc) }
                pbc?.setOnClickListener { btn.onBevRefreshIconClick(view, bcl, pbc) }
            }

            actionsEnabled -> {
                // A deep refresh is already running: keep showing the loading state
                if (DashboardWidgetFragment.isConnected()) {
                    // The refresh icons are hidden and padding dropped because the spinner
                    // replaces the icon area.
                    bcl?.isClickable = false
                    pbc?.isClickable = false
                    btn.setLoading(true)
                    ri?.gone()
                    rb?.gone()
                    btn.setPadding(0, 0, 0, 0)
                } else {
                    // Charging shows the time-to-full label. ChargeFault shows a fixed label with
                    // the V_VI_012 description. Both offer a deep refresh.
                    if (bc == BevCase.Charging || bc == BevCase.ChargeFault) {
                        btn.text = if (bc == BevCase.Charging) btn.setChargeTimeButtonText(entity) else {
                            btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_012))
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                        ri?.show()
                        rb?.show()
                        // The left padding of 50 pixels leaves room for the refresh icon shown
                        // just above. Every other path keeps the 0 set at the top.
                        btn.setPadding(50, 0, 0, 0)
                        bcl?.setOnClickListener { btn.onBevDeepRefreshClick(view, bcl, pbc, ri, rb) }
                        pbc?.setOnClickListener { btn.onBevDeepRefreshIconClick(view, bcl, pbc, ri, rb) }
                    } else {
                        // With actions enabled, any other case hides the action area.
                        resetActionButtons(btn, bcl, pbc)
                    }
                }
            }

            else -> {
                resetActionButtons(btn, bcl, pbc)
            }
        }

        //info card button actions
        val evCard = view.findViewById<ExpandableWidgetView>(R.id.card_bev_info_header_layout)

        // Each bind replaces the listener. Expanding the card stores the button's visibility in
        // its tag and hides it; collapsing restores that value.
        evCard?.setOnStateChangeListener(object : ExpandableWidgetView.OnStateChangeListener {
            override fun onStateChanged(collapsed: Boolean) {
                if (!collapsed) {
                    btn.tag = btn.isVisible
                    btn.hide()
                } else {
                    // If the card was never expanded, the tag is not a Boolean and visibility is
                    // left as it is.
                    val btnVisible = btn.tag as? Boolean
                    btnVisible?.let { btn.isVisible = it }
                }
            }
        })
    }

    /**
     * Both finder handlers do the same thing; one is attached to each container.
     */
    private fun LocalizedButton.onFinderButtonClick(v: View) {
        openVehicleFinder(v)
    }

    private fun LocalizedButton.onFinderIconClick(v: View) {
        openVehicleFinder(v)
    }

    /**
     * Both plain refresh handlers route to refreshVehicle with the same containers.
     */
    private fun LocalizedButton.onBevRefreshClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?
    ) {
        refreshVehicle(v, buttonContainer, bevButtonContainer)
    }

    private fun LocalizedButton.onBevRefreshIconClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?
    ) {
        refreshVehicle(v, buttonContainer, bevButtonContainer)
    }

    /**
     * Both deep refresh handlers route to startBevDeepRefresh with the icons that must be hidden
     * once it starts.
     */
    private fun LocalizedButton.onBevDeepRefreshClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContentBev: AppCompatImageButton?
    ) {
        startBevDeepRefresh(v, buttonContainer, bevButtonContainer, deepRefreshIcon, deepRefreshIconContentBev)
    }

    private fun LocalizedButton.onBevDeepRefreshIconClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContentBev: AppCompatImageButton?
    ) {
        startBevDeepRefresh(v, buttonContainer, bevButtonContainer, deepRefreshIcon, deepRefreshIconContentBev)
    }

    /**
     * Returns early while the shared connected flag is set, so repeated taps start one deep
     * refresh at most. The flag is set to true even when no fragment is found and no refresh is
     * actually started.
     */
    private fun LocalizedButton.startBevDeepRefresh(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContentBev: AppCompatImageButton?
    ) {
        if (DashboardWidgetFragment.isConnected()) {
            return
        }
        // A parent fragment that is not a BaseFragment makes the cast throw; it is treated as
        // null, so neither refresh path runs.
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        // The dashboard widget refreshes itself, while a VehicleInfoFragment runs its remote
        // operation; any other fragment type gets neither.
        if (fragment is DashboardWidgetFragment) {
            fragment.refresh()
        } else {
            (fragment as? VehicleInfoFragment)?.onRemoteOperationClick()
        }
        DashboardWidgetFragment.setConnected(true)
        buttonContainer?.isClickable = false
        bevButtonContainer?.isClickable = false
        setLoading(true)
        deepRefreshIcon?.gone()
        deepRefreshIconContentBev?.gone()
        // Padding returns to 0 because the refresh icon it made room for is now gone.
        setPadding(0, 0, 0, 0)
    }

    /**
     * Starts the host activity's flow with the fixed arguments (null, null, null, 0) for the
     * hosting fragment. The button turns to loading and the containers stop taking taps even when
     * no fragment or host is found.
     */
    private fun LocalizedButton.refreshVehicle(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?
    ) {
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        fragment?.let { baseFragment ->
            baseFragment.hostActivity?.let { host ->
                host.startFlow(null, null, null, 0, fragment = baseFragment)
            }
        }
        buttonContainer?.isClickable = false
        bevButtonContainer?.isClickable = false
        setLoading(true)
    }

    /**
     * The intent is built on the application's current activity and carries the fixed value 302
     * under a DSADF key. It is started from the parent fragment, so a missing fragment launches
     * nothing, yet the slide-in transition is still requested. The return is Unit, or null when
     * there is no current activity.
     */
    private fun LocalizedButton.openVehicleFinder(v: View): Unit? {
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        val intent = Intent(FcaApplication.currentActivity, VehicleFinderMapActivity2::class.java)
            .putExtra(DSADF.dsadg("", ""), 302)
        fragment?.startActivity(intent)
        return FcaApplication.currentActivity?.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }


    /**
     * Accepts nulls for every view. The button goes through hide and the two containers through
     * gone, which undoes the show calls made at the start of each action bind.
     */
    fun resetActionButtons(
        btn: LocalizedButton?,
        buttonContainer: LinearLayoutCompat?,
        bevButtonContainer: LinearLayoutCompat?
    ) {
        btn?.hide()
        buttonContainer?.gone()
        bevButtonContainer?.gone()
    }

    /**
     * Sets only the accessibility description, never the visible text. Example: 135 minutes gives
     * hours 2 and minutes 15 before formatting. Integer division truncates toward zero, so -75
     * gives -1 and -15.
     */
    fun setChargeTimeText(durationInMinutes: Int, btn: LocalizedButton) {
        val hours = durationInMinutes / 60
        val minutes = durationInMinutes % 60
        val hrsValue1 = DecimalFormat(DSADF.dsadg("", "")).format(hours)
        val minValue2 = DecimalFormat(DSADF.dsadg("", "")).format(minutes)
        // The formatted hours are compared with a key first, then the minutes. This picks one of
        // four descriptions: V_VI_011 or V_VI_014 when the hours match, V_VI_013 when only the
        // minutes match, otherwise V_VI_015.
        when {
            hrsValue1 == DSADF.dsadg("", "") -> {
                if (minValue2 == DSADF.dsadg("", "")) {
                    btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_011), hrsValue1, minValue2)
                } else {
                    btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_014), hrsValue1, minValue2)
                }
            }

            minValue2 == DSADF.dsadg("", "") -> {
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_013), hrsValue1, minValue2)
            }

            else -> {
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_015), hrsValue1, minValue2)
            }
        }
    }


    /**
     * Binds the info half of a BevCase card: range with unit, charge percentage, headline label,
     * background and battery gauge. The case-specific branch runs after the common text, so it can
     * overwrite it.
     */
    @SuppressLint("")
    fun bindBevInfo(
        entity: BatteryEntity?,
        bc: BevCase,
        view: View?,
        ctx: Context
    ) {
        if (view == null) return

        // Reset on every bind because the SignalNotAvailable branch turns clicks off.
        view.isClickable = true

        val evInfoLabel = view.findViewById<LocalizedTextView>(R.id.ev_info_label)
        val vehicleRangeTv = view.findViewById<LocalizedTextView>(R.id.vehicle_range_tv)
        val electricIndicator = view.findViewById<LottieAnimationView>(R.id.electric_indicator)
        val batteryPercentIndicator = view.findViewById<LocalizedTextView>(R.id.battery_percent_indicator)
        val evBackground = view.findViewById<View>(R.id.ev_background)

        // Cleared first so a Charging or ChargeFault gradient from a previous bind does not remain
        // when the case changes.
        evBackground?.background = null

        val distanceToEmpty = (entity?.distanceToEmpty?.value)?.toDouble()

        // The entity's lowercased unit is compared with a key to pick one of two unit keys for
        // convertValueUnit. A null unit fails the comparison and takes the second key.
        val converted = convertValueUnit(
            distanceToEmpty,
            if (DSADF.dsadg("", "").equals(entity?.distanceToEmpty?.unit?.lowercase(Locale.ROOT), true)) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
            true,
            true
        )

        // The placeholder is used only when the whole distanceToEmpty object is null, not when
        // just its value is.
        vehicleRangeTv?.text = if (entity?.distanceToEmpty == null) DSADF.dsadg("", "") else converted?.value.toString()
        view.findViewById<LocalizedTextView>(R.id.units_label)?.text = converted?.unit
        // A null stateOfCharge shows a DSADF placeholder followed by the percent sign.
        batteryPercentIndicator?.text = "${entity?.stateOfCharge ?: DSADF.dsadg("", "")}%"

        when (bc) {
            // No signal replaces the range and percentage already written with fixed strings and
            // makes the card ignore taps.
            BevCase.SignalNotAvailable -> {
                evInfoLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
                view.isClickable = false
                vehicleRangeTv?.text = DSADF.dsadg("", "")
                batteryPercentIndicator?.text = DSADF.dsadg("", "")
            }

            // Charging and ChargeFault set their own gradient over the background cleared above;
            // other cases leave it empty.
            BevCase.Charging -> {
                evInfoLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                evBackground?.background = ContextCompat.getDrawable(view.context, R.drawable.ev_background_green_gradient)
            }

            BevCase.ChargeFault -> {
                evInfoLabel.text = getLocalizedString(DSADF.dsadg("", ""))
                evBackground?.background = ContextCompat.getDrawable(view.context, R.drawable.ev_background_red_gradient)
            }

            else -> {
                evInfoLabel.text = getLocalizedString(DSADF.dsadg("", ""))
            }
        }

        // The layout must contain electric_indicator, because the !! throws when the lookup
        // returns null.
        updateBatteryAnimation(electricIndicator!!, bc, entity, ctx)
    }

    /**
     * Tints the Lottie gauge with the case color and caps playback at stateOfCharge/100. For
     * example, 80 gives 0.8, so the fill stops at 80% of the animation, and a null charge gives 0.
     * Progress is reset to 0 before playing, so every bind animates again from empty.
     */
    fun updateBatteryAnimation(
        electricIndicator: LottieAnimationView,
        bc: BevCase,
        entity: BatteryEntity?,
        ctx: Context
    ) {
        electricIndicator.applyViewColorFilter(bc.getBevCaseColor(ctx))
        electricIndicator.setMaxProgress((entity?.stateOfCharge ?: 0) / 100.0f)
        electricIndicator.progress = 0.0f
        electricIndicator.playAnimation()
    }


    /**
     * Binds the charging-detail layout of a BevCase card: range, percentage, plug state icon and
     * text, and time left. Common defaults are written first, and the when on bc then overrides
     * them per case.
     */
    @SuppressLint("")
    fun bindBevChargingInfo(
        entity: BatteryEntity?,
        bc: BevCase,
        chargingPercentage: ValueUnit?,
        view: View?,
        ctx: Context
    ) {
        if (view == null) return

        view.isClickable = true

        val chargingTimeLeft = view.findViewById<LocalizedTextView>(R.id.charging_time_left)
        val chargeType = view.findViewById<LocalizedTextView>(R.id.charge_type)
        val evInfoLabel = view.findViewById<LocalizedTextView>(R.id.ev_info_label)
        val brimenoChargeState = view.findViewById<LocalizedTextView>(R.id.brimeno_charge_state)
        val brimenoChargeStateIcon = view.findViewById<LocalizedImageView>(R.id.brimeno_charge_state_icon)
        val vehicleRangeTv = view.findViewById<LocalizedTextView>(R.id.vehicle_range_tv)
        val electricIndicator = view.findViewById<LottieAnimationView>(R.id.electric_indicator)
        val batteryPercentIndicator = view.findViewById<LocalizedTextView>(R.id.battery_percent_indicator)
        val evBackground = view.findViewById<View>(R.id.ev_background)

        evBackground?.background = null

        val distanceToEmpty = entity?.distanceToEmpty?.value?.toDouble()

        // Falls back to the user's unit system when the entity has no distance unit
        val effectiveUnit = distanceToEmpty.let {
            // The entity's unit decides only when it is non-empty. A null or empty unit falls to
            // the user's unit system, metric or otherwise, to choose between two unit keys.
            entity?.distanceToEmpty?.unit.takeIf { unit -> !unit.isNullOrEmpty() }?.let {
                if (DSADF.dsadg("", "").equals(entity?.distanceToEmpty?.unit?.lowercase(Locale.ROOT), true)) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            } ?: run {
                if (getUnitSystem() == UnitPreferences2.System.METRIC) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            }
        }

        val converted = convertValueUnit(
            distanceToEmpty,
            effectiveUnit,
            true,
            true
        )

        // The placeholder is used only when distanceToEmpty itself is null.
        vehicleRangeTv?.text = if (entity?.distanceToEmpty == null) DSADF.dsadg("", "") else converted?.value.toString()
        val unitsLabel = view.findViewById<LocalizedTextView>(R.id.units_label)
        unitsLabel?.text = converted?.unit
        batteryPercentIndicator?.text = "${entity?.stateOfCharge ?: DSADF.dsadg("", "")}%"

        evInfoLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
        chargeType?.text = getLocalizedString(DSADF.dsadg("", ""))


        // The plug icon color is looked up by name. A null plugInStatus fails the == true test and
        // gets the unplugged color.
        if (brimenoChargeStateIcon != null) {
            brimenoChargeStateIcon.show()
            brimenoChargeStateIcon.setColorFilter(
                GraphicStyleHelper.getColorByName(if (entity?.plugInStatus == true) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
            )
        }

        // Hidden by default; only the Charging branch shows it again.
        chargingTimeLeft?.hide()

        // The unplugged text is shown for both false and null plugInStatus.
        if (brimenoChargeState != null) {
            brimenoChargeState.show()
            brimenoChargeState.text = if (entity?.plugInStatus == true)
                getLocalizedString(DSADF.dsadg("", ""))
            else
                getLocalizedString(DSADF.dsadg("", ""))
        }

        when (bc) {
            // No signal blanks the range and percentage, switches the charge type text, stops
            // clicks and hides the plug icon and state.
            BevCase.SignalNotAvailable -> {
                evInfoLabel?.text = DSADF.dsadg("", "")
                view.isClickable = false
                vehicleRangeTv?.text = DSADF.dsadg("", "")
                chargeType?.text = getLocalizedString(DSADF.dsadg("", ""))
                batteryPercentIndicator?.text = DSADF.dsadg("", "")

                brimenoChargeStateIcon?.hide()
                brimenoChargeState?.hide()
            }

            // Charging shows the time-to-full from chargeTimeText and puts the charging percentage
            // in the label, parsed as a double and truncated, so "87.6" shows as 87.
            BevCase.Charging -> {
                if (chargingTimeLeft != null) {
                    chargingTimeLeft.show()
                    chargingTimeLeft.text = chargeTimeText(entity)
                }
                brimenoChargeState?.text = getLocalizedString(DSADF.dsadg("", ""))

                evInfoLabel?.text = if (chargingPercentage?.value.isNullOrEmpty() && ValueValidator.isInvalid(chargingPercentage?.value)) {
                    DSADF.dsadg("", "")
                } else {
                    "${chargingPercentage?.value?.toDoubleOrNull()?.toInt()}"
                }
            }

            // ChargeComplete changes only the state text; all other cases keep the plug-based text
            // set above.
            BevCase.ChargeComplete -> brimenoChargeState?.text = getLocalizedString(DSADF.dsadg("", ""))

            else -> {}
        }

        // goneIf receives true for every case except SignalNotAvailable.
        chargeType?.goneIf(bc != BevCase.SignalNotAvailable)
        evInfoLabel?.gone()

        // Same precondition as bindBevInfo: electric_indicator must exist in the layout.
        updateBatteryAnimation(electricIndicator!!, bc, entity, ctx)
    }


    /**
     * Follows the same state order as bindPhevActions' BevCase counterpart, but uses the PhevCase
     * container and icon ids. It never changes padding and registers no expand listener.
     */
    @SuppressLint("")
    fun bindPhevActions(
        notPluggedActions: Boolean,
        pc: PhevCase,
        actionsEnabled: Boolean,
        pluggedActions: Boolean,
        entity: BatteryEntity?,
        loading: Boolean = false,
        view: View?
    ) {
        if (view == null) return
        // A missing phev_action_btn stops the bind before any container is touched.
        val btn = view.findViewById<LocalizedButton>(R.id.phev_action_btn) ?: return
        btn.show()
        btn.setLoading(false)
        btn.isClickable = false

        val ri = view.findViewById<AppCompatImageView>(R.id.deep_refresh_icon)
        val rb = view.findViewById<AppCompatImageView>(R.id.deep_refresh_icon_content)
        val bcl = view.findViewById<LinearLayoutCompat>(R.id.button_container)
        val pbc = view.findViewById<LinearLayoutCompat>(R.id.phev_button_container)

        bcl?.show()
        pbc?.show()
        bcl?.isClickable = true
        pbc?.isClickable = true

        when {
            pc == PhevCase.SignalNotAvailable -> resetActionButtons(
                btn,
                bcl,
                pbc
            )

            // While loading, the spinner shows and neither container accepts taps; the label is
            // left as it was.
            loading -> {
                bcl?.isClickable = false
                pbc?.isClickable = false
                btn.setLoading(true)
            }

            (pc == PhevCase.NotPluggedAllGood ||
                    pc == PhevCase.NotPluggedLowFuel) &&
                    notPluggedActions -> {
                // Not plugged in: both containers open the vehicle finder, with the V_VI_009
                // accessibility text.
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_009))
                btn.text = getLocalizedString(DSADF.dsadg("", ""))
                bcl?.setOnClickListener { btn.onPhevFinderButtonClick(view) }
                pbc?.setOnClickListener { btn.onPhevFinderIconClick(view) }
            }

            (pc == PhevCase.PluggedNotChargingLowFuel ||
                    pc == PhevCase.PluggedNotChargingAllGood) &&
                    pluggedActions -> {
                // Plugged in but not charging: both containers start a normal refresh flow, with
                // the V_VI_010 accessibility text.
                btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_010))
                btn.text = getLocalizedString(DSADF.dsadg("", ""))
                bcl?.setOnClickListener { btn.onPhevRefreshClick(view, bcl, pbc) }
                pbc?.setOnClickListener { btn.onPhevRefreshIconClick(view, bcl, pbc) }
            }

            actionsEnabled -> {
                // A deep refresh is already running: keep showing the loading state
                if (DashboardWidgetFragment.isConnected()) {
                    // A deep refresh already in progress keeps the spinner, hides both refresh
                    // icons and blocks taps.
                    bcl?.isClickable = false
                    pbc?.isClickable = false
                    btn.setLoading(true)
                    ri?.gone()
                    rb?.gone()
                } else {
                    // Unlike the BevCase binder, a deep refresh is also offered when fuel or
                    // battery data is not available.
                    if (pc == PhevCase.Charging ||
                        pc == PhevCase.ChargeFault ||
                        pc == PhevCase.FuelNotAvailable ||
                        pc == PhevCase.BatteryNotAvailable
                    ) {
                        // Only Charging gets the time-to-full label; the other three cases share
                        // the V_VI_012 description and a fixed label.
                        btn.text = if (pc == PhevCase.Charging) btn.setChargeTimeButtonText(entity) else {
                            btn.setViewDescription(btn.resources.getTextArray(R.array.V_VI_012))
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                        ri?.show()
                        rb?.show()
                        bcl?.setOnClickListener { btn.onPhevDeepRefreshClick(view, bcl, pbc, ri, rb) }
                        pbc?.setOnClickListener { btn.onPhevDeepRefreshIconClick(view, bcl, pbc, ri, rb) }
                    } else {
                        // With actions enabled, any remaining PhevCase hides the action area.
                        resetActionButtons(btn, bcl, pbc)
                    }
                }
            }

            else -> {
                resetActionButtons(btn, bcl, pbc)
            }
        }
    }

    /**
     * Both finder handlers open the same map screen, one per container.
     */
    private fun LocalizedButton.onPhevFinderButtonClick(v: View) {
        openPhevVehicleFinder(v)
    }

    private fun LocalizedButton.onPhevFinderIconClick(v: View) {
        openPhevVehicleFinder(v)
    }

    /**
     * Both plain refresh handlers route to refreshPhevVehicle with the same containers.
     */
    private fun LocalizedButton.onPhevRefreshClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?
    ) {
        refreshPhevVehicle(v, buttonContainer, phevButtonContainer)
    }

    private fun LocalizedButton.onPhevRefreshIconClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?
    ) {
        refreshPhevVehicle(v, buttonContainer, phevButtonContainer)
    }

    /**
     * Both deep refresh handlers route to startPhevDeepRefresh with the icons that are hidden once
     * it starts.
     */
    private fun LocalizedButton.onPhevDeepRefreshClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContent: AppCompatImageView?
    ) {
        startPhevDeepRefresh(v, buttonContainer, phevButtonContainer, deepRefreshIcon, deepRefreshIconContent)
    }

    private fun LocalizedButton.onPhevDeepRefreshIconClick(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContent: AppCompatImageView?
    ) {
        startPhevDeepRefresh(v, buttonContainer, phevButtonContainer, deepRefreshIcon, deepRefreshIconContent)
    }

    /**
     * The fragment is looked up before the connected-flag check, but nothing is started while the
     * flag is set. Unlike startBevDeepRefresh, button padding is left unchanged here.
     */
    private fun LocalizedButton.startPhevDeepRefresh(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?,
        deepRefreshIcon: AppCompatImageView?,
        deepRefreshIconContent: AppCompatImageView?
    ) {
        // A parent that is not a BaseFragment makes the cast throw; it is treated as null, so no
        // refresh is started, yet the flag below is still set.
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        if (DashboardWidgetFragment.isConnected()) {
            return
        }
        if (fragment is DashboardWidgetFragment) {
            fragment.refresh()
        } else {
            (fragment as? VehicleInfoFragment)?.onRemoteOperationClick()
        }
        // Setting the flag makes later bindPhevActions calls with actions enabled show the loading
        // state instead of the deep refresh button.
        DashboardWidgetFragment.setConnected(true)
        buttonContainer?.isClickable = false
        phevButtonContainer?.isClickable = false
        setLoading(true)
        deepRefreshIcon?.gone()
        deepRefreshIconContent?.gone()
    }

    /**
     * Starts the host flow with the fixed arguments (null, null, null, 0) for the parent fragment,
     * and turns the button to loading even when no host is found.
     */
    private fun LocalizedButton.refreshPhevVehicle(
        v: View,
        buttonContainer: LinearLayoutCompat?,
        phevButtonContainer: LinearLayoutCompat?
    ) {
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        fragment?.let { baseFragment ->
            baseFragment.hostActivity?.let { host ->
                host.startFlow(null, null, null, 0, fragment = baseFragment)
            }
        }
        buttonContainer?.isClickable = false
        phevButtonContainer?.isClickable = false
        setLoading(true)
    }

    /**
     * Launches the finder map with the fixed extra 302 from the parent fragment; the transition is
     * requested on the current activity even when no fragment was found.
     */
    private fun LocalizedButton.openPhevVehicleFinder(v: View): Unit? {
        val fragment = try {
            v.findParentFragment() as BaseFragment?
        } catch (e: ClassCastException) {
            null
        }
        val intent = Intent(FcaApplication.currentActivity, VehicleFinderMapActivity2::class.java)
            .putExtra(DSADF.dsadg("", ""), 302)
        fragment?.startActivity(intent)
        return FcaApplication.currentActivity?.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }


    /**
     * Binds a PhevCase card's electric and fuel halves: total range with unit, the charge icon and
     * label, tinted gauges, and Lottie gauges positioned by named markers. A hydrogen hybrid type
     * swaps the range source and the fuel icon.
     */
    @SuppressLint("")
    fun bindPhevInfo(
        entity: BatteryEntity?,
        pc: PhevCase,
        fuel: Fuel?,
        view: View?,
        ctx: Context,
        selectedHybridType: String?,
        fuelHydrogenLevel: Int? = 0
    ) {
        // Unlike the other info binders, this one never sets view.isClickable back to true, so
        // only SignalNotAvailable changes it.
        if (view == null) return

        val totalDistanceRemaining = view.findViewById<LocalizedTextView>(R.id.total_distance_remaining)
        val residualChargeLabel = view.findViewById<LocalizedTextView>(R.id.residual_charge_label)
        val residualChargeIcon = view.findViewById<ImageView>(R.id.residual_charge_iv)
        val stateEv = view.findViewById<LottieAnimationView>(R.id.electric_gauge)
        val fuelEv = view.findViewById<LottieAnimationView>(R.id.fuel_gauge)
        val residualFuelIv = view.findViewById<ImageView>(R.id.residual_fuel_iv)
        val phevBackground = view.findViewById<View>(R.id.phev_background)


        // Cleared so a gradient from an earlier Charging or ChargeFault bind does not remain.
        phevBackground?.background = null

        // Kotlin's String?.equals with ignoreCase returns false for a null selectedHybridType
        // against a non-null key.
        val isHydrogen = selectedHybridType.equals(DSADF.dsadg("", ""), ignoreCase = true)

        // fuelHydrogenLevel defaults to 0, but an explicit null passes through and leads to the
        // range placeholder below.
        val evTotalRange = if (isHydrogen) fuelHydrogenLevel else entity?.totalRange

        // The range always uses one fixed unit key; only the number pattern depends on the
        // hydrogen check.
        val converted = convertValueUnit(
            evTotalRange?.toDouble(),
            DSADF.dsadg("", ""),
            true,
            true,
            patrern = if (isHydrogen) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        )

        if (selectedHybridType.equals(DSADF.dsadg("", ""), ignoreCase = true)) {
            // Nothing in this method sets the fuel icon back when the type does not match.
            residualFuelIv.setImageDrawable(view.context.getDrawableCompat(R.drawable.ic_hydrogen))
        }

        totalDistanceRemaining?.text = if (evTotalRange == null) DSADF.dsadg("", "") else converted?.value.toString()
        val totalDistanceUnit = view.findViewById<LocalizedTextView>(R.id.total_distance_unit)
        // Whether the converted unit contains a key decides between two pairs of localized unit
        // strings.
        totalDistanceUnit?.text =
            if (converted?.unit?.lowercase(Locale.ROOT)?.contains(DSADF.dsadg("", "")) == true) {
                phevBackground?.let { getLocalizedString(DSADF.dsadg("", "")) } ?: getLocalizedString(DSADF.dsadg("", ""))
            } else {
                phevBackground?.let { getLocalizedString(DSADF.dsadg("", "")) } ?: getLocalizedString(DSADF.dsadg("", ""))
            }

        //phev icon
        val context = FcaApplication.currentActivity
        residualChargeIcon.setImageDrawable(
            context?.let {
                // The charging drawable needs plugInStatus true and a case other than the three
                // "not available" ones; a null status counts as unplugged.
                ContextCompat.getDrawable(
                    it, if (entity?.plugInStatus == true && pc != PhevCase.BatteryNotAvailable
                        && pc != PhevCase.SignalNotAvailable
                        && pc != PhevCase.FuelNotAvailable
                    ) R.drawable.ic_battery_chrg_strd else R.drawable.ic_battery_nrml_strd
                )
            }
        )


        // Both colors are computed once and reused by the gauge tints and the case branches below.
        val availableCharge = getPhevCaseColor(pc, entity, ctx)
        val staEv = getPhevFuelColor(pc, fuel, ctx, selectedHybridType)


        // The layout must contain both electric_gauge and fuel_gauge, because the !! throws when
        // either lookup returns null.
        stateEv!!.applyViewColorFilter(availableCharge)
        fuelEv!!.applyViewColorFilter(staEv)
        when (pc) {
            // No signal stops taps, blanks the total range and tints both small icons with the
            // case colors.
            PhevCase.SignalNotAvailable -> {
                view.isClickable = false
                totalDistanceRemaining?.text = DSADF.dsadg("", "")
                residualChargeLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
                residualChargeIcon.setColorFilter(availableCharge)
                residualFuelIv.setColorFilter(staEv)
            }

            PhevCase.Charging -> {
                phevBackground?.background = ContextCompat.getDrawable(view.context, R.drawable.ev_background_green_gradient)
                residualChargeLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
            }

            PhevCase.ChargeFault -> {
                phevBackground?.background = ContextCompat.getDrawable(view.context, R.drawable.ev_background_red_gradient)
                residualChargeLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
            }

            // The residual charge icon ends up with availableCharge, the later of the two tints
            // applied here.
            PhevCase.BatteryNotAvailable -> {
                residualChargeIcon.setColorFilter(
                    ContextCompat.getColor(
                        view.context,
                        R.color.light_grey
                    )
                )
                residualChargeLabel?.text = getLocalizedString(DSADF.dsadg("", ""))
                residualChargeIcon.setColorFilter(availableCharge)
            }

            else -> {
                // The remaining cases show the electric-only range from distanceToEmpty, converted
                // with a unit key chosen the same way as in bindBevInfo.
                val distanceToEmpty = (entity?.distanceToEmpty?.value)?.toDouble()

                val converted1 = convertValueUnit(
                    distanceToEmpty,
                    if (DSADF.dsadg("", "").equals(entity?.distanceToEmpty?.unit?.lowercase(Locale.ROOT), true)) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
                    true,
                    true
                )

                residualChargeLabel?.apply {
                    // These two type comparisons are case-sensitive, unlike the ignoreCase checks
                    // above. A match hides the residual charge label.
                    goneIf(selectedHybridType.equals(DSADF.dsadg("", "")) || selectedHybridType.equals(DSADF.dsadg("", "")))
                    text = when {
                        // The converted unit picks one of two templates, and a null value is
                        // passed as 0.
                        converted1?.unit?.lowercase(Locale.ROOT) == DSADF.dsadg("", "") -> getLocalizedString(
                            DSADF.dsadg("", ""),
                            converted1?.value ?: 0
                        )

                        else -> getLocalizedString(DSADF.dsadg("", ""), converted1?.value ?: 0)
                    }
                }

                // Only FuelNotAvailable tints the fuel icon with the fuel color in this branch.
                if (pc == PhevCase.FuelNotAvailable) {
                    residualFuelIv.setColorFilter(staEv)
                }
            }
        }

        // With Lottie's setMinAndMaxFrame(String, String, Boolean), both arguments are marker
        // names. The composition therefore needs a marker named after every formatted fuel level.
        // Negative levels are clamped to 0 before formatting, and English symbols keep the marker
        // name the same on every device locale.
        val fuelAmountLevel = fuel?.fuelAmountLevel
        if (fuelAmountLevel != null) {
            fuelEv.setMinAndMaxFrame(
                DSADF.dsadg("", ""), DecimalFormat(
                    DSADF.dsadg("", ""),
                    DecimalFormatSymbols(Locale.ENGLISH)
                ).format(
                    if (fuelAmountLevel > 0) fuelAmountLevel
                    else 0
                ), true
            )
            fuelEv.playAnimation()
        }

        // Positions the charge gauge the same way as the fuel gauge: the state of charge is
        // clamped at 0, formatted with English symbols and used as the end marker name. A null
        // charge leaves the gauge untouched.
        entity?.stateOfCharge.takeIf { it != null }?.apply {
            val oldStateOfChargeLevel = this
            val percentage = DecimalFormat(DSADF.dsadg("", ""), DecimalFormatSymbols(Locale.ENGLISH)).format(
                if (oldStateOfChargeLevel > 0) oldStateOfChargeLevel else 0
            )
            stateEv.setMinAndMaxFrame(DSADF.dsadg("", ""), percentage, true)
            stateEv.playAnimation()
        }
    }
}
