/*
 * Lets the user pick a country from every `CountryRegistry.Countries` entry and then one of that
 * country's languages. On Next, both codes are written to two activity-scoped view models before
 * navigating. The country spinner drives the language spinner: each country selection rebuilds the
 * language adapter from that country's languages. The first selection comes from the account view
 * model's country, then from the code resolved by `EnrollmentViewModel2`, then from the first
 * entry. The next screen is the password step for a user who is not logged in, otherwise the EMEA
 * or the standard legal agreement.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.CountryLanguageDirections
import app.banner.LocaleSpinnerAdapter
import app.core.data.CountryRegistry
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.enrollment.viewmodel.EnrollmentViewModel3
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.view.LocalizedButton
import java.util.Locale

/**
 * Country and language of the account being created: they go to the registration
 * ([EnrollmentViewModel3.setCountryAndLanguage]) and to the legal documents' request ([EnrollmentViewModel2]).
 */
class EnrollmentCountryLanguageFragment : CallAgentFragment() {

    private val viewModel: EnrollmentViewModel3 by activityViewModels()
    private val enrViewModel: EnrollmentViewModel2 by activityViewModels()
    /**
     * Spinner positions index straight into this list, so the labels built from it and the lookups
     * in `onItemSelected` and `onNext` depend on it keeping the same order.
     */
    private val countries = CountryRegistry.Countries.entries

    private lateinit var countrySpinner: Spinner
    private lateinit var languageSpinner: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enrollment_country_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countrySpinner = view.findViewById(R.id.country_spinner)
        languageSpinner = view.findViewById(R.id.language_spinner)
        // Each label is the display name of a language-less `Locale` built from the entry's
        // country code, in the order of `countries`.
        countrySpinner.adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item_1,
            countries.map { Locale("", it.countryCode).displayCountry })
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Rebuilding the adapter here drops the language that was picked for the
                // previously selected country.
                showLanguages(countries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // The account view model's country wins over the resolved code. `findByCountryCode` yields
        // null when the code matches no entry, and the next line then falls back to the first
        // country.
        val current = CountryRegistry.Countries.findByCountryCode(viewModel.country ?: enrViewModel.resolveCountryCode())
        // The listener is attached before this selection, so choosing the initial country also
        // fills the language spinner.
        countrySpinner.setSelection(countries.indexOf(current ?: countries.first()))
        view.findViewById<LocalizedButton>(R.id.next_button).setOnClickListener { onNext() }
    }

    private fun showLanguages(country: CountryRegistry.Countries) {
        languageSpinner.adapter = LocaleSpinnerAdapter(country.languages, languageSpinner, FcaApplication.getInstance())
    }

    private fun onNext() {
        // `selectedItemPosition` indexes `countries` directly; the spinner's adapter was built
        // from that same list.
        val country = countries[countrySpinner.selectedItemPosition].countryCode
        // If no `Locale` is selected, for example for a country whose language list is empty, the
        // device's default language is used.
        val language = (languageSpinner.selectedItem as? Locale)?.language ?: Locale.getDefault().language
        viewModel.setCountryAndLanguage(country, language)
        // The same two codes are mirrored onto `EnrollmentViewModel2` before navigation starts.
        enrViewModel.regionTag = country
        enrViewModel.languageTag = language
        // The value is -1 when the host is not an `EnrollmentActivity`; it is passed on as is.
        val flowId = (activity as? EnrollmentActivity)?.flowId?.ordinal ?: -1
        navController.navigate(
            when {
                // The logged-in check comes first: a user without a session sets a password, with
                // `isTheRegistrationFlow` true, before any legal screen.
                !viewModel.session.isLoggedIn() ->
                    CountryLanguageDirections.openPasswordEnrollment(isTheRegistrationFlow = true, enrollmentFlowId = flowId)
                isEnrollmentVisibleEmea() -> CountryLanguageDirections.openEmeaLegalAgreement(flowId)
                else -> CountryLanguageDirections.openLegalAgreement(flowId)
            }
        )
    }
}
