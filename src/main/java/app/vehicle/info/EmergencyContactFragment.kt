package app.vehicle.info

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.banner.populateSpinner
import app.base.BaseFragment
import app.util.capitalizeAndJoin
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.onEditTextFocusLost
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.emergencyContactNameRX
import com.fca.myconnect.utils.notificationContactNameRX
import com.fca.myconnect.utils.phoneRX
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentEmergencyContactUpdateBinding
import com.zaldetra.global.telrerio.model.EmergencyContactResponse
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

/**
 * EmergencyContactFragment is responsible for adding or updating an emergency contact.
 *
 * It provides functionality for validating the name and phone number entered by the user,
 * and storing the changes in the hosting activity.
 */
class EmergencyContactFragment : BaseFragment() {

    // Store the current emergency contact information.
    private var emergencyContact: EmergencyContactResponse? = null

    companion object {
        // Method to create a new instance of the EmergencyContactFragment.
        fun newInstance(): EmergencyContactFragment {
            return EmergencyContactFragment()
        }
    }

    // View binding, set in onCreateView.
    private var binding: FragmentEmergencyContactUpdateBinding? = null
    private val activity by lazy { getBaseActivity() as AccountProfileActivity }

    // `TextWatcher` instances for handling changes in the number and name fields
    private val numberWatcher: TextWatcher by lazy { NumberTextWatcher(this@EmergencyContactFragment) }
    private val nameWatcher: TextWatcher by lazy { NameTextWatcher(this@EmergencyContactFragment) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentEmergencyContactUpdateBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check if the emergency contact exists and set the values in the form if it does.
        emergencyContact =
            activity.otpViewModel.preferences?.emergencyContacts?.firstOrNull()

        setupCountrySpinner()

        emergencyContact?.let {
            val phoneNumber = activity.otpViewModel.parsePhoneNumber(it.phone)

            if (phoneNumber != null) {
                val countryIndex = activity.otpViewModel.findCountryIndexByDial(phoneNumber.countryCode)
                activity.updatePhoneRegion(phone = phoneNumber, index = countryIndex)
            }

            binding!!.emergencyInputEdit.setText(it.name)
            binding!!.emergencyNumber.setText(
                if (phoneNumber == null) {
                    DSADF.dsadg("", "")
                } else if(phoneNumber.isItalianLeadingZero){
                    "0${phoneNumber.nationalNumber}"
                }else{
                    phoneNumber.nationalNumber.toString()
                }
            )
        }

        binding!!.apply {
            emergencyInputEdit.setViewDescription(emergencyInputEdit.resources.getTextArray(R.array.V_M_030))
            //Add name text change observer
            emergencyInputEdit.addTextChangedListener(nameWatcher)
            //Add name validation listener
            emergencyTextInput.onEditTextFocusLost { validateName() }

            emergencyNumber.setViewDescription(emergencyNumber.resources.getTextArray(R.array.V_M_032))
            //Add number change observer
            emergencyNumber.addTextChangedListener(numberWatcher)
            //Add number validation listener
            numberTextInput.onEditTextFocusLost { validateNumber() }
        }

        setupToolbar()
    }

    private fun validateName() {
        // Check if the name matches the regex pattern for a valid emergency contact name
        val name = binding!!.emergencyInputEdit.text.toString()
        if (!emergencyContactNameRX.matches(name)) {
            binding!!.emergencyTextInput.isErrorEnabled = true
            binding!!.emergencyTextInput.error =
                if (hasMinLength(binding!!.emergencyTextInput.editText, 2)) {
                    DSADF.dsadg("", "").getLocalizedString()
                } else {
                    DSADF.dsadg("", "").getLocalizedString()
                }
        } else {
            // If valid
            binding!!.emergencyTextInput.isErrorEnabled = false
        }
    }

    private fun validateNumber() {
        // Check if the phone number matches the regex pattern for a valid phone number
        val text = binding!!.emergencyNumber.text.toString()
        if (!phoneRX.matches(text)) {
            binding!!.numberTextInput.isErrorEnabled = true
            binding!!.numberTextInput.error = if (hasMinLength(binding!!.numberTextInput.editText, 5)) {
                DSADF.dsadg("", "").getLocalizedString()
            } else {
                DSADF.dsadg("", "").getLocalizedString()
            }
        } else {
            // If valid
            binding!!.numberTextInput.isErrorEnabled = false
        }
    }

    private fun setupToolbar() {
        // Display the appropriate header text
        activity.showPinHeader(
            headerText = activity.resources.getTextArray(R.array.V_M_035).capitalizeAndJoin(),
            footerText = activity.resources.getTextArray(R.array.V_M_033).capitalizeAndJoin()
        )

        // Toolbar view initialization and setting up click listeners
        activity.findViewById<LocalizedTextView?>(R.id.toolbar_save)?.apply {
            this.text = DSADF.dsadg("", "").getLocalizedString()
            setOnClickListener { saveContact() }
        }

        activity.findViewById<LocalizedTextView?>(R.id.toolbar_title)?.setOnClickListener {
            goBack()
        }

        activity.findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.apply {
            gone()
        }

        activity.findViewById<LocalizedTextView?>(R.id.toolbar_title)?.apply {
            // Set the title text
            text = DSADF.dsadg("", "").getLocalizedString()
        }
    }

    override fun goBack() {
        activity.updatePreferenceInput = null
        super.goBack()
    }

    private fun saveContact() {
        validateName()
        validateNumber()

        val name = binding!!.emergencyInputEdit.text.toString()
        var phone = binding!!. emergencyNumber.text.toString()
        val countryIndex = binding!!.spinnerCountryCode.selectedItemPosition

        val namePass = notificationContactNameRX.matches(name) && name.isNotBlank()

        if (namePass) {
            when {
                phone.isBlank() -> {
                    activity.smsOptIn = true
                }
                // Invalid phone number
                !phoneRX.matches(phone) -> {
                    activity.emailOptIn = true
                    return
                }

                else -> {
                    //Format phone number
                    phone = activity.otpViewModel.formatPhoneNumber(
                            number = activity.otpViewModel.buildPhoneNumber(
                                dialIndex = countryIndex,
                                phone = phone
                            ),
                            plainFormat = PhoneNumberUtil.PhoneNumberFormat.E164
                    )
                }
            }

            val newContact = EmergencyContactResponse(
                // Set the name of the emergency contact
                name = name,
                // Set the phone number of the emergency contact
                phone = phone
            )

            activity.updatePreferenceInput = UpdatePreferenceInputRequest(
                emergencyContacts = listOf(newContact)
            )
            activity.updatePreferenceInput?.apply {
                language = activity.otpViewModel.preferences?.language
                licencePlateNumber = activity.otpViewModel.preferences?.licencePlateNumber
                unitPreferences = activity.otpViewModel.preferences?.unitPreferences
                nickName = DSADF.dsadg("", "")

                activity.supportFragmentManager.popBackStack()
            }
        }
    }
    /** Called by the name and number watchers when the user edits the contact. */
    fun onContactTextChanged() {
        updateSaveButtonVisibility()
    }

    private fun updateSaveButtonVisibility() {
        // If there is no emergency contact
        if (emergencyContact?.name == null ||
            // Or the user has changed the name
            !emergencyContact!!.name!!.equals(binding!!.emergencyInputEdit.text.toString(), true) ||
            // Or number
            !"${
                activity
                    .otpViewModel
                    .parsePhoneNumber(emergencyContact?.phone)
                    ?.nationalNumber
            }".equals(
                binding!!.emergencyNumber.text.toString(),
                true
            ) ||
            // Or phone prefix
            binding!!.spinnerCountryCode.selectedItemPosition !=
                activity.otpViewModel.findCountryIndexByCode()
        ) {
            // Display Save Button
            activity.findViewById<LocalizedTextView?>(R.id.toolbar_save)?.show()
        } else {
            // Hide
            activity.findViewById<LocalizedTextView?>(R.id.toolbar_save)?.gone()
        }
    }

    private fun setupCountrySpinner() {
        val countryIndex = activity.otpViewModel.findCountryIndexByCode()
        // Setup the country code spinner
        populateSpinner(binding!!.spinnerCountryCode, activity.otpViewModel.formatCountryLabels())

        // Ensure the EditText toggles the spinner on click
        binding!!.countryCodeLocalizedEditText.setOnClickListener {
            binding!!.spinnerCountryCode.performClick()
        }

        binding!!.spinnerCountryCode.setViewDescription(resources.getTextArray(R.array.V_M_031))

        // Set a listener to handle spinner item selection
        binding!!.spinnerCountryCode.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Set the text of the EditText view associated with the spinner to the selected country code
                    val countryIndex = if (position >= activity
                            .otpViewModel
                            .countryCodes
                            .size
                    ) {
                        activity.otpViewModel.countryCodes.last()
                    } else {
                        activity.otpViewModel.countryCodes[position]
                    }

                    val countryCodeText = String.format(
                        activity.otpViewModel.phoneFormat,
                        countryIndex.code!!.getLocalizedString(),
                        countryIndex.dial_code!!,
                    )
                    binding!!.countryCodeLocalizedEditText.setText(countryCodeText)
                    updateSaveButtonVisibility()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing
                }
            }
        // Set spinner selected item
        binding!!.spinnerCountryCode.setSelection(countryIndex)
    }

}
