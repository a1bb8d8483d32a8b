/*
 * Shows a form for first name, last name, email and a phone number split into country code and
 * local number inside an OverlayActivity, and sends the entered values through api.sendMap.
 * newInstance stores a map in the arguments, and onCreate reads it back into formData and
 * sourceId. onActivityCreated then sets up the host, prefills and locks the name and email fields
 * from a map nested in formData, fills the country spinner and attaches the listeners. Every text
 * change reruns revalidate, which enables submit only when all four fields hold text. binding is
 * usable only between onCreateView and onDestroyView, and overlayActivity is set in
 * onActivityCreated before onResume, onPause or a submit use it.
 */
package app.social.noaccount

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import androidx.core.os.bundleOf
import app.banner.populateSpinner
import app.base.BaseFragment
import app.core.data.readRawResourceAsString
import app.ui.base.FragmentCallbacks
import app.util.isNotBlank
import com.android.volley.Response
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginNoAccountBinding
import com.zaldetra.global.telrerio.model.CountryCode
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

class SocialLoginNoAccountFragment : BaseFragment(), OverlayActivity.BackPressListener, FragmentCallbacks {

    /**
     * Each key is used both by collectFormData when writing and by prefillFields when reading, so
     * a value prefilled under a key is sent back under the same key.
     */
    private val firstNameKey: String = DSADF.dsadg("", "")

    private val lastNameKey: String = DSADF.dsadg("", "")

    private val emailKey: String = DSADF.dsadg("", "")

    private val phoneKey: String = DSADF.dsadg("", "")

    /**
     * Replaced in onCreate by the argument map and read only by prefillFields; collectFormData
     * builds a separate map and does not write here.
     */
    private var formData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Passed unchanged to api.sendMap; it is null when newInstance got a null map or the map had
     * no entry under that key.
     */
    private var sourceId: String? = null

    var overlayActivity: OverlayActivity? = null

    private var _binding: FragmentSocialLoginNoAccountBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, including
     * from a listener that fires after the view is gone.
     */
    val binding: FragmentSocialLoginNoAccountBinding
        get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views so the fragment holds no view hierarchy between
        // onDestroyView and a later onCreateView.
        _binding = null
    }

    override fun onActivityCallback() {
    }

    override fun onBackIntercepted() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unchecked cast of whatever map newInstance put in the Bundle; the map must have survived
        // Bundle storage as a Serializable.
        formData = requireArguments().getSerializable(DSADF.dsadg("", "")) as MutableMap<String, Any?>
        sourceId = requireArguments().getString(DSADF.dsadg("", ""))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSocialLoginNoAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(state: Bundle?) {
        super.onActivityCreated(state)
        // The host must be an OverlayActivity or this cast throws ClassCastException; onResume,
        // onPause and submit all dereference this field afterwards.
        overlayActivity = hostActivity() as OverlayActivity
        overlayActivity!!.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity!!.setPendingState(this)
        // Runs before any text watcher exists, so the submit button starts in a state matching the
        // fields as they are at that moment.
        revalidate()
        prefillFields(formData)
        bindListeners()
    }

    fun bindListeners() {

        with(binding) {

            // Each of the four fields gets the same pair of behaviours: on focus the cursor jumps
            // to the end, on blur the text is replaced by StringUtils.removeSpace's result. An
            // empty field skips both.
            firstNameTitleText.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    val firstNameValue = firstNameTitleText.text
                    if (firstNameValue == null || firstNameValue.isEmpty()) {
                        return@OnFocusChangeListener
                    }
                    if (hasFocus) {
                        firstNameTitleText.setSelection(firstNameValue.length)
                    } else {
                        val formattedNameText = StringUtils.removeSpace(firstNameValue.toString())
                        // setText fires this field's text watcher, so revalidate runs again on the
                        // reformatted text.
                        firstNameTitleText.setText(formattedNameText)
                    }
                }

            firstNameTitleText.addTextChangedListener(textWatcher())

            lastNameTitleText.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    val lastNameValue = lastNameTitleText.text
                    if (lastNameValue == null || lastNameValue.isEmpty()) {
                        return@OnFocusChangeListener
                    }
                    if (hasFocus) {
                        lastNameTitleText.setSelection(lastNameValue.length)
                    } else {
                        val formattedLastNameValue = StringUtils.removeSpace(lastNameValue.toString())
                        lastNameTitleText.setText(formattedLastNameValue)
                    }
                }

            lastNameTitleText.addTextChangedListener(textWatcher())

            emailTitleTextSocial.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    val emailValue = emailTitleTextSocial.text
                    if (emailValue == null || emailValue.isEmpty()) {
                        return@OnFocusChangeListener
                    }
                    if (hasFocus) {
                        emailTitleTextSocial.setSelection(emailValue.length)
                    } else {
                        val formattedEmailValue = StringUtils.removeSpace(emailValue.toString())
                        emailTitleTextSocial.setText(formattedEmailValue)
                    }
                }

            emailTitleTextSocial.addTextChangedListener(textWatcher())

            phoneTitleText.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    val phoneValue = phoneTitleText.text
                    if (phoneValue == null || phoneValue.isEmpty()) {
                        return@OnFocusChangeListener
                    }
                    if (hasFocus) {
                        phoneTitleText.setSelection(phoneValue.length)
                    } else {
                        val formattedPhoneNumber = StringUtils.removeSpace(phoneValue.toString())
                        phoneTitleText.setText(formattedPhoneNumber)
                    }
                }

            phoneTitleText.addTextChangedListener(textWatcher())
            buttonSubmitNoSocial.setOnClickListener {
                // Disables the button for the duration of the request so a second tap cannot send
                // the form twice.
                buttonSubmitNoSocial.setLoading(true)

                api.sendMap(
                    collectFormData(), sourceId,
                    Response.Listener<String> {
                    },
                    Response.ErrorListener {
                        // The error's cause is read as an ApiException, and its errorName plus the
                        // error message go to routeAction; the button is then made clickable again
                        // so the user can resubmit.
                        overlayActivity!!.routeAction(
                            (it.cause as ApiException).errorName,
                            it.message
                        )
                        buttonSubmitNoSocial.setLoading(false)
                    }, overlayActivity!!
                )
            }
        }
    }

    /**
     * Returns a new watcher on each call, so every field has its own instance; only onTextChanged
     * does anything, rechecking the whole form on each keystroke.
     */
    fun textWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                revalidate()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        }
    }

    private fun revalidate() {
        with(binding) {

            // Because errorResId is always null here, each check reduces to non-empty text.
            // Whitespace counts as filled, so "  " enables submit.
            if (isFieldFilled(firstNameTitleText, null) &&
                isFieldFilled(lastNameTitleText, null) &&
                isFieldFilled(emailTitleTextSocial, null) &&
                isFieldFilled(phoneTitleText, null)
            ) {
                buttonSubmitNoSocial.enable()
            } else {
                buttonSubmitNoSocial.disable()
            }
        }
    }

    fun isFieldFilled(editText: EditText, errorResId: Int?): Boolean {
        // With errorResId null and text "" the result is false; with any non-null errorResId it is
        // true whatever the text.
        return (errorResId != null && true) || editText.text.isNotEmpty()
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume mark the host as disconnected and connected, so the state follows
        // the fragment's visibility.
        overlayActivity!!.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity!!.setConnected(true)
    }

    /**
     * Values are the fields' Editable objects, not copied Strings; the phone entry is a list of
     * two maps, country code first, then the local number.
     */
    fun collectFormData(): Map<String, Any?> {

        with(binding) {
            val firstName = firstNameTitleText.text
            val lastName = lastNameTitleText.text
            val mail = emailTitleTextSocial.text

            val homePhoneNumber = mutableListOf<Any>()

            // Prepare phone number object
            val selectedCountry = spinnerCountryCode.selectedItem as String
            // The text between two markers in the chosen item is taken: if the opening marker is
            // at index 3 and the closing one at 7, start is 4 and the substring spans indices 4 to
            // 6. A missing closing marker makes end -1 and substring throws.
            val start = selectedCountry.indexOf(DSADF.dsadg("", "")) + 1
            val end = selectedCountry.indexOf(DSADF.dsadg("", ""))
            val substring = selectedCountry.substring(start, end)

            // Each small map pairs a fixed entry with the live text of one field.
            val countryCode = mapOf(
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to countryCodeLocalizedEditText.text
            )

            val phone = mapOf(
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to phoneTitleText.text
            )

            homePhoneNumber.add(countryCode)
            homePhoneNumber.add(phone)

            // A local map that shadows the formData field; the field is left unchanged.
            val formData = mutableMapOf<String, Any?>()
            formData[firstNameKey] = firstName
            formData[lastNameKey] = lastName
            formData[emailKey] = mail
            formData[phoneKey] = homePhoneNumber
            return formData
        }
    }

    fun prefillFields(formData: Map<String, Any?>?) {
        with(binding) {
            // Prefill data sits in a map nested in the argument map; without it only the country
            // spinner is set up.
            if (formData != null && formData.containsKey(DSADF.dsadg("", ""))) {
                val request =
                    formData[DSADF.dsadg("", "")] as MutableMap<String, Any?>
                // The value is cast to String?, so a non-string value throws ClassCastException;
                // blank strings leave the field editable and empty.
                if (request.containsKey(firstNameKey) && request[firstNameKey] != null) {
                    val firstName = request[firstNameKey] as String?
                    if (isNotBlank(firstName)) {
                        firstNameTitleText.setText(firstName)
                        // Prefilled fields are locked and dimmed so the user cannot change values
                        // supplied by the caller. Phone is never prefilled.
                        firstNameTitleText.isEnabled = false
                        inputLayoutLastName.alpha = 0.4f
                        firstNameTitleText.alpha = 0.7f
                    }
                }

                if (request.containsKey(lastNameKey) && request[lastNameKey] != null) {
                    val lastName = request[lastNameKey] as String?
                    if (isNotBlank(lastName)) {
                        lastNameTitleText.setText(lastName)
                        lastNameTitleText.isEnabled = false
                        inputLayoutLastName.alpha = 0.4f
                        lastNameTitleText.alpha = 0.7f
                    }
                }

                if (request.containsKey(emailKey) && request[emailKey] != null) {
                    val email = request[emailKey] as String?
                    if (isNotBlank(email)) {
                        emailTitleTextSocial.setText(email)
                        emailTitleTextSocial.isEnabled = false
                        inputLayoutLastName.alpha = 0.4f
                        emailTitleTextSocial.alpha = 0.7f
                    }
                }
            }

            // Runs whether or not prefill data exists; if the resource parses to null the !!
            // throws.
            setupCountrySpinner(loadCountryCodes()!!)
        }
    }

    fun loadCountryCodes(): Array<CountryCode>? {

        // Parses the raw country_code resource with Gson into an array; Gson yields null for an
        // empty JSON string.
        val jsonString = readRawResourceAsString(FcaApplication.getInstance(), R.raw.country_code)

        val gson = Gson()
        return gson.fromJson<Array<CountryCode>>(jsonString, Array<CountryCode>::class.java)
    }

    fun setupCountrySpinner(countryCodes: Array<CountryCode>) {

        with(binding) {
            // Convert country codes array to list of strings
            val countryList = mutableListOf<String>()
            // Position 0 holds a leading entry that the selection listener ignores, so real
            // countries start at position 1.
            countryList.add(DSADF.dsadg("", ""))

            for (i in countryCodes.indices) {
                val countryCode = countryCodes[i]
                // Each item combines the code as resolved by StringUtils.getStringfromJson with
                // the dial code; the spinner's selection handlers later cut a value back out of
                // this text.
                val formattedItem = String.format(
                    DSADF.dsadg("", ""),
                    StringUtils.getStringfromJson(countryCode.code!!), countryCode.dial_code!!
                )
                countryList.add(formattedItem)
            }

            populateSpinner(spinnerCountryCode, countryList)
            // Tapping the country code field opens the spinner, so that field is filled only from
            // a selection.
            countryCodeLocalizedEditText.setOnClickListener { spinnerCountryCode.performClick() }
            spinnerCountryCode.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Skips the leading entry, leaving the country code field as it was.
                        if (position > 0) {
                            val selectedCode = parent.getItemAtPosition(position) as String
                            val start = selectedCode.indexOf(DSADF.dsadg("", "")) + 1
                            val end = selectedCode.indexOf(DSADF.dsadg("", ""))
                            val value = selectedCode.substring(start, end)
                            val imeMode = countryCodeLocalizedEditText.imeOptions
                            // The bitwise OR keeps existing IME options, so repeated selections
                            // add the flag only once.
                            countryCodeLocalizedEditText.imeOptions = imeMode or EditorInfo.IME_FLAG_NAVIGATE_NEXT
                            countryCodeLocalizedEditText.setText(value)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
        }
    }

    companion object Factory {

        /**
         * Stores the whole map and, separately, the string under one of its keys; that value must
         * be a String or null or the cast throws, and a null map yields a null sourceId.
         */
        fun newInstance(formData: Map<String, Any?>?): SocialLoginNoAccountFragment =
            SocialLoginNoAccountFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to formData,
                    DSADF.dsadg("", "") to formData?.get(DSADF.dsadg("", "")) as String?
                )
            }
    }
}

/** Submit button state while the form is sent: not clickable until the answer arrives. */
private fun MaterialButton.setLoading(loading: Boolean) {
    isEnabled = !loading
}

/**
 * enable and disable are called by revalidate to gate the submit button on the four fields.
 */
private fun View.enable() {
    isEnabled = true
}

private fun View.disable() {
    isEnabled = false
}
