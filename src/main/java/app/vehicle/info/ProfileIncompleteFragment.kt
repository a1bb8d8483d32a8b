/*
 * Shows a screen that asks the user to finish their profile, with a brand picker, a country picker
 * and a submit button that opens a legal-terms web page. The isCountry argument picks the title
 * and subtitle text. The country list is read on a background thread from a bundled region
 * configuration JSON and kept in the shared countries list, which runs in the same order as the
 * spinner rows. On submit, the selected row (or the default country and language when the picker
 * is hidden) is used to look up a terms URL, which is then opened with an intent.
 */
package app.vehicle.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.LegalTermsResolver
import app.core.data.readRawResourceAsString
import app.format.getLocaleFor
import app.util.applyTextSize
import app.util.getLocalizedString
import app.util.isVisible
import app.util.replaceLocaleVariables
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentProfileIncompleteBinding
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfileIncompleteFragment : BaseFragment() {
    private var _binding: FragmentProfileIncompleteBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Starting fallback, lowercased with Locale.US so it compares the same way as the lowercased
     * preference values that replace it in onCreate.
     */
    private var defaultLanguage = DSADF.dsadg("", "").lowercase(Locale.US)
    private var defaultCountry = DSADF.dsadg("", "")
        .lowercase(
            Locale.US
        )

    companion object {
        // Shared by every instance of the fragment, and cleared and refilled each time a country
        // adapter is built; index i holds the country code and language for spinner row i.
        val countries = ArrayList<StringPair>()
        // Stores the flag as an argument so it is kept when the fragment is recreated;
        // onViewCreated reads it back under the same key.
        fun newInstance(isCountry: Boolean = false) = ProfileIncompleteFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to isCountry)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs asynchronously and nothing orders it before onViewCreated, so code that reads the
        // defaults may see either the fallback or the stored preference. A null preferences object
        // or field keeps the current value.
        lifecycleScope.launch(Dispatchers.Default) {
            defaultLanguage = (FcaApplication.repository.getPreferencesSync()?.language ?: defaultLanguage).lowercase(Locale.US)
            defaultCountry = (FcaApplication.repository.getPreferencesSync()?.country ?: defaultCountry).lowercase(Locale.US)
        }
        // Sends one analytics action each time the fragment is created.
        AnalyticsTracker.trackAction(
            hostActivity, null, DSADF.dsadg("", ""),
            hashMapOf(
                DSADF.dsadg("", ""
                ) to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to DSADF.dsadg("", "")
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the fragment manager attaches the returned root itself.
        _binding = FragmentProfileIncompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read the argument
        val isCountry = requireArguments().get(DSADF.dsadg("", "")) as Boolean

        with(binding) {
            // Both the title and the subtitle switch between two localized strings on the same
            // isCountry flag.
            titleLabel.text = if (isCountry) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(
                DSADF.dsadg("", ""
                )
            )
            subtitleLabel.text = if (isCountry) getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                )
            ) else getLocalizedString(
                DSADF.dsadg("", ""
                )
            )
            // Brand spinner
            setupBrandSpinner()
            // The country spinner only starts loading here; its adapter arrives later on the UI
            // thread.
            setupCountrySpinner()
            setupSubmit()
        }
    }

    private fun setupBrandSpinner() {
        binding.brandsSpinner.apply {
            adapter = createBrandAdapter()
        }
    }

    private fun setupCountrySpinner() {
        binding.countrySpinner.apply {
            loadCountries()

            prompt = DSADF.dsadg("", "")
        }
    }

    private fun setupSubmit() {
        binding.submit.apply {
            applyTextSize(DSADF.dsadg("", ""))

            setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))

            getLocaleFor(DSADF.dsadg("", ""))

            background.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    GraphicStyleHelper.getGraphicStyle(
                        DSADF.dsadg("", ""
                        )
                    ).backgroundColor, BlendModeCompat.SRC_ATOP
                )
            )

            // When no terms URL is found, the click does nothing.
            setOnClickListener {
                resolveTermsUrl()?.let {
                    // Builds an intent from a fixed action with the URL as its data, then hands it
                    // to the system to open.
                    Intent(DSADF.dsadg("", "")).also { intent ->
                        intent.data = Uri.parse(it)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Uses the spinner position as an index into countries, so it depends on the two having been
     * filled in the same loop. For example, row 2 maps to countries[2].
     */
    private fun resolveTermsUrl(): String? {
        // Without a visible country picker the default country and language are used
        val pair =
            if (binding.countrySpinner.isVisible()) countries[binding.countrySpinner.selectedItemPosition] else StringPair(defaultCountry, defaultLanguage)
        val subMake = appSettings.vehicle.subMakeOrMake.lowercase()
        // The lookup is keyed by the vehicle's sdp value, the lowercased brand and the country
        // code. Its URL, if any, then has its locale placeholders filled in.
        return LegalTermsResolver.findLegalTerms(
            DSADF.dsadg("", ""),
            appSettings.vehicle.sdp,
            subMake,
            pair.first,
            sessionManager = appSettings
        )?.url?.let {
            it.replaceLocaleVariables(subMake.lowercase(), pair.first.lowercase(), pair.second.lowercase(), true)
        }
    }

    /**
     * Lowercases a configured value and matches it against known keys. A known key gives a single
     * brand entry, and any other value gives three.
     */
    private fun createBrandAdapter() = BrandAdapter(
        when (DSADF.dsadg("", "").lowercase(Locale.US)) {
            DSADF.dsadg(
                "",
                ""
            ) -> arrayListOf(
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                )
            )

            DSADF.dsadg(
                "",
                ""
            ) -> arrayListOf(getLocalizedString(DSADF.dsadg("", "")))

            DSADF.dsadg(
                "",
                ""
            ) -> arrayListOf(getLocalizedString(DSADF.dsadg("", "")))

            DSADF.dsadg(
                "",
                ""
            ) -> arrayListOf(getLocalizedString(DSADF.dsadg("", "")))

            else -> arrayListOf(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        }, FcaApplication.getInstance()
    )

    /**
     * Makes the country title, spinner and its container visible together.
     */
    private fun showCountryViews() {
        binding.countryTitle.show()
        binding.countrySpinner.show()
        binding.countrySpinnerView.show()
    }

    private fun loadCountries() {
        // Parsing runs on the IO dispatcher, but the adapter must be set through runOnUiThread
        // because views can only be changed on the main thread. A missing final array falls back
        // to an empty one, while a missing intermediate object makes the hard casts throw.
        GlobalScope.launch(Dispatchers.IO) {
            val countryArray: JsonArray = ((loadRegionConfiguration().get(DSADF.dsadg("", "")) as JsonObject)
                .get(DSADF.dsadg("", "")) as JsonObject).get(DSADF.dsadg("", "")) as? JsonArray
                ?: JsonArray()
            hostActivity.runOnUiThread {
                binding.countrySpinner.adapter = createCountryAdapter(countryArray)
            }
        }
    }

    private fun createCountryAdapter(countryArray: JsonArray) = CountryAdapter(
        arrayListOf<String>().apply {
            // With an empty array the adapter has no rows, countries is left as it was, and the
            // country views stay in their current state.
            if (countryArray.size() > 0) {
                DebugLog.log("@@@@@@@ Profile Incomplete Fragment " + defaultLanguage)

                DebugLog.log("@@@@@@@ Profile Incomplete Fragment " + defaultCountry)

                // Clearing first stops a rebuilt adapter from adding the same countries twice.
                countries.clear()
                countryArray.forEach {
                    val element = it as JsonObject
                    val countryCode = element.get(DSADF.dsadg("", "")).asString
                    val languageIso2 = element.get(DSADF.dsadg("", "")).asString
                    countries.add(StringPair(countryCode, languageIso2))

                    // The row label is the localized string for the entry's name, uppercased with
                    // Locale.ROOT so the result does not depend on the device locale.
                    add(
                        getLocalizedString(
                            element.get(DSADF.dsadg("", "")).asString.uppercase(
                                Locale.ROOT
                            )
                        )
                    )
                }
                // Codes are compared exactly against the lowercased default country. If any entry
                // matches, the picker stays hidden and resolveTermsUrl uses the defaults; if none
                // match, the picker is shown.
                val matchingCountries = ArrayList<StringPair>().apply {
                    countries.forEach {
                        if (it.first == defaultCountry) add(it)
                    }
                }
                if (matchingCountries.isEmpty()) showCountryViews()
            }
        }, FcaApplication.getInstance()
    )

    /**
     * True only when more than one country entry's language equals the lowercased language of the
     * locale that getLocaleFor returns.
     */
    private fun hasMultipleLanguageMatches() =
        ArrayList<StringPair>().apply {
            countries.forEach {
                if (it.second == getLocaleFor(DSADF.dsadg("", "")).language.lowercase(Locale.ROOT))
                    add(it)
            }
        }.size > 1

    /**
     * Reads the raw resource into a string and parses it with Gson. It blocks the calling thread,
     * which is why it is called from the IO coroutine.
     */
    private fun loadRegionConfiguration(): JsonObject {
        val s = readRawResourceAsString(FcaApplication.getInstance(), com.fca.myconnect.fiat.R.raw.region_configuration)
        return Gson().fromJson(s, JsonObject::class.java)
    }

    /**
     * Both adapters show plain strings in the simple_list_item_1 row layout and are built with the
     * application instance as their context.
     */
    class BrandAdapter(items: ArrayList<String>, context: FcaApplication) : ArrayAdapter<String>(context, R.layout.simple_list_item_1, items)
    class CountryAdapter(items: ArrayList<String>, context: FcaApplication) : ArrayAdapter<String>(context, R.layout.simple_list_item_1, items)
}
