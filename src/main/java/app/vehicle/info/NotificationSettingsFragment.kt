/*
 * Shows one contact's notification preferences as a list of toggles and posts the chosen toggles
 * back to the server. create stores brand, contact type, contact id and model in the arguments,
 * onCreate reads them back, and onActivityCreated starts the preferences request whose result
 * onContactsLoaded turns into adapter rows. When a model is present, extra confirm and delete rows
 * are appended, and several exits run a caller block or call goBack once instead of calling goBack
 * twice. Saving reads the adapter's rows, keeps only known keys and posts them. The binding is
 * usable only between onCreateView and onDestroyView.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.NotificationSettingsFragmentBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.ContactPreferencesArray
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.model.NotificationSetting
import com.zaldetra.global.telrerio.model.NotificationSettings.Post
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.banner.showNotificationBanner
import app.core.data.GraphicStyleHelper
import app.ui.adapter.NotificationSettingsAdapter
import app.core.data.DebouncedClickListener
import app.util.beginTransitionOnParent
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.ConfigRegistry

class NotificationSettingsFragment : BaseFragment() {

    private var _binding: NotificationSettingsFragmentBinding? = null
    /**
     * Non-null view of the binding; reading it after onDestroyView has cleared the backing field
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * response is set only by create and passed on unchanged in onConfirmClick; model comes from
     * the arguments in onCreate, and whether it is null picks between the model flows and the
     * double goBack flows.
     */
    var response : NotificationContact.Get.Response? = null
    var model : NotificationContact.Get.Model? = null

    private lateinit var brand : String
    private lateinit var contactType : String
    private lateinit var contactId : String

    private val viewModel: ConfigRegistry by viewModels()
    /**
     * Replaced with a copy of the sorted rows each time contacts load.
     */
    var settings : List<NotificationSetting> = ArrayList()

    companion object {
        // Brand, type, id and model go into the arguments under the same keys that onCreate reads
        // back; model is read there with getSerializable.
        fun create(
            brand : String,
            contactType : String,
            contactId: String,
            model: NotificationContact.Get.Model?,
            response: NotificationContact.Get.Response?
        ): NotificationSettingsFragment {
            val fragment = NotificationSettingsFragment()
            fragment.response = response
            fragment.arguments = bundleOf(
                DSADF.dsadg("", "") to brand,
                DSADF.dsadg("", "") to contactType,
                DSADF.dsadg("", "") to contactId,
                DSADF.dsadg("", "") to model
            )
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes onCreate throw if any of these three arguments is absent.
        brand = requireArguments().getString(DSADF.dsadg("", ""))!!
        contactType = requireArguments().getString(DSADF.dsadg("", ""))!!
        contactId = requireArguments().getString(DSADF.dsadg("", ""))!!
        model =
            requireArguments().getSerializable(DSADF.dsadg("", "")) as NotificationContact.Get.Model?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = NotificationSettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showLoader()
        // Exactly one of the two callbacks receives the result, and both hide the loader shown
        // above.
        api.getContactPreferences(appSettings.accessToken, brand, ::onContactsLoaded, ::onContactsLoadError)
    }

    private fun onContactsLoaded(array: ContactPreferencesArray) {
        hideLoader()

        // The response can arrive after the fragment is detached, so rows are built only while it
        // is added.
        if(isAdded) {
            // Only a contact matching both id and type is used; with no match, only the model rows
            // described below are built.
            val contactPreference = array.contacts?.firstOrNull { (it?.contactId == contactId) && (it?.contactType == contactType) }

            val defaultText = DSADF.dsadg("", "")
            val notificationSettings = mutableListOf<NotificationSetting>()
            contactPreference?.notificationPreferences?.forEach {
                // A preference without a group falls back to a default key so the lookup below
                // still gets a string.
                val group = it?.group ?: DSADF.dsadg("", "")
                // Only settings with a configured value are shown
                if (isNotBlank(viewModel.getValueByKey(group)))
                    notificationSettings.add(NotificationSetting(group, viewModel.getValueByKey(group), defaultText, it?.enabled ?: false))
            }

            // Settings are ordered by the position of their key in the configured keys
            val priorities = viewModel.keys.withIndex().associate { it.value to it.index }

            var showDeleteButton = false

            // Sort position is the key's index in viewModel.keys: with keys [A, B, C], rows keyed
            // C and A become A, C; a key missing from the map gives null, which sortedBy places
            // first.
            val sortedSettings = notificationSettings.sortedBy { priorities[it.key] }.toMutableList()
                .apply {
                    // Rows appended here come after the sorted settings, so they always end the
                    // list.
                    val isNewContact = model != null

                    if (isNewContact) {
                        val addContactButton = run {
                            // The confirm row carries model and calls onConfirmClick.
                            NotificationSetting(DSADF.dsadg("", ""), DSADF.dsadg("", ""), defaultText, true, null, ::onConfirmClick, model)
                        }
                        add(addContactButton)

                        // A null isPrimary is treated like false, so the secondary contact config
                        // is used.
                        val contactConfig = if (model?.isPrimary == true) {
                            array.config?.primaryContact
                        } else {
                            array.config?.secondaryContact
                        }

                        // Without a config or its operation list, deletion counts as not allowed
                        // and no delete row is added.
                        val deleteContactAllowed = contactConfig?.operationsAllowed?.contains(DSADF.dsadg("", "")) ?: false

                        val removeContactButton = if (deleteContactAllowed) NotificationSetting(DSADF.dsadg("", ""), DSADF.dsadg("", ""), defaultText, true, ::onDeleteClick) else null
                        removeContactButton?.run   { add(this) }

                        // This second check feeds the adapter's delete flag; it stays false
                        // whenever model is null.
                        showDeleteButton = contactConfig?.operationsAllowed?.contains(DSADF.dsadg("", "")) ?: false
                    }
                }

            // Name capture defaults to off when the config is missing.
            val displayNamesAllowed = array.config?.nameCaptureAllowed ?: false

            binding.notificationSettingsRv.run {
                layoutManager = LinearLayoutManager(host)
                settings = sortedSettings.toMutableList()
                adapter = NotificationSettingsAdapter(sortedSettings, displayNamesAllowed, showDeleteButton)
            }
        }
    }

    private fun onConfirmClick(view : View) {
        // The model's locale is passed as is, possibly null; the profile screen opens only after
        // the save path runs its block.
        saveSettings(model?.locale)
        {
            val openFragment = NotificationProfileFragment
                .create(brand, model, response)

            host.openFragment(openFragment)
        }
    }

    private fun onDeleteClick(view : View) {
        deleteContact()
    }

    /**
     * A failed load shows no banner; it hides the loader and calls goBack twice.
     */
    private fun onContactsLoadError(error : VolleyError) {
        hideLoader()
        goBack()
        goBack()
    }

    private fun deleteContact() {
        showLoader()
        // Deletion uses the current vehicle's VIN with this contact id; success hides the loader
        // and calls goBack once.
        api.deleteNotificationContact(appSettings.accessToken, appSettings.vehicle.vin, contactId,
            ::onDeleteSuccess, ::onDeleteError)
    }

    private fun onDeleteSuccess(response : NotificationContact.Delete.Response) {
        hideLoader()
        goBack()
    }

    private fun onDeleteError(error : VolleyError) {
        hideLoader()
        // A timeout gets an alert banner and any other error an error banner, each with its own
        // localized texts; the screen stays open in both cases.
        if (error is TimeoutError) {
            host.supportFragmentManager.showNotificationBanner(
                bannerType = BannerType.ALERT,
                title = getLocalizedString(DSADF.dsadg("", "")),
                message = getLocalizedString(DSADF.dsadg("", ""))
            )
        } else {
            host.supportFragmentManager.showNotificationBanner(
                bannerType = BannerType.ERROR,
                title = getLocalizedString(DSADF.dsadg("", "")),
                message = getLocalizedString(DSADF.dsadg("", ""))
            )
        }
    }

    private fun setupToolbar() {
        // The cast throws ClassCastException if the fragment is hosted by another activity.
        val activity: AppCompatActivity = host as AccountProfileActivity
        activity.findViewById<LocalizedTextView>(R.id.toolbar_title)?.also { toolbarTitle ->
            toolbarTitle.show()
            toolbarTitle.text = getLocalizedString(DSADF.dsadg("", ""))
            toolbarTitle.setViewDescription(toolbarTitle.resources.getTextArray(R.array.V_M_035))
            toolbarTitle.setOnClickListener(::onToolbarTitleClick)
        }
        activity.findViewById<LocalizedTextView>(R.id.toolbar_save)?.also { toolbarSave ->
            toolbarSave.show()
            toolbarSave.text = getLocalizedString(DSADF.dsadg("", ""))
            toolbarSave.setViewDescription(toolbarSave.resources.getTextArray(R.array.V_M_046))
            // Save is enabled and recolored only when a model exists; otherwise it keeps whatever
            // state the activity last gave it.
            if (model != null) {
                toolbarSave.isEnabled = true
                toolbarSave.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
            }
            // Debouncing keeps quick repeated taps from starting overlapping saves.
            toolbarSave.setOnClickListener(DebouncedClickListener(::onSaveClick))
        }
        activity.findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.apply {
            beginTransitionOnParent(); gone()
        }
    }

    private fun onToolbarTitleClick(view: View) {
        // One goBack with a model and two without, the same counts used by the save and error
        // paths.
        if (model != null)
            goBack()
        else {
            goBack(); goBack()
        }
    }

    private fun onSaveClick(view: View) {
        // Unlike onConfirmClick, a missing model or locale falls back to a default locale here.
        saveSettings(model?.locale ?: DSADF.dsadg("", "")) { goBack() }
    }

    private fun saveSettings(locale : String?, block : () -> Unit) {
        showLoader()
        val adapter =
            binding.notificationSettingsRv.adapter as NotificationSettingsAdapter
        // The payload is built from the adapter's notifications, not from the settings field.
        val payload = adapter.notifications.toPreferencesPayload()

        // When no row's key is in viewModel.keys, no request is sent and the exits of a successful
        // save run directly.
        if (payload.isEmpty()) {
            hideLoader()
            if (model != null) {
                block()
                return
            }
            goBack()
            goBack()
            return
        }
        // One model holding the whole payload is sent, wrapped in a single-element list.
        val request =
            Post.Model(
                contactType = contactType,
                locale = locale,
                notificationPreferences = payload
            )

        api.postNotificationContactSetting(
            appSettings.accessToken, brand,
            contactId,
            Post.Request(listOf(request)),
            {
                onSaveSuccess(block, it)
            },
            ::onSaveError
        )
    }

    /**
     * Mirrors the empty-payload branch: with a model the caller's block runs, otherwise goBack is
     * called twice.
     */
    private fun onSaveSuccess(block : () -> Unit, value : String) {
        hideLoader()
        if (model != null) {
            block()
            return
        }
        goBack()
        goBack()
    }

    /**
     * The caller's block never runs on failure; after the banner the screen goes back once with a
     * model, twice without.
     */
    private fun onSaveError(error : VolleyError) {
        hideLoader()
        host.supportFragmentManager.showNotificationBanner(
            bannerType = BannerType.ERROR,
            title = getLocalizedString(DSADF.dsadg("", "")),
            message = getLocalizedString(DSADF.dsadg("", ""))
        )
        if (model != null) {
            goBack()
            return
        }
        goBack()
        goBack()
    }

    /**
     * Keeps the adapter's order and maps each known key to its checked flag: rows (A, true), (X,
     * false) with keys [A, B] give just (A, true).
     */
    private fun List<NotificationSetting>.toPreferencesPayload() : List<Post.Preferences> =
        mutableListOf<Post.Preferences>().apply {
            this@toPreferencesPayload.filter { viewModel.keys.contains(it.key) }
                .forEach { add(Post.Preferences(it.key, it.checked)) }
        }

}
