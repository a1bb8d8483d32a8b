/*
 * Shows a list of legal menu entries and routes a tapped entry to an in-app screen, an external
 * URL or a PDF download. When the view is created, `viewModel.sections` feeds `populateRegions`,
 * which hands the entries to `setupRecycler`. `setupRecycler` keeps only the entries enabled in
 * the raw `region_configuration` JSON, maps them to labels and attaches a `LegalMenuAdapter`. A
 * tap goes through `onItemClick` to `createFragmentFor`, which either returns a fragment to open
 * or handles the entry itself and returns null. The privacy branch stores `legalTerms` and
 * `currentKey` first, because the PDF download in `regionViewModel` later calls back into
 * `getPendingFragment` or `openPdf` through LiveData observers.
 */
package app.legal.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.LegalMenuAdapter
import app.connect.mobile.core.extensions.buildPdfUrl
import app.util.localize
import app.util.localized
import app.util.openUrl
import app.util.replaceLocaleVariables
import app.base.BaseFragment
import app.geometry.DialogDefaults
import app.core.data.observeLiveData
import app.core.data.CountryRegistry
import app.core.data.Logger
import app.core.data.readRawResourceAsString
import app.connect.mobile.core.viewmodel.PdfDownloadViewModel
import app.legalterms.LegalTermsViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.LegalActivity
import com.zaldetra.global.telrerio.activity.PdfActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.PdfReaderFragmentArgs
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF

/**
 * Acts as its own adapter click listener, so every tap in the list goes through `onItemClick`.
 */
class LegalMenuFragment : BaseFragment(), LegalMenuAdapter.OnItemClickListener {


    /**
     * The cast runs only on first access, and `as` throws a ClassCastException if the host is not
     * a `LegalActivity`.
     */
    private val activityLazy = lazy { hostActivity() as LegalActivity }

    val legalActivity: LegalActivity get() = activityLazy.value

    /**
     * Both view models are scoped to this fragment; `regionViewModel` drives the PDF download, the
     * pending-fragment signal and the download loader.
     */
    val viewModel: LegalTermsViewModel by viewModels()
    val regionViewModel: PdfDownloadViewModel by viewModels()

    val shouldDisplayBackButton: Boolean = true
    val menuDescription: String = DSADF.dsadg("", "")


    /**
     * Written by the privacy branch of `createFragmentFor` and read later by `getPendingFragment`,
     * so it keeps the last privacy terms seen after the click returns.
     */
    protected var legalTerms: LegalTerms? = null

    
    /**
     * Key of the last tapped privacy entry, passed to `PrivacyWebFragment` when the pending
     * fragment is built.
     */
    private var currentKey: String = DSADF.dsadg("", "")

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the toolbar is refreshed each time this
        // fragment comes back to the front.
        legalActivity.updateToolbar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_legal_menu,
            container,
            false
        )
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        legalActivity.setBackButtonVisible(shouldDisplayBackButton)

        view.findViewById<LocalizedTextView>(R.id.legal_menu_description).text =
            menuDescription.localize()


        view.findViewById<LocalizedTextView>(R.id.tvAppVersion).text =
            DSADF.dsadg("", "").localized(
                DSADF.dsadg("", "")
            )

        // Both observers are bound to `viewLifecycleOwner`, so they stop with the view, and every
        // new `sections` value rebuilds the whole list.
        viewModel.loading.observe(viewLifecycleOwner) { onConnectionChanged(it) }
        viewModel.sections.observe(viewLifecycleOwner) { regionList ->
            populateRegions(view, regionList)
        }

        // Registered here rather than earlier because these observers also need
        // `viewLifecycleOwner`, which exists only once the view has been created.
        observeRegionData()
    }

    private fun onConnectionChanged(state: Boolean) {
        if (state) showLoader() else hideLoader()
    }

    /**
     * `toMutableList` copies the list, so the view model's own list is never changed by the add
     * below.
     */
    private fun populateRegions(view: View, regionList: List<String>) {
        val mutableList = regionList.toMutableList()

        if (hostActivity().connectivityChecker.isEnabled()) {
            // The `contains` check keeps a repeated `sections` emission from adding the same entry
            // twice.
            if (!mutableList.contains(DSADF.dsadg("", ""))) {
                mutableList.add(DSADF.dsadg("", ""))
            }
        }

        val recycler: RecyclerView = view.findViewById(R.id.legal_menu_rv)
        recycler.setupRecycler(mutableList)
    }


    /**
     * A null destination means the entry was already handled (URL opened, PDF requested) or had no
     * data, so nothing is pushed.
     */
    final override fun onItemClick(itemTitle: String, position: Int) {
        val destinationFragment = createFragmentFor(itemTitle)
        if (destinationFragment != null) {
            openFragment(destinationFragment)
        }
    }


    fun openFragment(fragment: BaseFragment) {
        hostActivity().openFragment(
            fragment,
            transition = DialogDefaults.defaultTransition()
        )
    }


    /**
     * Declared inside the fragment so it can reach `hostActivity`, `mapMenuLabel` and the fragment
     * as listener. The JSON is re-read and re-parsed on each call.
     */
    fun RecyclerView.setupRecycler(items: List<String>) {
        val json = readRawResourceAsString(FcaApplication.getInstance(), R.raw.region_configuration)
        val configuration = Gson().fromJson(json, JsonObject::class.java)

        val regionKey = DSADF.dsadg("", "")

        var regionFilter: JsonObject? = null

        // Tries the configuration paths one after another until a filter object is found
        try {
            // A missing key casts null to `JsonObject` and throws, as does a non-object value; the
            // catch logs it and leaves `regionFilter` null so the next attempt runs.
            val root = configuration.get(regionKey) as JsonObject
            val section = root.get(DSADF.dsadg("", "")) as JsonObject
            // The nullable cast lets a missing last key yield null instead of throwing, which also
            // triggers the fallback.
            regionFilter = section.get(DSADF.dsadg("", "")) as JsonObject?
        } catch (e: Exception) {
            Logger.logException(e)
        }


        if (regionFilter == null) {
            try {
                val root = configuration.get(regionKey) as JsonObject
                val section = root.get(DSADF.dsadg("", "")) as JsonObject
                regionFilter = section.get(DSADF.dsadg("", "")) as JsonObject?
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        if (regionFilter == null) {
            try {
                // The last attempt reads a different top-level key, with one level less nesting.
                val root = configuration.get(DSADF.dsadg("", "")) as JsonObject
                regionFilter = root.get(DSADF.dsadg("", "")) as JsonObject?
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        val finalItems = arrayListOf<String>()

        // If every attempt failed, `regionFilter` is null and the menu stays empty. An entry is
        // kept only when its value is boolean true, and list order is preserved. Example: items
        // [a, b, c] with filter {a: true, b: false} gives [label(a)].
        regionFilter?.let { filter ->
            items.forEach { item ->
                val isPresent = filter.get(item)?.asBoolean == true
                if (isPresent) {
                    finalItems.add(mapMenuLabel(item))
                }
            }
        }

        // `ArrayList.remove` drops only the first equal label and does nothing if the label is
        // absent.
        finalItems.remove(mapMenuLabel(DSADF.dsadg("", "")))

        // This is the same connectivity check `populateRegions` uses, so with it enabled four more
        // labels are dropped from the list.
        if (hostActivity().connectivityChecker.isEnabled()) {
            finalItems.remove(mapMenuLabel(DSADF.dsadg("", "")))
            finalItems.remove(mapMenuLabel(DSADF.dsadg("", "")))
            finalItems.remove(mapMenuLabel(DSADF.dsadg("", "")))
            finalItems.remove(mapMenuLabel(DSADF.dsadg("", "")))
        }

        layoutManager = LinearLayoutManager(context)

        val adapter = LegalMenuAdapter(finalItems, this@LegalMenuFragment)
        this.adapter = adapter
    }

    /**
     * Branches are compared top to bottom by string equality, and the first equal key wins; any
     * other value returns null.
     */
    fun createFragmentFor(rfcDest: String): BaseFragment? = when (rfcDest) {
        DSADF.dsadg("", "") -> LegalSettingsFragment()
        DSADF.dsadg("", "") -> LegalDocumentFragment(DSADF.dsadg("", ""), null)
        DSADF.dsadg("", "") -> {
            hostActivity().trackClick(TrackedClickType.LEGAL_LICENCES_CLICK, DSADF.dsadg("", ""))
            LicensesFragment(DSADF.dsadg("", ""), null)
        }
        DSADF.dsadg("", "") -> {
            // This reads the current LiveData value, which is null until loaded, giving only a
            // debug log. One mode opens the URL externally with lowercased locale values; any
            // other mode opens `LegalWebFragment` with market and language as stored.
            val data = viewModel.termsOfUse.value

            when {
                data?.url != null -> {
                    when (data.mode) {
                        DSADF.dsadg("", "") -> {
                            openUrl(
                                data.url.replaceLocaleVariables(
                                    viewModel.vehicleRfc(),
                                    viewModel.market.lowercase(),
                                    viewModel.language.lowercase(),
                                    true
                                )
                            )
                            null
                        }
                        else -> LegalWebFragment.newInstance(
                            data.url,
                            viewModel.vehicleRfc(),
                            viewModel.market,
                            viewModel.language,
                            rfcDest
                        )
                    }
                }
                else -> {
                    Logger.debug(DSADF.dsadg("", ""))
                    null
                }
            }
        }
        DSADF.dsadg("", "") -> {
            // Only the one external mode with a URL does anything, and this branch returns null in
            // every case.
            val data = viewModel.dataTerms.value

            if (data?.mode == DSADF.dsadg("", "") && data?.url != null) {
                openUrl(
                    data.url.replaceLocaleVariables(
                        viewModel.vehicleRfc().lowercase(),
                        viewModel.market.lowercase(),
                        viewModel.language.lowercase(),
                        true
                    )
                )
            } else {
                Logger.debug(DSADF.dsadg("", ""))
            }
            null
        }
        DSADF.dsadg("", "") -> {
            val data = viewModel.legalNotice.value
            val url = data?.url

            when {
                url != null -> {
                    // The click is tracked only when a URL exists, and the URL opens externally
                    // whatever its mode.
                    hostActivity().trackClick(TrackedClickType.LEGAL_IMPRINT_CLICK, DSADF.dsadg("", ""))

                    openUrl(
                        url.replaceLocaleVariables(
                            viewModel.vehicleRfc().lowercase(),
                            viewModel.market.lowercase(),
                            viewModel.language.lowercase(),
                            true
                        )
                    )
                    null
                }
                else -> {
                    Logger.debug(DSADF.dsadg("", ""))
                    null
                }
            }
        }
        DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
            // Both fields are stored before branching because `getPendingFragment` reads them,
            // both here and later from the `pendingFragment` observer. A PDF takes priority over a
            // URL; the PDF path returns null and continues through `observeRegionData`.
            legalTerms = viewModel.privacyTerms.value
            currentKey = rfcDest
            when {
                legalTerms?.pdf != null -> {
                    hostActivity().trackClick(TrackedClickType.LEGAL_PRIVACY_CLICK, DSADF.dsadg("", ""))


                    legalTerms?.pdf?.let { requestPdf(it) }
                    null
                }
                legalTerms?.url != null -> {
                    hostActivity().trackClick(TrackedClickType.LEGAL_PRIVACY_CLICK, DSADF.dsadg("", ""))
                    getPendingFragment()
                }
                else -> {
                    Logger.debug(DSADF.dsadg("", ""))
                    null
                }
            }
        }

        DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
            val data = viewModel.cookieTerms.value
            // The market comes from cached user settings rather than the view model. The language
            // is looked up for that market through `CountryRegistry`, falling back to the view
            // model language.
            val region = hostActivity().cacheManager.userSettings().market.lowercase()
            val market = hostActivity().cacheManager.userSettings().market.lowercase()
            val language = viewModel.language.lowercase()

            val country = CountryRegistry.Countries.findLanguage(
                market,
                language
            ) ?: viewModel.language.lowercase()

            // The destructuring sets `marketCode` to the cached market and `languageCode` to the
            // resolved language.
            val (marketCode, languageCode) = listOf(region, country)

            when {
                data?.url != null -> {
                    hostActivity().trackClick(TrackedClickType.LEGAL_NOTES_CLICK, DSADF.dsadg("", ""))
                    when (data.mode) {
                        DSADF.dsadg("", "") -> {
                            openUrl(
                                data.url.replaceLocaleVariables(
                                    viewModel.vehicleRfc(),
                                    marketCode,
                                    languageCode,
                                    true
                                )
                            )
                            null
                        }
                        else -> LegalWebFragment.newInstance(
                            data.url,
                            viewModel.vehicleRfc(),
                            marketCode,
                            languageCode,
                            rfcDest
                        )
                    }
                }
                else -> {
                    Logger.debug(DSADF.dsadg("", ""))
                    null
                }
            }
        }

        else -> {
            null
        }
    }

    private fun observeRegionData() {
        // The `pendingFragment` value is ignored; the fragment is rebuilt from `legalTerms` and
        // `currentKey`. `isDownloading` switches the loader on and off.
        observeLiveData(regionViewModel.pdfUri(), viewLifecycleOwner) { openPdf(it) }
        observeLiveData(regionViewModel.pendingFragment(), viewLifecycleOwner) { onPendingFragment() }
        regionViewModel.isDownloading().observe(viewLifecycleOwner) { onNavigationChanged(it) }
    }


    private fun openPdf(uri: Uri) {
        // The URI and the localized title are packed into the reader's navigation-args bundle,
        // which opens in a separate `PdfActivity`.
        val args: Bundle = PdfReaderFragmentArgs(
            pdfUrl = uri,
            title = DSADF.dsadg("", "").localize(),
        ).toBundle()
        startActivity(PdfActivity.createIntent(requireContext(), args))
    }

    private fun onPendingFragment() {
        getPendingFragment()?.let { openFragment(it) }
    }

    private fun onNavigationChanged(state: Boolean) {
        if (state) showLoader() else hideLoader()
    }


    /**
     * This returns null when there is no URL, or when the mode selects the external browser (the
     * URL is opened as a side effect). Otherwise it builds `PrivacyWebFragment` with market and
     * language not lowercased.
     */
    fun getPendingFragment(): BaseFragment? {
        val url: String? = legalTerms?.url
        if (url != null) {
            if (legalTerms?.mode == DSADF.dsadg("", "")) {
                openUrl(
                    url.replaceLocaleVariables(
                        viewModel.vehicleRfc(),
                        viewModel.market.lowercase(),
                        viewModel.language.lowercase(),
                        true
                    )
                )
                return null
            }

            return PrivacyWebFragment.newInstance(
                url,
                viewModel.vehicleRfc(),
                viewModel.market,
                viewModel.language,
                currentKey
            )
        }
        return null
    }


    private fun requestPdf(pdf: String) {
        // Market is uppercased and language lowercased, so market "it" with language "IT" becomes
        // "IT" and "it".
        val country = viewModel.market.uppercase()
        val language = viewModel.language.lowercase()

        val pdfUrl = pdf.buildPdfUrl(
            market = country,
            language = language,
            encode = true
        )

        // The file name is set first, then the download starts; progress and the result come back
        // through the observers in `observeRegionData`.
        regionViewModel.setFileName(DSADF.dsadg("", ""))
        regionViewModel.downloadPdf(pdfUrl)
    }

    /**
     * Keys are compared ignoring case, in order, and the first match wins. The last keyed branch
     * also needs connectivity enabled; otherwise that key falls through to the default label.
     */
    private fun mapMenuLabel(rfcDest: String): String {
        return when {
            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) -> getCloseLabel()
            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) -> {
                // The flag is true only when `vehicleRfc()` equals this exact value; the
                // comparison is case-sensitive.
                val isRfcToLanguage = viewModel.vehicleRfc() == DSADF.dsadg("", "")

                getLanguageLabel(isRfcToLanguage)
            }

            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) -> DSADF.dsadg("", "")
            rfcDest.equals(DSADF.dsadg("", ""), true) &&
                hostActivity().connectivityChecker.isEnabled() -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }

    fun getLanguageLabel(isRfcToLanguage: Boolean): String =
        DSADF.dsadg("", "")

    private fun getCloseLabel(): String = DSADF.dsadg("", "")
}
