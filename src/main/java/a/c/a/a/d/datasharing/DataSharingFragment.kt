/*
 * Shows the user's data-sharing consent choices as accept/decline rows and lets them confirm.
 * onViewCreated sets up the list and observers, and vehicleState emissions call onVehiclesLoaded,
 * which builds the rows from viewModel.thirdPartyStatus. Radio changes write into the same
 * PreferenceItem objects held in items and push the choice back to the view model. The confirm
 * button either opens a dialog, saves through the view model, or marks the flow submitted and goes
 * back. Banner events then show a banner, and a success closes the screen.
 */
package a.c.a.a.d.datasharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.banner.showBanner
import app.core.data.logAnalyticsEvent
import app.core.data.observeLiveData
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.viewmodel.ConsentViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingPreferencesBinding
import com.zaldetra.global.telrerio.databinding.ItemDataSharingPreferencesBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.model.BannerTypeData
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class DataSharingFragment : BaseFragment() {

    private lateinit var binding: FragmentDataSharingPreferencesBinding

    private val profileActivity: AccountProfileActivity by lazy(::createAccountActivity)
    private val viewModel: ConsentViewModel by activityViewModels()

    private lateinit var adapter: PreferenceAdapter

    private var warningDialog: GenericDialogFragment? = null
    private var confirmDialog: GenericDialogFragment? = null

    /**
     * initialItems keeps the answers as first loaded and items holds the editable copies; both are
     * replaced together on every vehicleState emission.
     */
    private var initialItems: List<PreferenceItem> = listOf()
    private var items: List<PreferenceItem> = listOf()

    /**
     * accepted is null while the row is unanswered, true for accept and false for decline; it is a
     * var so the view holder can change it in place.
     */
    data class PreferenceItem(
        val title: String,
        var accepted: Boolean?
    )

    /**
     * NONE skips locking, since the only read shown is in onViewCreated on the main thread. A
     * missing arguments bundle makes requireArguments throw, and a null string makes this throw
     * RuntimeException; newInstance is the shown way to build the arguments.
     */
    private val accountId: String by lazy(LazyThreadSafetyMode.NONE) {
        val data = requireArguments().getString(DSADF.dsadg("", ""))
            ?: throw RuntimeException(DSADF.dsadg("", ""))
        data
    }

    private fun createAccountActivity(): AccountProfileActivity{
        return getBaseActivity() as AccountProfileActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDataSharingPreferencesBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The vehicle is loaded only when lcfsEnabled is false.
        if (!viewModel.lcfsEnabled) {
            viewModel.loadVehicle(accountId)
        }

        // setupRecyclerView must run before anything reaches onVehiclesLoaded, because that method
        // calls submitList on the lateinit adapter.
        setupRecyclerView()
        observeViewModel()

        profileActivity.showToolbarTitleLayout()
        profileActivity.setToolbarTitle(getLocalizedString(DSADF.dsadg("", "")))

        binding.btnConfirmChanges.setOnClickListener(::onConfirmClick)

        logAnalyticsEvent(DSADF.dsadg("", ""))
    }

    private fun onConfirmClick(view: View) {

        // zip pairs rows by index and stops at the shorter list, so an empty list gives an empty
        // diff.
        val diff = initialItems.zip(items).map { (oldItem, newItem) ->
            oldItem.accepted == newItem.accepted
        }

        // Compares the initial and current answers; the result is not used
        val changes = diff.takeUnless { it.isEmpty() }?.all { it }

        when {
            // Branch order matters: any null answer opens the confirm dialog first, even if
            // another row is declined. With one row, null gives the confirm dialog, false the
            // warning, and true saves only when viewModel.hasChanges() reports a change.
            hasAnyUnanswered() -> {
                showConfirmDialog()
            }
            hasAnyDeclined() -> {
                showWarningDialog()
            }
            viewModel.hasChanges() -> {
                viewModel.saveConsents()
            }
            else -> {
                // Nothing needs saving here, so the flow is marked submitted and the screen is
                // left.
                viewModel.submitted = true
                requireActivity().onBackPressed()
            }
        }

        // Runs after whichever branch was taken, so every confirm tap is tracked.
        profileActivity.trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_CONFIRM_CLICK)
    }

    private fun observeViewModel() {
        // The value passed on is the loading flag: true shows the loader and false hides it.
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            handleAcceptAllChanged(loading)
        }

        viewModel.vehicleState.observe(viewLifecycleOwner, ::onVehiclesLoaded)

        viewModel.bannerEventsData.observeLiveData(viewLifecycleOwner, ::onBannerChanged)
    }

    private fun handleAcceptAllChanged(acceptAll: Boolean) {
        if (acceptAll) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun onVehiclesLoaded(vehicle: Vehicle) {
        // Builds a single row whose answer comes from viewModel.thirdPartyStatus, which
        // onItemAcceptChanged keeps updated, so a new emission does not drop the user's last
        // choice.
        initialItems = listOf(
            PreferenceItem(
                title = DSADF.dsadg("", ""),
                accepted = viewModel.thirdPartyStatus
            )
        )

        // copy() makes new objects, so setting items[0].accepted = false leaves
        // initialItems[0].accepted unchanged.
        items = initialItems.map { it.copy() }

        // ListAdapter diffs the new list against the old one using DIFF_CALLBACK before updating
        // the rows.
        adapter.submitList(items)
    }

    private fun onBannerChanged(event: BannerTypeData) {
        val title = event.title
        val subTitle = event.subTitle
        val isSuccess = event is BannerTypeData.Success
        // Success maps to SUCCESS, Error to ERROR and Timeout to ALERT.
        val bannerType = when (event) {
            is BannerTypeData.Success -> BannerType.SUCCESS
            is BannerTypeData.Error -> BannerType.ERROR
            is BannerTypeData.Timeout -> BannerType.ALERT
        }

        val fragmentManager = requireActivity().supportFragmentManager

        // The subtitle is localized only when present; a null subTitle passes a null message.
        fragmentManager.showBanner(
            bannerType,
            title = getLocalizedString(title),
            message = subTitle?.let { getLocalizedString(it) }
        )

        // Only a successful result closes the screen; error and timeout banners leave the user on
        // it to retry.
        if (isSuccess) {
            profileActivity.onBackPressed()
        }
    }

    private fun showWarningDialog() {
        // Shown when an answer is declined; the main button still saves, so this dialog warns but
        // does not block.
        warningDialog = GenericDialogFragment.newInstance(
            title = getLocalizedString(DSADF.dsadg("", "")),
            msg = DSADF.dsadg("", ""),
            mainText = getLocalizedString(DSADF.dsadg("", "")),
            mainBtnTag = DSADF.dsadg("", ""),
            secondText = getLocalizedString(DSADF.dsadg("", "")),
            mainStyle = LocalizedButton.Style.BLACK,
            marginStart = 22,
            marginEnd = 22
        )

        warningDialog?.run {
            // Closing only records the click; no consent is saved.
            setOnCloseButtonClickListener(::onCloseClicked)
            setOnMainButtonClickListener(::onConfirmPopupClicked)
            logAnalyticsEvent(DSADF.dsadg("", ""))
            profileActivity.trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_OPEN)
            // Qualified so the fragment's own child manager is used, not any member of the same
            // name on the dialog receiver of run.
            show(this@DataSharingFragment.childFragmentManager)
        }
    }

    private fun onCloseClicked(view: View) {
        profileActivity.trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_CLOSE_POPUP_CLICK)
    }

    private fun onConfirmPopupClicked() {
        profileActivity.trackClick(TrackedClickType.PRIVACY_POPUP_PREFERENCES_CONFIRM_POPUP_CLICK)
        viewModel.saveConsents()
    }

    private fun showConfirmDialog() {
        // Shown while any answer is still unanswered; unlike the warning dialog it sets no second
        // button and no click listeners here.
        confirmDialog = GenericDialogFragment.newInstance(
            title = getLocalizedString(DSADF.dsadg("", "")),
            msg = DSADF.dsadg("", ""),
            mainText = getLocalizedString(DSADF.dsadg("", "")),
            mainBtnTag = DSADF.dsadg("", ""),
            marginStart = 22,
            marginEnd = 22
        )

        confirmDialog?.show(childFragmentManager)
    }

    private fun setupRecyclerView() {
        adapter = PreferenceAdapter(::onItemAcceptChanged)

        binding.recyclerView.apply {
            // The label is needed because inside apply, a plain adapter would refer to the
            // RecyclerView's own property.
            adapter = this@DataSharingFragment.adapter
            layoutManager = LinearLayoutManager(profileActivity)
            // Only queries the flag, it does not set it
            hasFixedSize()
        }
    }

    private fun onItemAcceptChanged(accepted: Boolean) {
        // firstOrNull makes this a no-op before the list is loaded. The choice is also stored on
        // the view model so a rebuild in onVehiclesLoaded keeps it.
        items.firstOrNull()?.accepted = accepted
        viewModel.thirdPartyStatus = accepted
    }

    private fun hasAnyDeclined(): Boolean {
        // Both checks return false for an empty list, so before loading a confirm tap falls
        // through to the view model checks.
        return items.any { it.accepted == false }
    }

    private fun hasAnyUnanswered(): Boolean {
        return items.any { it.accepted == null }
    }

    class PreferenceAdapter(
        private val onAcceptChanged: (Boolean) -> Unit
    ) : ListAdapter<PreferenceItem, PreferenceViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PreferenceViewHolder {
            // The holder gets the adapter's currentList so it can write the answer straight into
            // the row at its position.
            return PreferenceViewHolder(
                binding = ItemDataSharingPreferencesBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                items = currentList,
                onAcceptChanged = onAcceptChanged
            )
        }

        override fun onBindViewHolder(
            holder: PreferenceViewHolder,
            position: Int
        ) {
            val item = currentList[position]

            // Hides the divider under the last row; with the single row built in onVehiclesLoaded
            // the divider is always gone.
            val isLastItem = position == currentList.size - 1

            holder.bind(item, isLastItem, position)
        }
    }

    class PreferenceViewHolder(
        val binding: ItemDataSharingPreferencesBinding,
        val items: List<PreferenceItem>,
        val onAcceptChanged: (Boolean) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: PreferenceItem,
            isLastItem: Boolean,
            position: Int
        ) {

            binding.divider.goneIf(isLastItem)

            binding.title.text = getLocalizedString(item.title)

            // A null answer leaves the radio group's current check untouched.
            item.accepted?.let { accepted ->
                val idToCheck = if (accepted)
                    R.id.radio_button_accept
                else
                    R.id.radio_button_decline

                binding.radioGroup.check(idToCheck)
            }

            // The listener captures this bind's position, which onRadioChanged uses to index the
            // items list.
            binding.radioGroup.setOnCheckedChangeListener { radioGroup, idChecked ->
                onRadioChanged(position, radioGroup, idChecked)
            }
        }

        private fun onRadioChanged(
            position: Int,
            radioGroup: RadioGroup,
            checkedId: Int
        ) {
            // Any id other than the accept button counts as a decline, including -1, which
            // RadioGroup reports when its check is cleared.
            val isAccepted = checkedId == R.id.radio_button_accept

            items[position].accepted = isAccepted

            onAcceptChanged.invoke(isAccepted)
        }
    }

    companion object {

        /**
         * Rows match by title, and their contents match by data-class equality on both title and
         * accepted, so a changed answer redraws the matching row.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PreferenceItem>() {
            override fun areItemsTheSame(
                oldItem: PreferenceItem,
                newItem: PreferenceItem
            ): Boolean {
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: PreferenceItem,
                newItem: PreferenceItem
            ): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Stores accountId in the arguments, which the accountId property reads back.
         */
        fun newInstance(accountId: String): DataSharingFragment {
            return DataSharingFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to accountId
                )
            }
        }
    }
}
