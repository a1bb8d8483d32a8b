/*
 * Shows a form for creating or editing one vehicle notification contact, reached by email or by
 * phone. When the view is created, it picks edit or create mode from whether create() supplied a
 * contactModel. It then chooses the primary or secondary contact group and its config, and hides
 * the method chooser when a method's limit is reached. After that it wires the text watchers,
 * focus validators, the country-code spinner and a language spinner that is filled from vehicle
 * preferences. The first text change turns on live validation, so updateSaveState enables the
 * toolbar save button only while isFormValid passes. Saving builds the contact value and locale,
 * sends a PUT when editing or a POST when creating, and then navigates away.
 */
package app.vehicle.info

import app.core.android.main.activity.base.navigateToRoot
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.geometry.DialogDefaults
import app.banner.populateLocaleSpinner
import app.banner.populateSpinner
import app.banner.showNotificationBanner
import app.util.animateView
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.onEditTextFocusLost
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.CountryCodeProvider
import app.vehicle.viewmodel.VehicleOrderViewModel

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.notificationContactNameRX
import com.fca.myconnect.utils.phoneRX
import com.zaldetra.global.telrerio.databinding.NotificationProfilesCreateFragmentBinding
import com.zaldetra.global.telrerio.databinding.ToolbarMainBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.model.VehiclePreferenceList
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.xtn.seapsdk.DSADF

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.apache.commons.lang3.LocaleUtils
import org.apache.commons.text.WordUtils

/**
 * Form inputs arrive as plain properties that create() writes directly, not as fragment arguments.
 */
class NotificationProfileFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so every method that reads binding must run after that point.
     */
    lateinit var binding : NotificationProfilesCreateFragmentBinding
    /**
     * A non-null value means edit mode. It selects loadContactForEdit, the PUT request, the
     * toolbar label and the field prefill in onViewCreated.
     */
    var contactModel : NotificationContact.Get.Model? = null

    /**
     * Its contacts are counted both for the per-method limits and for numbering the default
     * contact name.
     */
    var contactResponse : NotificationContact.Get.Response? = null
    /**
     * Set to the primary or secondary config by loadContactForEdit or loadContactForCreate, and
     * that must happen before canAddSmsContact and canAddEmailContact read its limits.
     */
    var contactConfig : NotificationContact.Get.ContactConfig? = null

    /**
     * Indexed by the number of contacts already in the chosen group to build the default name
     * suffix. For example, with two existing contacts the character at index 2 is used.
     */
    val indexChars = DSADF.dsadg("", "")
    val disabledColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
    val enabledColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

    /**
     * Supplies countryCodes, dialCodeIndex and dialFormat for the country-code spinner and for
     * computeContactValue.
     */
    val viewModel : CountryCodeProvider by viewModels()
    val activityViewModel : VehicleOrderViewModel by activityViewModels()

    /**
     * Holds the key of the current contact method. Radio clicks or updateContactMethodVisibility
     * set it, isFormValid and computeContactValue branch on it, and it is sent in both requests.
     */
    var contactType = DSADF.dsadg("", "")
    /**
     * Starts true, and while it stays true updateSaveState does nothing. The first edit in any
     * watched field sets it to false for the rest of the screen's life.
     */
    var validationEnabled = true
    /**
     * Set by the load methods and compared in onViewCreated to choose the primary or secondary
     * default name.
     */
    var contactsFilter = DSADF.dsadg("","")

    /**
     * Lazy, so host() is first called on first use, once the fragment is attached.
     */
    private val phoneNumberUtil : PhoneNumberUtil by lazy { PhoneNumberUtil.createInstance(host()) }

    var vin = DSADF.dsadg("", "")

    /**
     * One watcher instance is shared by the name, email and phone fields.
     */
    private val textWatcher : TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validationEnabled = false
                updateSaveState()
            }
        }
    }

    companion object {
        fun create(
            vin: String,
            contactModel: NotificationContact.Get.Model? = null,
            contactResponse: NotificationContact.Get.Response?
        ): NotificationProfileFragment {
            // Fields are assigned after construction, so they must be set before the fragment's
            // view is created.
            val instance = NotificationProfileFragment()
            instance.vin = vin
            instance.contactModel = contactModel
            instance.contactResponse = contactResponse
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NotificationProfilesCreateFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the shared activity toolbar shows this screen's title and save
        // button again when the user returns.
        setupToolbar()
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading runs first so that contactConfig, contactsFilter and contactType are settled
        // before the listeners and the prefill below read them.
        with(binding) {
            /* If we are in edit mode */
            when {
                contactModel != null -> {
                    loadContactForEdit()
                }
                else -> {
                    loadContactForCreate()
                }
            }

            // Email mode hides the phone field and the country-code spinner, stores the email key
            // and rechecks the save button.
            radioEmail.setOnClickListener {
                profileInputLayoutSpinner.gone()
                profileCreationPhone.gone()
                profileCreationEmail.show()
                profileEmailText.show()

                contactType = DSADF.dsadg("", "")
                updateSaveState()

            }

            radioPhone.setOnClickListener {
                profileInputLayoutSpinner.show()
                profileCreationPhone.show()
                profileCreationEmail.gone()
                profileEmailText.gone()

                contactType = DSADF.dsadg("", "")
                updateSaveState()
            }

            profileNameText.apply {
                // The default name counts the existing contacts in the same group by isPrimary.
                // For example, a response with one primary contact yields "Primary Contact " plus
                // indexChars[1].
                if (contactsFilter == DSADF.dsadg("", "")) {
                    val list = arrayListOf<NotificationContact.Get.Model>()
                    contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.isPrimary }) }
                    this.setText("Primary Contact ${indexChars[list.size]}")
                } else {
                    val list = arrayListOf<NotificationContact.Get.Model>()
                    contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.isPrimary.not() }) }
                    this.setText("Secondary Contact ${indexChars[list.size]}")
                }
                // The watcher is attached after the default name is set, so that setText does not
                // turn on validation.
                addTextChangedListener(textWatcher)

                // When the field loses focus, removeSpaces is applied to the LocalizedEditText.
                onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    if (view is LocalizedEditText && hasFocus.not())
                        view.removeSpaces()
                }

                // The name error is shown only when focus leaves the field, not on every
                // keystroke.
                profileCreationName.onEditTextFocusLost {
                    validateName(binding.profileNameText.text.toString())
                }
            }

            profileEmailText.apply {
                onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    if (view is LocalizedEditText && hasFocus.not())
                        view.removeSpaces()
                }
                addTextChangedListener(textWatcher)
            }
            profilePhoneText.addTextChangedListener(textWatcher)

            profileCreationEmail.onEditTextFocusLost {
                validateEmail(binding.profileEmailText.text.toString())
            }

            profileCreationPhone.onEditTextFocusLost {
                validatePhone(binding.profilePhoneText.text.toString())
            }

            // Called without a dial code, it fills the spinner and installs its listener. This
            // must come before the dial-code call in the edit prefill below.
            setCountryCode()

            // The request is asynchronous, so the language spinner is filled later by
            // onPreferencesLoaded or onPreferencesError.
            loadVehiclePreferences()

            // Edit prefill. performClick runs the radio listeners, which set contactType and show
            // the matching fields. The setText calls fire the shared watcher, which enables
            // validation and computes the save state.
            contactModel?.let {
                profileNameText.setText(it.name)
                if(it.contactType == DSADF.dsadg("", "")) {
                    radioEmail.isChecked = true
                    radioEmail.performClick()
                    profileEmailText.setText(it.contact)
                }
                else if(it.contactType == DSADF.dsadg("", "")) {
                    radioPhone.isChecked = true
                    radioPhone.performClick()
                    // The stored contact is parsed with libphonenumber. The national number goes
                    // into the field, and the country code selects the spinner entry whose label
                    // ends with that code.
                    val phoneObj = phoneNumberUtil.parse(it.contact, DSADF.dsadg("", ""))
                    profilePhoneText.setText(phoneObj.nationalNumber.toString())
                    setCountryCode(phoneObj.countryCode.toString())
                }

                // An empty list lets the stored locale appear in the text field before preferences
                // load. indexOf on an empty list returns -1, so nothing is selected yet.
                setupLanguageSpinner(arrayListOf())
            }

            // In create mode, clicking the radio that matches contactType applies its visibility
            // and save state, including a type forced by updateContactMethodVisibility.
            if(contactModel == null) {
                if(contactType == DSADF.dsadg("","")) {
                    radioEmail.performClick()
                } else {
                    radioPhone.performClick()
                }
            }
        }
    }

    /**
     * When either method is unavailable, it hides the chooser and fixes contactType: the first key
     * if SMS is allowed, otherwise the second key, which also covers the case where neither is
     * allowed.
     */
    private fun updateContactMethodVisibility(canAddSmsContact: Boolean, canAddEmailContact: Boolean, contactConfig: NotificationContact.Get.ContactConfig?) {
        with(binding) {
            if(!canAddSmsContact || !canAddEmailContact) {
                profileContactMethod.gone()
                radioGroup.gone()
                contactType = if (canAddSmsContact) {
                    DSADF.dsadg("", "")
                } else {
                    DSADF.dsadg("", "")
                }
            }

            if (contactConfig?.localeUpdateAllowed == false)
                spinnerLanguageLayout.gone()

            if (contactResponse?.config?.nameCaptureAllowed == false)
                profileCreationName.gone()
        }

    }

    /**
     * Edit mode picks the group from the edited contact's type, and passes isEditMode as true so
     * the edited contact's own method is still allowed at the limit.
     */
    private fun loadContactForEdit() {
        val list = arrayListOf<NotificationContact.Get.Model>()
        if (contactModel?.type == DSADF.dsadg("", "")) {
            contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.type == DSADF.dsadg("", "") }) }
            contactConfig = contactResponse?.config?.primaryContact
            contactsFilter = DSADF.dsadg("","")
        } else {
            contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.type != DSADF.dsadg("", "") }) }
            contactConfig = contactResponse?.config?.secondaryContact
            contactsFilter = DSADF.dsadg("","")
        }
        val canAddSms = canAddSmsContact(list, true)
        val canAddEmail = canAddEmailContact(list, true)
        updateContactMethodVisibility(canAddSms, canAddEmail, contactConfig)
    }

    /**
     * Create mode uses the primary group when the primary config's operationsAllowed contains the
     * checked key, and the secondary group otherwise, with a null config included.
     */
    private fun loadContactForCreate() {
        val list = arrayListOf<NotificationContact.Get.Model>()
        if (contactResponse?.config?.primaryContact?.operationsAllowed?.contains(DSADF.dsadg("", "")) == true) {
            contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.type == DSADF.dsadg("", "") }) }
            contactConfig = contactResponse?.config?.primaryContact
            contactsFilter = DSADF.dsadg("","")
        } else {
            contactResponse?.contacts?.let { list.addAll(it.filter { x -> x.type != DSADF.dsadg("", "") }) }
            contactConfig = contactResponse?.config?.secondaryContact
            contactsFilter = DSADF.dsadg("","")
        }

        val canAddSms = canAddSmsContact(list, false)
        val canAddEmail = canAddEmailContact(list, false)
        updateContactMethodVisibility(canAddSms, canAddEmail, contactConfig)
    }

    /**
     * Always returns false when useLegacy is set. Otherwise it counts the matching contacts
     * against smsLimit, and a null limit allows the method. For example, with smsLimit 2 and two
     * such contacts, editing a contact of that type returns true and creating returns false.
     */
    fun canAddSmsContact(contacts : ArrayList<NotificationContact.Get.Model>, isEditMode: Boolean) : Boolean {
        val smsContacts = ArrayList(contacts.filter { it.contactType == DSADF.dsadg("", "") })

        if (activityViewModel.useLegacy) return false

        contactConfig?.smsLimit?.let {
            if (smsContacts.size >= it) {
                if (contactModel?.contactType == DSADF.dsadg("","") && isEditMode) {
                    return true
                }
                return false
            }
        }

        return true
    }

    /**
     * Uses the same limit rule as canAddSmsContact with emailLimit, but has no legacy check.
     */
    fun canAddEmailContact(contacts : ArrayList<NotificationContact.Get.Model>, isEditMode: Boolean) : Boolean {
        val emailContacts = ArrayList(contacts.filter { it.contactType == DSADF.dsadg("", "") })

        contactConfig?.emailLimit?.let {
            if (emailContacts.size >= it) {
                if (contactModel?.contactType == DSADF.dsadg("","") && isEditMode) {
                    return true
                }
                return false
            }
        }

        return true
    }

    @SuppressLint("")
    private fun setupToolbar() {
        // When the activity toolbar has no binding, nothing is set up.
        getToolbarBinding()?.run {
            with(toolbarTitle) {
                show()
                setViewDescription(resources.getTextArray(R.array.V_M_035))
                text = getLocalizedString(DSADF.dsadg("",""))
                setOnClickListener { goBack() }
            }

            with(toolbarSave) {
                show()
                // Save always starts disabled, and only setSaveEnabled, driven by updateSaveState,
                // enables it.
                isEnabled = false
                setTextColor(disabledColor)

                // The label and description differ between edit and create modes. Both click
                // handlers call saveContact with isPut equal to contactModel != null.
                if (contactModel != null) {
                    setViewDescription(resources.getTextArray(R.array.V_M_046))
                    text = getLocalizedString(DSADF.dsadg("",""))
                    setOnClickListener {
                        showLoader()
                        saveContact(contactModel != null)
                    }
                } else {
                    setViewDescription(resources.getTextArray(R.array.V_M_045))
                    text = getLocalizedString(DSADF.dsadg("",""))
                    setOnClickListener {
                        showLoader()
                        saveContact(contactModel != null)
                    }
                }
            }

            toolbarBackArrow.gone().animateView()
        }
    }

    private fun saveContact(isPut: Boolean) {

        // In edit mode the model is replaced with a copy whose locale comes from the spinner. The
        // cast assumes the spinner holds Locale items, as populateLocaleSpinner fills it.
        contactModel = contactModel?.let {
            val languageCode = (binding.spinnerLanguage.selectedItem as Locale).toLanguageTag()
            it.copy(locale = languageCode.replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
        }

        // The request is built and sent inside a coroutine launched in GlobalScope.
        GlobalScope.launch {

            // A null name is sent when name capture is disallowed, whatever the field holds.
            val contactName : String? = if (contactResponse?.config?.nameCaptureAllowed == false) null else binding.profileNameText.text.toString()

            // A locale is sent unless localeUpdateAllowed is explicitly false, so a null config or
            // flag counts as allowed.
            val locale : String? = if ( contactConfig?.localeUpdateAllowed != false) {
                val languageCode = (binding.spinnerLanguage.selectedItem as Locale).toLanguageTag()
               languageCode.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            } else null

            // PUT updates contactId. On both success and error the loader is hidden and goBack is
            // called twice, and the error path first shows an error banner.
            if (isPut) {
                api.putNotificationContact(appSettings.userId(),
                    vin,
                    contactModel?.contactId ?: DSADF.dsadg("", ""),
                    NotificationContact.Put.Request(
                        name = contactName,
                        locale = locale,
                        contact = computeContactValue(),
                        contactType = contactType
                    ),
                    {
                        hideLoader()
                        goBack()
                        goBack()
                    },
                    {
                        hideLoader()
                        showNotificationBanner(host().supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("","")), getLocalizedString(DSADF.dsadg("","")))
                        goBack()
                        goBack()
                    }
                )
            }
            else {
                // A successful POST replaces the stack with NotificationSettingsFragment for the
                // new contactId, while a failed POST shows a banner and goes back once.
                api.postNotificationContact(appSettings.userId(),
                    vin,
                    NotificationContact.Post.Request(
                       computeContactValue(),
                       contactType,
                        name = contactName,
                        locale = locale
                    ),
                    { success ->
                        hideLoader()
                        host().navigateToRoot(
                            NotificationSettingsFragment.create(contactType, vin, success.contactId, null, this@NotificationProfileFragment.contactResponse),
                            animations = DialogDefaults.defaultTransition()
                        )
                    },
                    {
                        hideLoader()
                        showNotificationBanner(host().supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("","")), getLocalizedString(DSADF.dsadg("","")))
                        goBack()
                    }
                )
            }
        }
    }

    /**
     * The button colour follows its enabled state so the two stay in step.
     */
    private fun setSaveEnabled(enabled: Boolean) {
        getToolbarBinding()?.run {
            with(toolbarSave) {
                isEnabled = enabled
                setTextColor(if (enabled) enabledColor else disabledColor)
            }
        }
    }

    /**
     * With a dial code, it selects each adapter entry whose label ends with "(+code)". For
     * example, "39" matches a label ending "(+39)", and if several entries match, the last one
     * stays selected.
     */
    private fun setCountryCode(byDialCode: String? = null) {
        with(binding) {
            if (byDialCode != null) {
                viewModel.countryCodes.let {
                    it.forEachIndexed { index, _ ->
                        if (spinnerCountryCode.adapter.getItem(index).toString().endsWith("(+$byDialCode)"))
                            spinnerCountryCode.setSelection(index, true)
                    }
                }
                return
            }

            populateSpinner(spinnerCountryCode, viewModel.dialCodeIndex)
            countryCodeLocalizedEditText.setOnClickListener { spinnerCountryCode.performClick() }
            spinnerCountryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    viewModel.countryCodes.let{
                        // Position 0 maps to countryCodes[0] and any other position n maps to n-1.
                        // For example, position 3 gives countryCodes[2], and an out-of-range index
                        // gives the last entry.
                        var index = position
                        if (index.times(1) != 0)
                            index = index.minus(1)
                        val countryCode = if(index < it.size) it[index] else it.last()
                        // computeContactValue later recovers the dial code by matching this exact
                        // formatted text. The !! on dial_code throws if it is null.
                        countryCodeLocalizedEditText.setText(String.format(viewModel.dialFormat, countryCode.name, countryCode.dial_code!!))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Nothing selected
                }
            }
        }
    }

    /**
     * A name must be non-blank and match notificationContactNameRX, a phone must be non-empty and
     * match phoneRX, and an email must be non-empty and match the regex read from a localized
     * string. Any other contactType checks only the name.
     */
    fun isFormValid(contactType: String, name: String, phone: String, email: String): Boolean {
        // Default validation : (Value && RegexTest)
        var isNameValid = notificationContactNameRX.matches(name) && name.isNotBlank()
        var isPhoneValid = phone.isNotEmpty() && phoneRX.matches(phone)
        var isEmailValid = email.isNotEmpty() && getLocalizedString(DSADF.dsadg("","")).toRegex().matches(email)

        /* If name capture is not allowed, the name is not validated */
        if (contactResponse?.config?.nameCaptureAllowed == false)
            isNameValid = true

        return when (contactType) {
            DSADF.dsadg("", "") -> isNameValid && isEmailValid
            DSADF.dsadg("", "") -> isNameValid && isPhoneValid
            else -> isNameValid
        }
    }

    private fun validatePhone(phone: String){
        with(binding.profileCreationPhone) {
            // The error is set on the TextInputLayout, and the message is chosen by hasMinLength
            // with 5.
            if (!phoneRX.matches(phone)) {
                error = when {
                    hasMinLength(editText, 5) -> getLocalizedString(DSADF.dsadg("",""))
                    else -> getLocalizedString(DSADF.dsadg("",""))
                }
                isErrorEnabled = true
            } else {
                error = null
                isErrorEnabled = false
            }
        }
    }

    private fun validateEmail(email: String){
        with(binding.profileCreationEmail) {
            // The email pattern is read from localized strings, just as in isFormValid.
            if (!getLocalizedString(DSADF.dsadg("","")).toRegex().matches(email)) {
                error = when {
                    hasMinLength(editText, 2) -> getLocalizedString(DSADF.dsadg("",""))
                    else -> getLocalizedString(DSADF.dsadg("",""))
                }
                isErrorEnabled = true
            } else {
                error = null
                isErrorEnabled = false
            }
        }
    }

    private fun validateName(name: String){
        // The name check is skipped when name capture is disallowed. Unlike isFormValid, it does
        // not test for blank input.
        val validName = notificationContactNameRX.matches(name) || contactResponse?.config?.nameCaptureAllowed == false
        with(binding.profileCreationName) {
            if (!validName) {
                error = when {
                    hasMinLength(editText, 2) -> getLocalizedString(DSADF.dsadg("",""))
                    else -> getLocalizedString(DSADF.dsadg("",""))
                }
                isErrorEnabled = true
            } else {
                error = null
                isErrorEnabled = false
            }
        }
    }

    /**
     * This does nothing until the first text change clears validationEnabled. The radio clicks
     * call it as well.
     */
    fun updateSaveState() {
        if (validationEnabled.not()) {
            // Get Values and Validate
            val name = binding.profileNameText.text.toString()
            val phone = binding.profilePhoneText.text.toString()
            val email = binding.profileEmailText.text.toString()

            val formValid = isFormValid(contactType, name, phone, email)
            setSaveEnabled(formValid)
        }
    }


    /**
     * Email returns the raw field text. Phone finds the country whose formatted label equals the
     * country text and prepends its dial_code: dial code d and number n give d followed by n, and
     * no match gives just n.
     */
    fun computeContactValue() : String {
        when (contactType) {
            DSADF.dsadg("","") -> {
                return binding.profileEmailText.text.toString()
            }
            DSADF.dsadg("","") -> {
                val countryCode = viewModel.countryCodes.firstOrNull {
                    binding.countryCodeLocalizedEditText.text.toString() == String.format(viewModel.dialFormat, it.name, it.dial_code)
                }
                val code = countryCode?.dial_code.orEmpty()
                return code + binding.profilePhoneText.text
            }
            else -> {
                return DSADF.dsadg("","")
            }
        }
    }

    private fun loadVehiclePreferences() {
        api.getVehiclePreference(
            appSettings.userId(),
            vin,
            ::onPreferencesLoaded,
            ::onPreferencesError)
    }

    private fun onPreferencesLoaded(preferences: VehiclePreferenceList) {
        // The matching preference values are turned into Locales after a string replace. A missing
        // key falls back to English only, while a present key with no values yields an empty list.
        val list = preferences.find { it.key == DSADF.dsadg("", "") }?.values?.map {
            Locale.forLanguageTag(
                it.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            )
        } ?: listOf(Locale.ENGLISH)
        setupLanguageSpinner(list)
    }

    private fun onPreferencesError(error: VolleyError) {
        // Any Volley error leaves English as the only choice.
        setupLanguageSpinner(listOf(Locale.ENGLISH))
    }

    /**
     * This can run twice, once with an empty list from the edit prefill and again with the
     * preferences. Each run refills the spinner and replaces its listener.
     */
    private fun setupLanguageSpinner(languages: List<Locale>) {
        with(binding) {
            spinnerLanguage.populateLocaleSpinner(languages)

            if (contactModel?.locale != null) {
                val selectedLocaleStr = contactModel?.locale?.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                val toLocale = LocaleUtils.toLocale(selectedLocaleStr)

                languageLocalizedEditText.setText(WordUtils.capitalize(toLocale.displayName))

                // The stored locale is selected only when an equal Locale is in the list.
                languages.indexOf(toLocale).let { if (it != -1) spinnerLanguage.setSelection(it, true) }
            }

            this.spinnerLanguage.isEnabled = true
            languageLocalizedEditText.apply {
                isEnabled = true

                if(!isEnabled)
                    setTextColor(disabledColor)
            }

            languageLocalizedEditText.setOnClickListener {
                spinnerLanguage.performClick()
            }

            spinnerLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // getOrNull keeps positions outside the list from throwing.
                    val selectedLocale = languages.getOrNull(position)
                    selectedLocale?.let {
                        languageLocalizedEditText.setText(WordUtils.capitalize(it.displayName))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Nothing selected
                }
            }
        }
    }

    /**
     * Reads the data binding of the activity's R.id.toolbar view, and returns null when that view
     * has no binding.
     */
    fun getToolbarBinding() : ToolbarMainBinding? {
        return DataBindingUtil.getBinding<ToolbarMainBinding>(host().findViewById(R.id.toolbar))
    }
}
