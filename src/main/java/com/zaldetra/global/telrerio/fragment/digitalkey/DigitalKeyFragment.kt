/*
 * Drives the digital key screen by inflating a data-bound layout, then launching coroutines on the
 * view lifecycle that collect the DigitalKeyViewModel's flows for pairing state, vehicle state,
 * owner key, key list and pairing passwords, rewriting views on each emission. Button, link and
 * header listeners route through static handlers in the companion object, which take the fragment
 * and reach its private binding, expanded flag and startPairing. Pairing reaches the view model
 * only on API level 31 or newer, and older devices get an incompatible layout instead. Each
 * key-list emission feeds both the sorted adapter list with its collapsible header and an
 * analytics event carrying per-status counts.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.DigitalKeyListAdapter
import app.banner.showRecallInfo
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.PopUpHelper
import app.base.BaseFragment
import app.util.getDrawableCompat
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.fragment.BannerType
import app.banner.showBanner
import app.util.gone
import app.util.openUrl
import app.util.openValidUrl
import app.client.core.common.util.openWalletApp
import app.util.goneIf
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.DigitalKeyViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.zaldetra.global.telrerio.databinding.FragmentDigitalKeyBinding
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DigitalKeyFragment : BaseFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation, and
     * getViewModelFrom hands out this same instance.
     */
    private val viewModel: DigitalKeyViewModel by viewModels()
    /**
     * Assigned in onCreateView, and every helper and companion handler dereferences it, so any
     * access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDigitalKeyBinding
    /**
     * Created once per fragment instance and attached to keysRv again each time setupKeyList runs
     * for a new view.
     */
    private val adapter = DigitalKeyListAdapter()
    /**
     * Tracks whether the user has opened the key list under the header, and only
     * onKeyListHeaderClicked flips it.
     */
    private var expanded: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,

        container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned root itself.
        binding = FragmentDigitalKeyBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // Exposes the view model to the layout's binding expressions, alongside the explicit
        // collectors started in onViewCreated.
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set binding, which every call below relies on.
        setDashboardImage()
        observeUiEvents()
        observePairingState()
        observeKeyList()
        observeKeyCount()
        setupPairingSection()
        setupWalletButton()
        setupAddNewKeyButton()
        setupLearnMoreButton()
        setupKeyList()
    }

    private fun setDashboardImage() {
        val brandAndModel = viewModel.brandAndModel()
        binding.dkDashboardImage.apply {
            // Brand and model are compared case-insensitively, and the branches are tried in order
            // with the first match winning, so a model caught by an earlier branch never reaches
            // the later contains checks. The last two branches match any model that merely
            // includes the text; anything unmatched gets the default image.
            if (brandAndModel.first.equals(DSADF.dsadg("", ""), true) && brandAndModel.second.equals(DSADF.dsadg("", ""), true))
                setImageResource(R.drawable.dk_dt_image)
            else if (
                brandAndModel.first.equals(DSADF.dsadg("", ""), true) &&
                (brandAndModel.second.equals(DSADF.dsadg("", ""), true) || brandAndModel.second.equals(DSADF.dsadg("", ""), true))
            )
                setImageResource(R.drawable.dk_kx_image)
            else if (brandAndModel.first.equals(DSADF.dsadg("", ""), true) && brandAndModel.second.contains(DSADF.dsadg("", ""), true))
                setImageResource(R.drawable.dk_lb_image)
            else if (brandAndModel.first.equals(DSADF.dsadg("", ""), true) && brandAndModel.second.contains(DSADF.dsadg("", ""), true))
                setImageResource(R.drawable.dk_ej_image)
            else
                setImageResource(R.drawable.dk_image_default)
        }
    }

    private fun observeUiEvents() {
        // Collection lasts until the view is destroyed, so a recreated view starts fresh
        // collectors instead of writing to an old binding.
        viewLifecycleOwner.lifecycleScope.launch { collectUiEvents(viewModel) }
    }

    private fun observePairingState() {
        viewLifecycleOwner.lifecycleScope.launch { viewModel.isDigitalKeyPaired.collect { setPairedState(it) } }
    }

    private fun observeKeyList() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.ownerKey.collect { bindOwnerKey(it) }
        }
    }

    private fun observeKeyCount() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Every key-list emission becomes one tracking event, and a null or empty list sends
            // null counts.
            viewModel.digitalKeyList
                .map(::countKeys)
                .collect { obj ->
                    showDialog(DSADF.dsadg("", ""), obj)
                }
        }
    }

    private fun setupPairingSection() {
        val brandAndModel = viewModel.brandAndModel()
        // The help link text depends only on the brand, and tapping the link passes the tapped URL
        // to onNeedHelpClicked.
        val needsHelpLinkText =
            if (brandAndModel.first.equals(DSADF.dsadg("", ""), true)) DSADF.dsadg("", "").getLocalizedString()
            else DSADF.dsadg("", "").getLocalizedString()
        binding.dkUnpairedNeedHelp.apply {
            text = needsHelpLinkText
            linkClickListener = { onNeedHelpClicked(this@DigitalKeyFragment, it) }
        }
        binding.dkPairingButton.setOnClickListener { onPairingClicked(this, it) }
    }

    private fun setupAddNewKeyButton() {
        binding.digitalKeyOwnerKey.digitalKeyListAddNewKey.setOnClickListener { onAddNewKeyClicked(this, it) }
    }

    private fun startPairing() {
        // Build.VERSION_CODES.S is API level 31. Below it, pairing never reaches the view model,
        // and the screen switches to the incompatible layout instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            DebugLog.log(DSADF.dsadg("", ""))
            viewModel.beginPairing()
        } else {
            DebugLog.log(DSADF.dsadg("", ""))
            showIncompatibleState()
        }
    }

    private fun setupWalletButton() {
        binding.dkWalletButton.setOnClickListener { onWalletClicked(this, it) }
    }

    private fun setupLearnMoreButton() {
        binding.dkLearnMoreButton.setOnClickListener { onLearnMoreClicked(this, it) }
    }

    private fun setupTooltip() {
        binding.dkTooltipInfo.setOnClickListener { onTooltipClicked(this, it) }
    }

    private fun setupKeyList() {
        // Enables the pairing and wallet buttons from the vehicle state, separately from the
        // visibility that setPairedState sets.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.vehicleState.collect { handleButtonsStates(it) } }
        binding.keysRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DigitalKeyFragment.adapter
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.digitalKeyList.collect { keyObjectList ->
                val keys = sortKeys(keyObjectList?.flatMap())
                adapter.submitList(keys)
                // Header visibility is recomputed after every submission, so a list growing to six
                // keys collapses behind the header.
                updateKeyListHeader(keys)
            }
        }
    }

    private fun sortKeys(keys: List<DigitalKeyModel.DigitalKeyObject>?) =
        keys?.sortedWith(keyComparator())

    /**
     * Returns null rather than zero counts when the list is null or flattens to nothing. Each key
     * increments the counter for its status, so two ACTIVE keys and one DELETED key add 2 to
     * activeKeyCount and 1 to deletedKeyCount over the defaults.
     */
    private fun countKeys(digitalKeyObjectList: DigitalKeyModel.DigitalKeyObjectList?): DigitalKeyModel.DigitalKeyListAvailabilityCount? {
        val obj = DigitalKeyModel.DigitalKeyListAvailabilityCount()
        val objects = digitalKeyObjectList?.flatMap()
        if (!objects.isNullOrEmpty()) {
            for (digitalKeyObject in objects) {
                when (digitalKeyObject.digitalKeyObjectStatus) {
                    DigitalKeyModel.DigitalKeyObjectStatus.ACTIVE -> obj.activeKeyCount++
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETING -> obj.deletingKeyCount++
                    DigitalKeyModel.DigitalKeyObjectStatus.SUSPENDED -> obj.suspendedKeyCount++
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETED -> obj.deletedKeyCount++
                }
            }
            return obj
        }
        return null
    }

    /**
     * The one isPaired flag drives all five views through setVisible or goneIf, so the unpaired
     * and paired sections switch together on each emission.
     */
    private fun setPairedState(isPaired: Boolean) {
        // Un-Paired state
        binding.dkUnpairedLinearLayout.setVisible(isPaired)
        // Paired state
        binding.dkPairedKeyListLayout.goneIf(isPaired)
        binding.dkPairedLinearLayout.goneIf(isPaired)
        binding.dkPairingButton.setVisible(isPaired)
        binding.dkWalletButton.goneIf(isPaired)
    }

    /**
     * Null means there is no owner key, so both the separator and the owner row are hidden.
     */
    private fun bindOwnerKey(ownerKey: DigitalKeyModel.DigitalKeyObject?) {
        if (ownerKey == null) {
            binding.dkLineSeparator.visibility = View.GONE
            binding.digitalKeyOwnerKey.root.visibility = View.GONE
        } else {
            binding.dkLineSeparator.visibility = View.VISIBLE
            binding.digitalKeyOwnerKey.root.visibility = View.VISIBLE
            binding.digitalKeyOwnerKey.digitalKeyListItemTitle.text = ownerKey.friendlyName
            // The start image and the add-new-key button follow DELETED status, so a deleted owner
            // key offers a new pairing through onAddNewKeyClicked.
            binding.digitalKeyOwnerKey.digitalKeyListStartImage.setVisible(DigitalKeyModel.DigitalKeyObjectStatus.DELETED == ownerKey.digitalKeyObjectStatus)
            binding.digitalKeyOwnerKey.digitalKeyListAddNewKey.setVisible(DigitalKeyModel.DigitalKeyObjectStatus.DELETED == ownerKey.digitalKeyObjectStatus)
            binding.digitalKeyOwnerKey.digitalKeyListItemStatus.text = when (ownerKey.digitalKeyObjectStatus) {
                // Uppercasing with Locale.ROOT keeps the label free of device-locale casing rules
                // such as the Turkish dotted i.
                DigitalKeyModel.DigitalKeyObjectStatus.ACTIVE -> DSADF.dsadg("", "").getLocalizedString().uppercase(Locale.ROOT)
                DigitalKeyModel.DigitalKeyObjectStatus.SUSPENDED -> DSADF.dsadg("", "").getLocalizedString().uppercase(Locale.ROOT)
                DigitalKeyModel.DigitalKeyObjectStatus.DELETING -> DSADF.dsadg("", "").getLocalizedString().uppercase(Locale.ROOT)
                DigitalKeyModel.DigitalKeyObjectStatus.DELETED -> DSADF.dsadg("", "").getLocalizedString().uppercase(Locale.ROOT)
            }

            // DELETING and DELETED share the same off drawable, and only the label text tells them
            // apart.
            binding.digitalKeyOwnerKey.digitalKeyListItemStatus.background = when (ownerKey.digitalKeyObjectStatus) {
                DigitalKeyModel.DigitalKeyObjectStatus.ACTIVE ->
                    hostActivity().getDrawableCompat(R.drawable.ic_button_on)
                DigitalKeyModel.DigitalKeyObjectStatus.SUSPENDED ->
                    hostActivity().getDrawableCompat(R.drawable.ic_button_suspended)
                DigitalKeyModel.DigitalKeyObjectStatus.DELETING ->
                    hostActivity().getDrawableCompat(R.drawable.ic_button_off)
                DigitalKeyModel.DigitalKeyObjectStatus.DELETED ->
                    hostActivity().getDrawableCompat(R.drawable.ic_button_off)
            }
        }
    }

    @SuppressLint("")
    private fun updateKeyListHeader(keyList: List<DigitalKeyModel.DigitalKeyObject>?) {
        // Size picks one of three cases: zero hides both header and list, one to five shows the
        // list without a header, and six or more shows the header titled from the count while
        // hiding the list until the header is tapped. For example, seven keys build the title from
        // 7 and leave keysRv gone.
        if (keyList != null) {
            if (keyList.size == 0) {
                binding.expandableListHeader.root.visibility =  View.GONE
                binding.keysRv.visibility = View.GONE
            } else if (keyList.size >= 6) {
                binding.expandableListHeader.root.setBackgroundColor(Color.WHITE)
                binding.expandableListHeader.headerTitle.text = DSADF.dsadg("", "").getLocalizedString(keyList.size)
                binding.expandableListHeader.root.visibility =  View.VISIBLE
                binding.keysRv.visibility = View.GONE
            } else {
                binding.expandableListHeader.root.visibility =  View.GONE
                binding.keysRv.visibility = View.VISIBLE
            }
        }

        // Runs on every call, even for a null list, and replaces the previous listener each time.
        binding.expandableListHeader.root.setOnClickListener { onKeyListHeaderClicked(this, it) }
    }

    /** Shows the pairing password each time the vehicle hands one out for [DigitalKeyViewModel.beginPairing]. */
    private suspend fun collectUiEvents(viewModel: DigitalKeyViewModel) {
        viewModel.pairingPassword.collect { password ->
            DebugLog.log("DigitalKey: pairing password received")
            // Each emitted password opens its own popup with the password as the message, a single
            // button item, and this fragment as the listener.
            PopUpHelper.showPopUp(
                title = DSADF.dsadg("", "").getLocalizedString(),
                msg = password,
                items = arrayListOf(DSADF.dsadg("", "").getLocalizedString()),
                listener = this
            )
        }
    }

    /** Pairing is offered to an unpaired vehicle, the wallet to a paired one. */
    private fun handleButtonsStates(state: DigitalKeyVehicleState?) {
        // A null state matches neither value, so both buttons stay disabled until a state arrives.
        binding.dkPairingButton.isEnabled = state == DigitalKeyVehicleState.UNPAIRED
        binding.dkWalletButton.isEnabled = state == DigitalKeyVehicleState.PAIRED
    }

    /** Orders the keys by status (active first), then by name. */
    private fun keyComparator(): Comparator<DigitalKeyModel.DigitalKeyObject> =
        compareBy<DigitalKeyModel.DigitalKeyObject> { it.digitalKeyObjectStatus.ordinal }
            .thenBy(String.CASE_INSENSITIVE_ORDER) { it.friendlyName.orEmpty() }

    private fun showIncompatibleState() {
        // Hides both pairing sections and both action buttons before showing the incompatible
        // layout and the learn-more button.
        gone(binding.dkUnpairedLinearLayout)
        gone(binding.dkPairedLinearLayout)
        gone(binding.dkPairingButton)
        gone(binding.dkWalletButton)
        show(binding.dkIncompatibleLinearLayout)
        show(binding.dkLearnMoreButton)

        showDialog(DSADF.dsadg("", ""))
    }

    /**
     * Only sends an analytics event through AnalyticsTracker, and no dialog is shown here.
     * availabilityCount defaults to null for events without key counts.
     */
    private fun showDialog(actionView: String, availabilityCount: DigitalKeyModel.DigitalKeyListAvailabilityCount? = null) {
        AnalyticsTracker.sendTrackingEvent(hostActivity(), this, actionView, availabilityCount = availabilityCount)
    }

    /** Shows the error [messageId] (a localized string id) in a banner. */
    fun showErrorMessage(messageId: String) {
        // Goes through the activity's fragment manager, so requireActivity throws
        // IllegalStateException if the fragment is not attached.
        requireActivity().supportFragmentManager.showBanner(
            BannerType.ERROR,
            getLocalizedString(messageId),
            null
        )
    }

    /**
     * The handlers are static functions that take the fragment explicitly. As companion members
     * they may still touch its private binding, expanded flag and startPairing.
     */
    companion object {
        /** The digital key view model of [fragment]. */
        fun getViewModelFrom(fragment: DigitalKeyFragment): DigitalKeyViewModel = fragment.viewModel

        /**
         * url is the link the user tapped in the help text, and it is opened as given.
         */
        fun onNeedHelpClicked(fragment: DigitalKeyFragment, url: String) {
            DebugLog.log("DigitalKey: Need Help clicked on: $url")
            fragment.openUrl(url)
        }

        /**
         * Records the click, then follows the same startPairing path as onAddNewKeyClicked.
         */
        fun onPairingClicked(fragment: DigitalKeyFragment, view: View) {
            fragment.hostActivity().trackClick(TrackedClickType.DIGITAL_KEY_START_PAIRING_CLICK, screenNameOverride = DSADF.dsadg("", ""))
            fragment.startPairing()
        }

        fun onAddNewKeyClicked(fragment: DigitalKeyFragment, view: View) {
            fragment.hostActivity().trackClick(TrackedClickType.DIGITAL_KEY_ADD_NEW_KEY_CLICK, screenNameOverride = DSADF.dsadg("", ""))
            fragment.startPairing()
        }

        fun onWalletClicked(fragment: DigitalKeyFragment, view: View) {
            fragment.hostActivity().trackClick(TrackedClickType.DIGITAL_KEY_MANAGE_IN_WALLET_CLICK, screenNameOverride = DSADF.dsadg("", ""))
            // Wallet app to open depends on the device manufacturer
            val pkg = when (Build.MANUFACTURER.lowercase()) {
                // Only one manufacturer, matched against lowercased Build.MANUFACTURER, gets its
                // own package, and every other device uses the else branch.
                DSADF.dsadg("", "")
                -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    DSADF.dsadg("", "")
                }
                else
                -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    DSADF.dsadg("", "")
                }
            }

            // Hands the chosen package name to openWalletApp with the fragment's context.
            fragment.context.openWalletApp(pkg)
        }

        fun onLearnMoreClicked(fragment: DigitalKeyFragment, view: View) {
            fragment.hostActivity().trackClick(TrackedClickType.DIGITAL_KEY_LEARN_MORE_CLICK, screenNameOverride = DSADF.dsadg("", ""))
            // A detached fragment has a null context, so the safe call then opens nothing.
            fragment.context?.openValidUrl(DSADF.dsadg("", "").getLocalizedString())
        }

        fun onTooltipClicked(fragment: DigitalKeyFragment, view: View) {
            // Both the title and the message are localized before being passed to showRecallInfo.
            fragment.hostActivity().showRecallInfo(DSADF.dsadg("", "").getLocalizedString(), DSADF.dsadg("", "").getLocalizedString())
        }

        // Expands or collapses the key list shown under the header
        fun onKeyListHeaderClicked(fragment: DigitalKeyFragment, view: View){
            // Reads the flag before flipping it. Collapsed shows the list with the arrow at 270
            // degrees, and expanded hides it with the arrow at 90 degrees, then the flag toggles
            // for the next tap.
            if(!fragment.expanded){
                fragment.binding.keysRv.visibility = View.VISIBLE
                fragment.binding.expandableListHeader.arrowSettingExpandable.rotation = 270f
            }else{
                fragment.binding.keysRv.visibility = View.GONE
                fragment.binding.expandableListHeader.arrowSettingExpandable.rotation = 90f
            }
            fragment.expanded = !fragment.expanded
        }
    }
}
