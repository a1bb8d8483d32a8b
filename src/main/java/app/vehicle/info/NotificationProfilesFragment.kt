/*
 * Shows the notification contacts registered for one source and opens screens for editing a
 * contact or adding a new one. The source id comes in through the argument bundle built by
 * newInstance and is read once in onCreate. onResume shows the host's progress indicator, starts
 * the contact fetch and sets up the toolbar. The fetch then calls onContactsLoaded or
 * onContactsError, which hide the indicator and either fill the list, counter and add button or
 * leave the screen with a banner. The host is cast to AccountProfileActivity in several places, so
 * the fragment must be hosted by that activity.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.NotificationProfilesFragmentBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.geometry.DialogDefaults
import app.banner.showBanner
import app.ui.adapter.NotificationContactAdapter
import app.util.animateView
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.VehicleOrderViewModel

class NotificationProfilesFragment : BaseFragment(), NotificationContactAdapter.OnContactClickListener {

    private val viewModel: VehicleOrderViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed.
     */
    private var _binding: NotificationProfilesFragmentBinding? = null
    private lateinit var sourceId: String
    private var adapter: NotificationContactAdapter? = null

    /**
     * Throws NullPointerException whenever _binding is null, that is, before onCreateView or after
     * onDestroyView.
     */
    val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing or null argument fail when the fragment is created rather than
        // later at fetch time.
        sourceId = requireArguments().getString(DSADF.dsadg("", ""))!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = NotificationProfilesFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        (baseActivity() as AccountProfileActivity).setProgressVisible(true)

        // Runs on every resume, so returning from the settings or profile screen reloads the list.
        // The callbacks can arrive after the fragment is detached, which is why both check
        // isAdded.
        api
            .fetchNotificationContacts(
                appSettings.userId,
                sourceId,
                ::onContactsLoaded,
                ::onContactsError
            )

        setupToolbar()
    }

    private fun setupToolbar() {
        (baseActivity() as AccountProfileActivity).apply {
            // This screen has no save action, so the shared toolbar's save button is hidden.
            findViewById<LocalizedTextView>(R.id.toolbar_save)
                ?.gone()
                ?.animateView()

            findViewById<LocalizedTextView>(R.id.toolbar_title)?.apply {
                text = getLocalizedString(DSADF.dsadg("", ""))
                // Tapping the title and tapping the back arrow both go back.
                setOnClickListener { onBackPressed() }
            }

            findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.apply {
                show()
                setOnClickListener { onBackPressed() }
            }
        }
    }

    override fun onContactSelected(
        model: NotificationContact.Get.Model,
        position: Int,
        response: NotificationContact.Get.Response?
    ) {
        // A null contactType or contactId is replaced with a fallback string. The model and the
        // full response are both passed, so the settings screen also receives the config.
        baseActivity().openFragment(
            NotificationSettingsFragment.create(
                model.contactType ?: DSADF.dsadg("", ""),
                sourceId,
                model.contactId ?: DSADF.dsadg("", ""),
                model,
                response
            ),
            transition = DialogDefaults.defaultTransition()
        )
    }

    /**
     * Wired to the add button. It passes null as the second argument, where the edit path passes
     * contact details.
     */
    fun submitContacts(response: NotificationContact.Get.Response) {
        baseActivity().openFragment(
            NotificationProfileFragment.create(
                sourceId,
                null,
                response
            ),
            transition = DialogDefaults.defaultTransition()
        )
    }

    private fun onContactsLoaded(response: NotificationContact.Get.Response) {
        // Returns without hiding the progress indicator when the fragment is no longer added.
        if (!isAdded) return

        (baseActivity() as AccountProfileActivity).setProgressVisible(false)

        val contacts = response.contacts
        // A null or empty contact list draws nothing and shows an alert banner instead.
        if (!contacts.isNullOrEmpty()) {
            // In legacy mode, contacts whose contactType equals the looked-up string are dropped.
            // Otherwise every contact is shown.
            val visibleContacts = if ( viewModel.useLegacy ) {
                val filtered = mutableListOf<NotificationContact.Get.Model>()
                contacts.forEach {
                    if ( it.contactType != DSADF.dsadg("", "") ) {
                        filtered.add( it )
                    }
                }
                filtered
            }
            else {
                contacts
            }

            // sortedByDescending on a Boolean puts true first, and the sort is stable. For
            // example, [B(false), A(true), C(false)] becomes [A, B, C].
            visibleContacts
                .sortedByDescending { it.isPrimary }
                .also {
                    binding.addNewProfile?.apply {
                        val descriptions = resources
                            .getTextArray(R.array.V_M_049)

                        setViewDescription(descriptions)
                        setOnClickListener {
                            submitContacts(response)
                        }
                    }

                    // Name capture is allowed when the config or its flag is missing.
                    adapter = NotificationContactAdapter(
                        response
                            .config
                            ?.nameCaptureAllowed ?: true,
                        it,
                        this,
                        response
                    ).also { adapter ->
                        binding.profileDetailList?.apply {
                            layoutManager = LinearLayoutManager(context)
                            this.adapter = adapter
                        }
                    }

                    val primaryConfig = response.config?.primaryContact
                    val secondaryConfig = response.config?.secondaryContact

                    // The contacts are split by type into two groups, and each group is checked
                    // against its own config entry.
                    val primaryContacts = contacts.filter {
                        it.type == DSADF.dsadg("", "")
                    }

                    val secondaryContacts = contacts.filter {
                        it.type != DSADF.dsadg("", "")
                    }

                    // Both checks are always evaluated before deciding on the button
                    val canAddPrimary = viewModel.canSendNotification( primaryConfig, primaryContacts )
                    val canAddSecondary = viewModel.canSendNotification( secondaryConfig, secondaryContacts )

                    // The add button is hidden only when neither group can take another contact.
                    if (!canAddPrimary && !canAddSecondary) {
                        binding.addNewProfile.gone()
                    }
                    else {
                       binding.addNewProfile.show()
                    }
                }

            // When the primary config allows the looked-up operation, the total is its totalLimit,
            // or 0 if that is null. Otherwise it is the number of visible primary contacts. For
            // example, a limit of 3 plus one visible secondary contact whose config does not allow
            // the operation gives totalContacts 4.
            val totalPrimaryContacts = if ( response.config?.primaryContact
                    ?.operationsAllowed
                    ?.contains(DSADF.dsadg("", "")) ==
                true
            ) {
                response.config?.primaryContact?.totalLimit ?: 0
            }
            else {
                visibleContacts
                    .filter {
                        it.isPrimary
                    }
                    .size
            }

            val totalSecondaryContacts = if ( response.config?.secondaryContact
                    ?.operationsAllowed
                    ?.contains(DSADF.dsadg("", "")) ==
                true
            ) {
                response.config?.secondaryContact?.totalLimit ?: 0
            }
            else {
                visibleContacts
                    .filter {
                        !it.isPrimary
                    }
                    .size
            }

            // Only contacts that survived the legacy filter are counted as registered.
            val registeredContacts = visibleContacts.size
            val totalContacts = totalPrimaryContacts + totalSecondaryContacts

            // The counter text is filled in with the registered and total counts, for example 3
            // and 4.
            binding.notificationCounterLabel?.apply {
                text = getLocalizedString(
                    DSADF.dsadg("", ""),
                    registeredContacts,
                    totalContacts
                )
                // In legacy mode the text is still set, but the label is hidden.
                goneIf(viewModel.useLegacy)
            }
        }
        else {
            showBanner(
                baseActivity().supportFragmentManager,
                BannerType.ALERT,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        }
    }

    /**
     * The progress indicator is hidden and the screen is left first. The banner is then shown
     * through the activity's fragment manager, so it appears over whatever screen is revealed.
     */
    private fun onContactsError(error: VolleyError) {
        if (isAdded) {
            (baseActivity() as AccountProfileActivity).setProgressVisible(false)
            goBack()

            // A timeout gets an ALERT banner, and every other VolleyError gets an ERROR banner.
            if (error is TimeoutError) {
                showBanner(
                    baseActivity().supportFragmentManager,
                    BannerType.ALERT,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
            else {
                showBanner(
                    baseActivity().supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
        }
    }

    companion object {
        /**
         * The only way shown here to supply the argument that onCreate reads back as sourceId.
         */
        fun newInstance(sourceId: String) =
            NotificationProfilesFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to sourceId
                )
            }
    }
}
