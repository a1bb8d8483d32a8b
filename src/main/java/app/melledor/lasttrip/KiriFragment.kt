/*
 * Shows a coins summary (total coins and coins from the last trip) in one of three layouts, chosen
 * from what the activity-scoped MelleDorViewModel publishes in kiriBevData: active subscription
 * with data, inactive subscription, or incomplete data. A second activity-scoped view model
 * supplies marketplace partners; the matching partner's logo fills the header image and its
 * deeplink is stored in kiriLink. Each layout's button reads kiriLink only when clicked, so the
 * two streams may arrive in either order. The close button either finishes the host activity or
 * pops the back stack, depending on the flag from createWithFlag.
 */
package app.melledor.lasttrip

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.StyledTextSpan
import app.data.repository.ApiResult
import app.util.getLocalizedString
import app.util.getOrNull
import app.util.openUrl
import app.vehicle.viewmodel.MarketplaceViewModel
import app.vehicle.viewmodel.MelleDorViewModel
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentKiriBinding
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.kiri.SubscriptionStatus
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

class KiriFragment : BaseFragment() {

    /**
     * Shared with the host activity and its other fragments, so the data observed here can outlive
     * this fragment's view.
     */
    val viewModel: MelleDorViewModel by activityViewModels()
    private val marketplaceViewModel: MarketplaceViewModel by activityViewModels()

    private var _binding: FragmentKiriBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the observers below use
     * viewLifecycleOwner, so their callbacks stop when the view is destroyed.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until a partner with a matching deeplink arrives. A later partner list without
     * one keeps the earlier value.
     */
    var kiriLink: String? = null

    /**
     * Resolved once, when the fragment object is constructed, not each time a state is drawn.
     */
    private val dimTextColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
    private val activeTextColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentKiriBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are registered after the binding exists, because their callbacks write to
        // views right away when the LiveData already holds a value.
        binding.closeKiri.setOnClickListener { onCloseClick(it) }

        observeMarketplace()
        observeKiriData()
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // With no arguments, for example from create(), the comparison with true gives false, so
        // the back stack is popped.
        val isActivity = arguments?.getBoolean(DSADF.dsadg("", "")) == true

        if (isActivity) {
            baseActivity.finish()
            // Called right after finish() so that the exit uses a slide-out-right animation and no
            // enter animation.
            baseActivity.overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
        } else {
            baseActivity.supportFragmentManager.popBackStack()
        }
    }

    private fun observeKiriData() {
        viewModel.kiriBevData.observe(viewLifecycleOwner) { kiriData ->
            when {
                // Example: timestamp 1000, totalCoins null, coinsVariation 3 takes this branch. A
                // null timestamp falls through to showNoDataState even when both coin values are
                // set, and so does a null kiriData.
                kiriData?.timestampMS != null
                        && (kiriData.coinsVariation != null || kiriData.totalCoins != null) -> {
                    // Timestamp e almeno un valore delle coins disponibili
                    if (kiriData.subscriptionStatus == SubscriptionStatus.On) {
                        showKiriWithCoins(kiriData)
                    } else {
                        // Abbonamento non attivo
                        showInactiveState()
                    }
                }
                else -> {
                    // Timestamp nullo oppure nessun valore delle coins
                    showNoDataState(kiriData)
                }
            }
        }
    }

    /**
     * Abbonamento attivo con dati disponibili: mostra le coins totali
     * e quelle dell'ultimo viaggio con opacità piena.
     */
    @SuppressLint("")
    fun showKiriWithCoins(kiriData: KiriBevData) {

        // If the value has a fraction, e.g. 12.9, toInt() drops it and "12" is shown. The null
        // branch is reached only when coinsVariation is set, because of the check in
        // observeKiriData.
        kiriData.totalCoins?.let { coins ->
            binding.kiriTotalCoins.text = coins.toInt().toString()
        } ?: run {
            binding.kiriTotalCoins.text = DSADF.dsadg("", "")
            binding.kiriDescription.text = getLocalizedString(DSADF.dsadg("", ""))
        }

        // Background normale + alpha attivo per total coins
        binding.kiriTotalCoinsContainer.setBackgroundResource(R.drawable.ic_background_kiri_total_coins)
        // The other two states set these containers to 0.5 alpha. The observer can fire again on
        // the same views, so full opacity must be restored here.
        binding.kiriTotalCoinsContainer.alpha = 1.0f

        // Background normale + alpha attivo per last trip
        binding.kiriLastTripContainer.setBackgroundResource(R.drawable.ic_background_kiri_last_trip)
        binding.kiriLastTripContainer.alpha = 1.0f

        // Last trip coins - usando SpannableStringBuilder
        binding.lastTripCoins.text = SpannedString(SpannableStringBuilder().apply {
            // The label keeps a trailing space before the value. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // each span from stretching over text appended after it.
            append("${getLocalizedString(DSADF.dsadg("", ""))} ",
                StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A missing variation falls back to a fixed string while the total may still be shown.
            append(kiriData.coinsVariation?.toInt()?.toString() ?: DSADF.dsadg("", ""),
                StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        // Button nero
        binding.kiriButton.apply {
            setStyle(LocalizedButton.Style.BLACK)
            setText(getLocalizedString(DSADF.dsadg("", "")))
            // Every state replaces the previous click listener; all three handlers end in
            // openKiriMarket.
            setOnClickListener { onCoinsButtonClick(it) }
        }
    }

    private fun onCoinsButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openKiriMarket()
    }

    /**
     * Abbonamento non attivo: stessa grafica con opacità al 50%
     * e colore dimmed per i valori.
     */
    @SuppressLint("")
    private fun showInactiveState() {
        // Only this state and the no-data state set the title; showKiriWithCoins leaves whatever
        // text the view already holds.
        binding.kiriTitle.text = getLocalizedString(DSADF.dsadg("", ""))

        // Valore con colore dimmed
        binding.kiriTotalCoins.apply {
            text = DSADF.dsadg("", "")
            // The colour persists on the view after this state is left, because no other state in
            // this class sets a text colour.
            setTextColor(dimTextColor)
        }

        // Background normale + alpha dimmato per total coins
        binding.kiriTotalCoinsContainer.apply {
            setBackgroundResource(R.drawable.ic_background_kiri_total_coins)
            alpha = 0.5f
        }

        // Background normale + alpha dimmato per last trip
        binding.kiriLastTripContainer.apply {
            setBackgroundResource(R.drawable.ic_background_kiri_last_trip)
            alpha = 0.5f
        }

        //Colore per TOTAL COINS (il testo è separato dal value)
        binding.kiriTotalCoinsLabel.setTextColor(dimTextColor)

        // Resetta last trip coins
        binding.lastTripCoins.text = SpannedString(SpannableStringBuilder().apply {
            append(getLocalizedString(DSADF.dsadg("", "")),
                StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(DSADF.dsadg("", ""), StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(DSADF.dsadg("", ""), StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        // Button nero semibold
        binding.kiriButton.apply {
            setStyle(LocalizedButton.Style.BLACK_SEMIBOLD)
            setText(getLocalizedString(DSADF.dsadg("", "")))
            setOnClickListener { onInactiveButtonClick(it) }
        }
    }

    private fun onInactiveButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openKiriMarket()
    }

    /**
     * Dati incompleti: i testi dipendono dalla presenza del timestamp,
     * i container sono mostrati con opacità al 50%.
     */
    @SuppressLint("")
    fun showNoDataState(kiriData: KiriBevData?) {
        binding.kiriTitle.text = getLocalizedString(DSADF.dsadg("", ""))

        val coinsText: String
        val descriptionText: String
        val lastTripValueText: String
        val buttonText: String
        // Two cases lead here: a timestamp with both coin values null, or a null timestamp
        // (including a null kiriData), which selects a different set of texts.
        if (kiriData?.timestampMS != null) {
            // Timestamp presente ma totalCoins e coinsVariation nulli
            coinsText = DSADF.dsadg("", "")
            descriptionText = getLocalizedString(DSADF.dsadg("", ""))
            lastTripValueText = DSADF.dsadg("", "")
            buttonText = getLocalizedString(DSADF.dsadg("", ""))
        } else {
            // Timestamp nullo
            coinsText = DSADF.dsadg("", "")
            descriptionText = getLocalizedString(DSADF.dsadg("", ""))
            lastTripValueText = DSADF.dsadg("", "")
            buttonText = getLocalizedString(DSADF.dsadg("", ""))
        }

        // Aggiorna views
        binding.kiriTotalCoins.text = coinsText
        binding.kiriDescription.text = descriptionText

        // Background normale + alpha dimmato per total coins
        binding.kiriTotalCoinsContainer.apply {
            setBackgroundResource(R.drawable.ic_background_kiri_total_coins)
            alpha = 0.5f
        }

        // Background normale + alpha dimmato per last trip
        binding.kiriLastTripContainer.apply {
            setBackgroundResource(R.drawable.ic_background_kiri_last_trip)
            alpha = 0.5f
        }

        // Last trip coins
        binding.lastTripCoins.text = SpannedString(SpannableStringBuilder().apply {
            append(getLocalizedString(DSADF.dsadg("", "")),
                StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(DSADF.dsadg("", ""), StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(lastTripValueText, StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        // Button nero semibold
        binding.kiriButton.apply {
            setStyle(LocalizedButton.Style.BLACK_SEMIBOLD)
            setText(buttonText)
            setOnClickListener { onNoDataButtonClick(it) }
        }
    }

    private fun onNoDataButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openKiriMarket()
    }

    private fun openKiriMarket() {
        // Clicking before the partner data supplies a link only logs to DebugLog and Logcat; the
        // user sees nothing happen.
        if (kiriLink.isNullOrEmpty()) {
            DebugLog.log("Kiri Link is empty: $kiriLink")
            Log.e("${FcaApplication.TAG}-Kiri", "Empty Kiri Link. Impossible to open Kiri Market. link: $kiriLink")
        } else {
            // kiriLink is a mutable property, so it is read again through let rather than
            // smart-cast after the check.
            kiriLink?.let { openUrl(it) }
        }
    }

    private fun observeMarketplace() {
        marketplaceViewModel.partnersResult.observe(viewLifecycleOwner) { partners ->
            handleMarketplaceState(partners)
        }
    }

    private fun handleMarketplaceState(partnersResult: ApiResult<Array<MarketplaceModel.MarketplacePartner>>?) {
        // A null result skips the loop; the loading state below is still handled.
        partnersResult?.getOrNull()?.forEach { partner ->

            // Image
            if (partner.partnerID == MarketplaceModel.Partner.KIRI_BEV.id) {
                // The stacked logo is formatted with the image format from the activity's app
                // configuration.
                val imageUrl = MarketplaceModel.getFormattedImageUrl(partner.partnerStackedLogo, baseActivity.appConfig().imageFormat())

                // The request is tied to this fragment's lifecycle. The same drawable serves as
                // placeholder and error image, so a failed load looks like one still in progress.
                Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.marketplace_error_placeholder)
                    .error(R.drawable.marketplace_error_placeholder)
                    .into(binding.kiriFragmentImage)

                // Link
                partner.customExtension
                    ?.deeplinks
                    ?.find { it.key == DSADF.dsadg("", "") }
                    ?.let { kiriLink = it.androidLink }
            }
        }

        // Loading state
        when (partnersResult) {
            // Runs after the loop on every emission, so the loader is shown only for Loading and
            // stopped for any other value, null included.
            ApiResult.Loading -> baseActivity.startPrimaryLoader()
            else -> baseActivity.stopPrimaryLoader()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that a destroyed view is not kept alive while the fragment
        // stays on the back stack.
        _binding = null
    }

    companion object {
        fun create(): KiriFragment = KiriFragment()

        /**
         * The flag is read back in onCloseClick; true makes the close button finish the host
         * activity instead of popping the back stack.
         */
        fun createWithFlag(isActivity: Boolean): KiriFragment {
            return KiriFragment().apply {
                arguments = bundleOf(DSADF.dsadg("", "") to isActivity)
            }
        }
    }
}
