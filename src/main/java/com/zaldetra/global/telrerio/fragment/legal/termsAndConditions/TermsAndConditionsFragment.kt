/*
 * Lists the legal documents passed in through navigation arguments, lets the user open any one of
 * them, and lets them accept all of them at once. Tapping a row asks the view model for that
 * document's terms. The view model's legalTerms LiveData then either navigates to an in-app detail
 * screen or opens the URL externally. Accepting submits the whole list, and the banner LiveData
 * reports the outcome, after which the host activity is closed. The loading LiveData shows or
 * hides the loader.
 */
package com.zaldetra.global.telrerio.fragment.legal.termsAndConditions

import app.base.BaseFragment
import app.banner.showNotificationBanner
import app.core.data.AnalyticsTracker
import app.core.data.CountryRegistry
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.legal.ui.nav.LegalNavigation
import app.util.getLocalizedString
import app.util.openUrl
import app.util.goneIf
import app.vehicle.viewmodel.VehicleLegalViewModel

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zaldetra.global.telrerio.activity.TermsAndConditionsActivity
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsBinding
import com.zaldetra.global.telrerio.databinding.ItemTermsAndConditionsListBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.DiscoveryLegalDocument
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.zaldetra.global.telrerio.utils.TrackedClickType

class TermsAndConditionsFragment : BaseFragment() {

    companion object {
        /**
         * Rows are identified only by documentType, so two entries with the same type count as the
         * same row during diffing.
         */
        @JvmField
        val DIFF_CALLBACK: DiffUtil.ItemCallback<DiscoveryLegalDocument> =
            object : DiffUtil.ItemCallback<DiscoveryLegalDocument>() {

                override fun areItemsTheSame(
                    oldItem: DiscoveryLegalDocument,
                    newItem: DiscoveryLegalDocument
                ): Boolean {
                    return oldItem.documentType == newItem.documentType
                }

                override fun areContentsTheSame(
                    oldItem: DiscoveryLegalDocument,
                    newItem: DiscoveryLegalDocument
                ): Boolean {
                    // Uses full equality, so a change to any field of a document rebinds its row.
                    return oldItem == newItem
                }
            }
    }

    lateinit var binding: FragmentTermsAndConditionsBinding

    /**
     * Holds the document most recently tapped in the list; it is set just before the terms request
     * is made.
     */
    var discoveryLegalDocument: DiscoveryLegalDocument? = null
    val viewModel: VehicleLegalViewModel by viewModels()

    val args: TermsAndConditionsFragmentArgs by navArgs()

    /**
     * Kept on the fragment rather than the view, so it outlives view recreation while this
     * fragment instance lives.
     */
    val documents: MutableList<DiscoveryLegalDocument> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTermsAndConditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setupRecyclerView(termsAdapter: TermsAdapter) {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TermsAndConditionsFragment.context)
            adapter = termsAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the list only while it is empty, so recreating the view on the same instance does
        // not append the arguments a second time. A null documents argument leaves the list empty.
        if (documents.isEmpty()) {
            documents.addAll(args.documents?.toList().orEmpty())
        }

        val adapter = TermsAdapter {
            discoveryLegalDocument = it
            viewModel.showTerms(it.documentType, it.level, it.countryCode)
        }
        // Submitted before the adapter is attached; ListAdapter diffs it against an empty list and
        // then inserts every row.
        adapter.submitList(documents)

        setupRecyclerView(adapter)

        val displayTextType =
            getLocalizedString(if (documents.size > 1) "" else "")
        // The view model derives the title text from all listed documents, and it is passed as a
        // format argument to the localized title.
        val displayTextTypeTitle =
            viewModel.buildDocumentTitles(documents)
        binding.apply {
            toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle("component_color").navigationBarColor)
            title.text = getLocalizedString("", displayTextTypeTitle)
            tcButtonAcceptAll.text = displayTextType
            // Tracks the click first, then submits every listed document, not only the ones the
            // user opened.
            tcButtonAcceptAll.setOnClickListener {
                hostActivity.trackClick(TrackedClickType.LEGAL_AGREEMENT_DOCUMENT_ACCEPT_CLICK)
                viewModel.submitProfile(docs = documents)
            }
        }

        setUpProgressView()
        setupObservers()
        AnalyticsTracker.logUbiAnalytics("legal-agreement:update")
    }

    fun setUpProgressView() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) showLoader() else hideLoader()
        }
    }

    private fun setupObservers() {
        // Terms without a URL are ignored entirely, including the tracking call. The tracking name
        // is the localized title lowercased with spaces turned into hyphens, for example "Privacy
        // Policy" becomes "privacy-policy". A missing titleId gives an empty name.
        observeLiveData(viewModel.legalTerms, viewLifecycleOwner) { data: LegalTerms ->
            val url = data.url ?: return@observeLiveData
            val title = data.titleId?.let {
                getLocalizedString(it)
                    ?.lowercase()
                    ?.replace(" ", "-")
            }
            hostActivity.trackClick(TrackedClickType.LEGAL_AGREEMENT_DOCUMENT_ITEM_CLICK, name = title.orEmpty())
            // The comparison is case-sensitive, so only the exact mode "BROWSER" opens the URL
            // externally. Any other mode, including "browser" or null, opens the in-app detail
            // screen.
            if (!"BROWSER".equals(data.mode, false)){
                gotoTermsAndConditionFragment(url, data.titleId.orEmpty())
            } else {
                openUrl(url)
            }
        }

        observeLiveData(viewModel.banner, viewLifecycleOwner) {
            // Every handled outcome closes the screen. ALERT and ERROR first show a banner through
            // the activity's fragment manager. Any other value is ignored.
            when (it) {
                BannerType.SUCCESS -> {
                    closeTnC()
                }
                BannerType.ALERT -> {
                    hostActivity.supportFragmentManager.showNotificationBanner(
                        BannerType.ALERT,
                        title = getLocalizedString(""),
                        message = getLocalizedString("")
                    )
                    closeTnC()
                }
                BannerType.ERROR -> {
                    hostActivity.supportFragmentManager.showNotificationBanner(
                        BannerType.ERROR,
                        getLocalizedString(""),
                        getLocalizedString("")
                    )
                    closeTnC()
                }
                else -> Unit
            }
        }
    }

    fun closeTnC() {
        // When the host is not a TermsAndConditionsActivity, nothing happens and the fragment
        // stays on screen.
        val activity = hostActivity as? TermsAndConditionsActivity
        activity?.let {
            // RESULT_OK is set for the alert and error outcomes as well as for success.
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    fun gotoTermsAndConditionFragment(url: String, titleId: String) {
        // Destructures a two-element list: the first element, market3, is the lowercased market,
        // and the second is the resolved country.
        val market = appSettings.userSettings().market
        // Falls back to the view model's country when the market has no mapping for it
        val (market3, country) = listOf(
            market.lowercase(),
            CountryRegistry.Countries.resolveCountry(
                appSettings.userSettings().market.lowercase(),
                viewModel.country.lowercase()
            ) ?: viewModel.country.lowercase()
        )

        // The title id is localized here for the detail screen. A missing id arrives as an empty
        // string.
        val title = getLocalizedString(titleId)
        findNavController().navigate(
            LegalNavigation.newOpenDocumentDetails(
                url, title, viewModel.brand, market3, country
            )
        )
    }

    /**
     * An inner class, so that view holders inflate with the fragment's layoutInflater.
     */
    inner class TermsAdapter(
        private val onItemClick: (DiscoveryLegalDocument) -> Unit
    ) : ListAdapter<DiscoveryLegalDocument, DocumentViewHolder>(
        DIFF_CALLBACK
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val binding =
                ItemTermsAndConditionsListBinding.inflate(layoutInflater, parent, false)
            return DocumentViewHolder(binding, onItemClick)
        }

        override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
            // Flags the final position so that its divider is hidden. With three items, position 2
            // is last.
            val isLastItem = position == itemCount - 1
            holder.bind(getItem(position), isLastItem)
        }
    }

    inner class DocumentViewHolder(
        val binding: ItemTermsAndConditionsListBinding,
        val onItemClick: (DiscoveryLegalDocument) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(document: DiscoveryLegalDocument, isLast: Boolean) {
            binding.apply {
                title.text = document.documentTitle
                // The listener is reassigned on every bind, so a recycled holder reports the
                // document currently bound to it.
                root.setOnClickListener { onItemClick.invoke(document) }
                divider.goneIf(isLast)
            }
        }
    }
}
