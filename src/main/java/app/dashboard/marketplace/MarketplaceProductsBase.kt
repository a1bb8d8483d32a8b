/*
 * Shows one partner's products in a list and sends a tap on a product to a web page, an in-app
 * screen, another app, an email client or the store. onViewCreated first works out whether loyalty
 * applies and, if so, refreshes enrollment. It then lets the subclass set up the toolbar, loads
 * the partner images and attaches a ProductAdapter. Next it merges the product result with
 * enrollment and loading state into one MarketplaceProductStatus, which drives the loader, the
 * error exit and the adapter's product array. ProductAdapter binds each row's title, status badge,
 * description and margins. Its view holders read the row position from a tag when a row is tapped,
 * log analytics, and then open the browser, the consent screen, handleProductClick or a
 * pending-info screen. Both view models are shared with the activity, and updateUrl writes a
 * chosen product link back to them.
 */
package app.dashboard.marketplace

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.trackClickEvent
import app.banner.normalizeText
import app.banner.showMarketplaceInfo
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.marketplace.navigation.MarketplaceDirections
import app.data.repository.ApiResult2
import app.format.getLocaleFor
import app.util.combineAll
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.isPackageInstalled
import app.util.isUrl
import app.util.isValidCode
import app.util.isValidName
import app.util.isValidPhone
import app.util.openInPackage
import app.util.openStoreOrUrl
import app.util.openUrl
import app.util.launchAppOrStore
import app.util.openUrlOrStore
import app.util.replaceSeparator
import app.util.replaceToken
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.JeepWaveViewModel
import app.vehicle.viewmodel.MarketplaceViewModel
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceEntryPoint
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.marketplace.MarketplaceProductsFragment
import com.zaldetra.global.telrerio.fragment.marketplace.base.MarketplaceProductStatus
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.MarketplaceModel.Partner
import com.zaldetra.global.telrerio.model.MarketplaceModel.PartnerProduct
import com.zaldetra.global.telrerio.model.MarketplaceModel.ProductStatus
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.ExpandableTextView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * Abstract: subclasses supply setupToolbar, which onViewCreated calls after loyalty state is reset
 * and before the images and the list are set up.
 */
abstract class MarketplaceProductsBase : BaseFragment() {

    /**
     * Scoped to the activity through activityViewModels, so partner, vin, productResult and url
     * are shared with other fragments of the same activity and are not created here.
     */
    internal val marketplaceViewModel: MarketplaceViewModel by activityViewModels()

    /**
     * Assigned in onViewCreated before the observers are registered, because the observer writes
     * adapter.products; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ProductAdapter

    /**
     * Set in onViewCreated to true only for the two loyalty partner ids; read by the status
     * mapping in setupProductObservers and by resetLoyaltyState.
     */
    var loyaltyActive = false

    /**
     * Also activity-scoped; its enrolled and loading streams feed the combined product status, and
     * its jeepWaveInfo is passed to the account-status screen.
     */
    val jeepWaveViewModel: JeepWaveViewModel by activityViewModels()

    abstract fun setupToolbar()

    /**
     * Finds the vehicle whose vin equals the view model's vin, falls back to
     * appSettings.currentVehicle() when none matches, and returns its sub-make or make normalised
     * with normalizeText; the adapter puts this name into product titles and descriptions through
     * replaceToken.
     */
    fun getVehicleMakeName(): String {
        val vinData = appSettings.vehicles.find { it.vin == marketplaceViewModel.vin }

        return (vinData ?: appSettings.currentVehicle()).subMakeOrMake.normalizeText()
    }

    /**
     * Lazy: the boolean extra is read from the hosting activity's intent on first use and then
     * cached, and requireActivity makes that first read throw if the fragment is detached. It
     * gates promo-notification logging and the CTA click event.
     */
    private val intentFlag by lazy {
        requireActivity().intent.getBooleanExtra(DSADF.dsadg("", ""), false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before resetLoyaltyState and before the observer lambda runs, since both
        // read it; a null partner makes both comparisons false.
        loyaltyActive = (marketplaceViewModel.partner?.partnerID == Partner.JEEPWAVE.id ||
                marketplaceViewModel.partner?.partnerID == Partner.WAGONEER_CLIENT_SERVICES.id)
        resetLoyaltyState()
        setupToolbar()
        loadPartnerImages()

        // Created before setupProductObservers because the observer assigns its products; the safe
        // call on the RecyclerView leaves the adapter unattached if the layout has no such view.
        adapter = ProductAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(host)
            it.adapter = adapter
        }

        setupProductObservers()
        setupInfoButton()
    }

    /**
     * Observers are wired only when productResult exists. Otherwise, for the public-charge partner
     * id, the list is hidden and the error block is shown, and any other partner gets neither.
     */
    private fun setupProductObservers() {
        if (marketplaceViewModel.productResult != null) {
            // combineAll merges the product result with the enrollment and loading streams and
            // maps each combination to a single status, evaluated again whenever any of the three
            // emits.
            combineAll(
                marketplaceViewModel.productResult!!,
                jeepWaveViewModel.enrolled,
                jeepWaveViewModel.loading
            ) {
                val (result, jeepWaveEnrolled, jeepWaveLoading) = it
                // A value that is not an ApiResult2 becomes null here, so every status check fails
                // and the else branch yields Unit.
                val productResult = result as? ApiResult2<*>
                when {
                    // Branch order sets priority: loading from either source wins over error, and
                    // error wins over success. Example: product SUCCESS, loyaltyActive true,
                    // enrolled null matches nothing and yields Unit, which stops the loader and
                    // leaves the list unchanged.
                    productResult?.status == ApiResult2.Status.LOADING || jeepWaveLoading == true -> MarketplaceProductStatus.LOADING
                    productResult?.status == ApiResult2.Status.ERROR -> MarketplaceProductStatus.ERROR
                    productResult?.status == ApiResult2.Status.SUCCESS && !loyaltyActive -> MarketplaceProductStatus.SUCCESS_NO_LOYALTY_PROGRAM
                    // With loyalty active, enrolled true shows every product and false goes to the
                    // filtered case; only a Boolean that is exactly true or false matches.
                    productResult?.status == ApiResult2.Status.SUCCESS && loyaltyActive && jeepWaveEnrolled == true -> MarketplaceProductStatus.SUCCESS_LOYALTY_PROGRAM_ACTIVE
                    productResult?.status == ApiResult2.Status.SUCCESS && loyaltyActive && jeepWaveEnrolled == false -> MarketplaceProductStatus.SUCCESS_LOYALTY_PROGRAM_NOT_ACTIVE
                    else -> Unit
                }
            }.observe(viewLifecycleOwner) { marketplaceProductStatus ->
                if (marketplaceProductStatus == MarketplaceProductStatus.LOADING) {
                    // The loader runs only for LOADING; every other value, including Unit, stops
                    // it.
                    host.startPrimaryLoader()
                } else {
                    host.stopPrimaryLoader()
                }

                if (marketplaceProductStatus == MarketplaceProductStatus.ERROR) {
                    // When the activity was started with this boolean extra, the fragment returns
                    // RESULT_CANCELED with an extra set to true and finishes the activity.
                    // Otherwise it pops itself off the navigation stack and shows an error banner.
                    if (requireActivity().intent.getBooleanExtra(DSADF.dsadg("", ""), false)) {
                        val intent = Intent()
                        intent.putExtra(DSADF.dsadg("", ""), true)
                        requireActivity().setResult(Activity.RESULT_CANCELED, intent)
                        requireActivity().finish()
                    } else {
                        findNavController().popBackStack()
                        showNotificationBanner(
                            manager = host.supportFragmentManager,
                            type = BannerType.ERROR,
                            title = DSADF.dsadg("", "").getLocalizedString(),
                            subtitle = DSADF.dsadg("", "").getLocalizedString(),
                        )
                    }
                } else if (marketplaceProductStatus == MarketplaceProductStatus.SUCCESS_NO_LOYALTY_PROGRAM || marketplaceProductStatus == MarketplaceProductStatus.SUCCESS_LOYALTY_PROGRAM_ACTIVE) {
                    // Shows the full list; notifyDataSetChanged rebinds every row, since the whole
                    // array is replaced.
                    adapter.products =
                        marketplaceViewModel.productResult?.value?.data?.productsList

                    adapter.notifyDataSetChanged()

                    // Promo-notification analytics fire on every successful emission while the
                    // cached intent flag is true, not once per screen.
                    if (intentFlag) {
                        AnalyticsTracker.logPromoNotification(DSADF.dsadg("", ""))
                    }
                } else if (marketplaceProductStatus == MarketplaceProductStatus.SUCCESS_LOYALTY_PROGRAM_NOT_ACTIVE) {
                    // Without active enrollment, products whose title equals either of two
                    // DSADF.dsadg values are dropped before display; a null product list leaves
                    // adapter.products null and the list empty.
                    adapter.products = marketplaceViewModel.productResult?.value?.data?.productsList
                        ?.filter {
                            it.productTitle != DSADF.dsadg("", "") &&
                                    it.productTitle != DSADF.dsadg("", "")
                        }
                        ?.toTypedArray()
                    adapter.notifyDataSetChanged()

                }
                // Runs after every emission, loading and error included. The first product whose
                // android link passes isValidCode is stored through updateUrl, or null when none
                // passes, and the account-status intent later reads it from
                // marketplaceViewModel.url.
                val firstAndroidUrl = marketplaceViewModel.productResult?.value?.data?.productsList?.firstOrNull {
                    isValidCode(it.productUrls.android)
                }?.productUrls?.android

                marketplaceViewModel.updateUrl(firstAndroidUrl)
            }
        } else if (marketplaceViewModel.partner?.partnerID == Partner.MASERATI_PUBLIC_CHARGE.id) {
            // The view? calls make this a no-op once the view is gone.
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.gone()
            view?.findViewById<ConstraintLayout>(R.id.marketplace_error_services)?.show()
        }
    }

    /**
     * Dispatches on the android link by the first check that matches: isUrl, then isValidName,
     * then isValidPhone, then a fallback that fires an intent and, on failure, turns to the
     * partner's app or store. Each branch records a click through trackClick before acting.
     */
    fun handleProductClick(product: PartnerProduct) {
        if (isUrl(product.productUrls.android)) {
            trackClick(DSADF.dsadg("", ""))
            try {
                // The partner id decides how the link is built. For the first listed partner id,
                // active products get an encrypted vin appended to the android link, while other
                // products get a key URL built from the web link. The second partner id routes the
                // link through resolveSsoUrl, and any other partner uses the link as it is.
                val recyclerViewUri = when (marketplaceViewModel.partner?.partnerID) {
                    Partner.GENERALI.id -> {
                        if (product.productStatus == ProductStatus.ACTIVE) {
                            marketplaceViewModel.appendEncryptedVin(
                                product.productUrls.android,
                                product.encryptionKeyParameter
                            )
                        } else {
                            marketplaceViewModel.buildKeyUrl(
                                product.productUrls.web,
                                product.encryptionKeyParameter
                            )
                        }
                    }
                    Partner.ESOLUTIONS_CHARGING.id -> {
                        marketplaceViewModel.resolveSsoUrl(product.productUrls.android)
                    }
                    else -> {
                        product.productUrls.android
                    }
                }.toUri().toString()

                // An exception while building or opening the link is logged under
                // MarketplaceProductsFragment's simple name, and the click then does nothing more.
                openUrl(recyclerViewUri)
            } catch (exception: Exception) {
                Log.e(MarketplaceProductsFragment::class.java.simpleName, Log.getStackTraceString(exception))
            }
        } else if (isValidName(product.productUrls.android)) {
            trackClick(DSADF.dsadg("", ""))

            // Drops the first eight characters and trims, so a 20-character link leaves its last
            // 12 characters without surrounding spaces. The result is compared with fixed codes to
            // pick a screen, and a code that matches none opens nothing.
            val code = product.productUrls.android.substring(8).trim()

            if (code == DSADF.dsadg("", "")) {

                val intent = Intent(context, VehicleFinderMapActivity2::class.java)
                // Starts the map activity with the integer extra 302 under a DSADF.dsadg key.
                intent.putExtra(DSADF.dsadg("", ""), 302)
                startActivity(intent)

            } else if (code == DSADF.dsadg("", "") || code == DSADF.dsadg("", "")) {
                // Either of two codes opens the service activity at the account-status entry
                // point, carrying the loyalty info and the url stored by updateUrl during
                // observation.
                val intent = ServiceAndMaintenanceActivity.createIntent(
                    host.applicationContext,
                    ServiceAndMaintenanceEntryPoint.JEEP_WAVE_ACCOUNT_STATUS
                )
                intent.putExtra(DSADF.dsadg("", ""), jeepWaveViewModel.jeepWaveInfo.value)
                intent.putExtra(DSADF.dsadg("", ""), marketplaceViewModel.url.value)
                host.startActivity(intent)
            }
        } else if (isValidPhone(product.productUrls.android)) {
            trackClick(DSADF.dsadg("", ""))
            // The same eight-character prefix is stripped as in the name branch, and the rest is
            // the address passed to both email intents.
            val emailAddress = product.productUrls.android.substring(8)
            DebugLog.d("Support Email Address >$emailAddress<")
            // openEmailClient returns false once it has started an activity. So this second
            // intent, which sets a type instead of data, is tried only when the first found no
            // handler or threw ActivityNotFoundException, and it too starts only if something
            // resolves it.
            if (openEmailClient(emailAddress)) {
                val emailIntent = Intent(DSADF.dsadg("", ""))
                emailIntent.type = DSADF.dsadg("", "")
                emailIntent.putExtra(DSADF.dsadg("", ""), arrayOf(emailAddress))
                if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(emailIntent)
                }
            }
        } else {
            // The partner's Android app id is read before the try, so the catch block can use it
            // too.
            val appId = marketplaceViewModel.partner?.customExtension?.appIds?.android

            try {
                // An empty link with a known app id opens that app or its store page and ends the
                // click here.
                if (product.productUrls.android.isEmpty() && !appId.isNullOrEmpty()) {
                    trackClick(DSADF.dsadg("", ""))
                    context.launchAppOrStore(appId)
                    return
                }
                if (isValidCode(product.productUrls.android)) {
                    trackClick(DSADF.dsadg("", ""))
                }
                // startActivity throws ActivityNotFoundException when nothing handles this intent,
                // which lands in the catch below.
                val browserIntent = Intent(DSADF.dsadg("", ""), product.productUrls.android.toUri())
                browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(browserIntent)
            } catch (e: Exception) {
                Log.e(MarketplaceProductsFragment::class.java.simpleName, Log.getStackTraceString(e))

                trackClick(DSADF.dsadg("", ""))
                // A null app id leaves isInstalled false and skips both branches, so only the log
                // line runs.
                var isInstalled = false

                if (appId != null) {
                    isInstalled = context.isPackageInstalled(appId)
                }
                // If the app is not installed, this opens the store and only logs its own failure.
                // If it is installed, the link goes to that package through openInPackage.
                if (appId != null && !isInstalled) {
                    try {
                        context.openStoreOrUrl(appId)
                    } catch (ex: Exception) {
                        Log.e(MarketplaceProductsFragment::class.java.simpleName, Log.getStackTraceString(ex))
                    }
                } else if (appId != null && isInstalled) {
                    context.openInPackage(product.productUrls.android, appId)
                }

                DebugLog.d("Tried to open partner app in store: $appId - App is installed: $isInstalled")
            }
        }
    }

    /**
     * Does nothing without a partner. Otherwise it sends the detail-page action event labelled
     * "marketplace-", partner id, colon and urlType, with the partner name as second category.
     * Example: id 7 and type T give "marketplace-7:T".
     */
    private fun trackClick(urlType: String) {
        marketplaceViewModel.partner?.let { partner ->
            host.trackClickEvent(
                TrackedClickType.MARKETPLACE_NEW_DETAIL_PAGE_SERVICE_ACTION,
                "marketplace-" + partner.partnerID +
                        ":$urlType", category2 = marketplaceViewModel.partnerName
            )
        }
    }

    /**
     * Builds an intent with a DSADF.dsadg action and data URI and the address array as an extra,
     * and starts it only if the package manager resolves a handler. Returns false after starting
     * it, and true when nothing resolved or ActivityNotFoundException was thrown;
     * handleProductClick takes true as the cue to try its typed intent.
     */
    fun openEmailClient(emailAddress: String): Boolean {
        try {
            val emailIntent = Intent(DSADF.dsadg("", ""))
            emailIntent.data = DSADF.dsadg("", "").toUri()
            emailIntent.putExtra(DSADF.dsadg("", ""), arrayOf(emailAddress))
            if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(emailIntent)
                return false
            }
        } catch (ignored: ActivityNotFoundException) {
        }
        return true
    }

    /**
     * The info button appears only when the partner has contextHelp. Its content description comes
     * from the V_MKT_011 array, and a tap opens the info dialog with that text.
     */
    private fun setupInfoButton() {
        view?.findViewById<View>(R.id.info_btn)?.let { infoButton ->
            val helpText = marketplaceViewModel.partner?.contextHelp
            if (helpText != null) {
                infoButton.setViewDescription(resources.getTextArray(R.array.V_MKT_011))
                infoButton.setOnClickListener {
                    showInfoDialog(helpText, it)
                }
                infoButton.show()
            } else {
                infoButton.gone()
            }
        }
    }

    /**
     * For the connected-service-management partner id the dialog name is the first product's
     * localized title; for others it is the partner name. Either falls back to a DSADF.dsadg value
     * when null.
     */
    private fun showInfoDialog(helpText: String, view: View) {
        requireActivity().showMarketplaceInfo(
            message = helpText.getLocalizedString(),
            name = if (marketplaceViewModel.partner?.partnerID == Partner.CONNECTED_SERVICE_MANAGEMENT.id) {
                marketplaceViewModel.productResult?.value?.data?.productsList?.firstOrNull()?.productTitle?.getLocalizedString()
                    ?: DSADF.dsadg("", "")
            } else {
                marketplaceViewModel.partnerName ?: DSADF.dsadg("", "")
            },
            logo = marketplaceViewModel.partner?.partnerStackedLogo,
            isScaleLarge = host.settingsHelper.isHighResolution(),
        )
    }

    /**
     * Holds the array the observer assigns, and a null array gives zero rows. It is an inner
     * class, so rows can reach the fragment's view models, host and navigation.
     */
    inner class ProductAdapter(
        var products: Array<PartnerProduct>? = null
    ) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
        /**
         * Property initialisers and init blocks run in the order they are declared: labelColor
         * first, then the margin block, then iconTint.
         */
        val labelColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

        /**
         * Listeners are attached once per holder, when it is created, not in onBindViewHolder; the
         * row position is read back from the status container's tag, which every bind sets.
         */
        inner class ProductViewHolder(val container: LinearLayout) : RecyclerView.ViewHolder(container) {

            init {
                val productDescriptionLabel = container.findViewById<ExpandableTextView>(R.id.product_desc_label)
                // Styles the expandable description once per holder with a parsed colour,
                // localized more and less labels, and the collapsed and expanded
                // content-description arrays.
                productDescriptionLabel.color = Color.parseColor(DSADF.dsadg("", ""))
                productDescriptionLabel.moreStr = DSADF.dsadg("", "").getLocalizedString()
                productDescriptionLabel.lessStr = DSADF.dsadg("", "").getLocalizedString()
                productDescriptionLabel.contentCollapsed = R.array.V_MKT_004
                productDescriptionLabel.contentExpanded = R.array.V_MKT_005

                val statusContainer = container.findViewById<LinearLayout>(R.id.status_container)
                statusContainer.setOnClickListener {
                    // The tag holds the position from the last bind, so a recycled holder acts on
                    // the product it currently shows; the cast throws if the tag was never set.
                    val position = it.tag as Int
                    products?.let { partnerProducts ->
                        val product = partnerProducts[position]
                        // The CTA event fires only when the activity was opened with the intent
                        // flag; the generic event below needs a partner name.
                        if (intentFlag) {
                            host.trackClickEvent(TrackedClickType.MARKETPLACE_CTA_CLICK)
                        }
                        // Generic tracking for any product click
                        val partnerName = marketplaceViewModel.partnerName
                        // Example: name N, title T, status ACTIVE and a link failing isValidCode
                        // give "marketplace-N:T-ACTIVE", and with no status the suffix is a
                        // DSADF.dsadg value. A link passing isValidCode gives
                        // "marketplace-N:click-to-call" and the call event type.
                        partnerName?.let { name ->
                            val urlType = if (isValidCode(product.productUrls.android)) {
                                // For call-to-action products, track differently
                                "marketplace-$name:click-to-call"
                            } else {
                                // For all other products, use the status if available
                                val statusSuffix = product.productStatus?.name?.let { "-$it" } ?: DSADF.dsadg("", "")
                                "marketplace-$name:${product.productTitle.getLocalizedString()}$statusSuffix"
                            }
                            host.trackClickEvent(
                                trackedClickType = if (isValidCode(product.productUrls.android)) {
                                    TrackedClickType.MARKETPLACE_PARTNER_CALL_PRODUCT_CLICK
                                } else {
                                    TrackedClickType.MARKETPLACE_PARTNER_GENERIC_PRODUCT_CLICK
                                },
                                category3 = urlType,
                                category2 = name
                            )
                        }
                        // The order of checks matters: SSO-capable products open the in-app
                        // browser with getProductLink and the destination domain, and skip the
                        // consent and status handling.
                        if (product.ssoCapable) {
                            trackClick(DSADF.dsadg("", ""))
                            findNavController().navigate(
                                MarketplaceDirections.openMarketplaceBrowser(
                                    url = marketplaceViewModel.getProductLink(product),
                                    product.destinationDomain
                                )
                            )
                            return@setOnClickListener
                        }

                        // When the partner needs consent and the loaded result shows none, the tap
                        // opens the consent screen instead. Products with a status get a key URL
                        // built from the web link, and the others get the raw android link.
                        if (marketplaceViewModel.partner?.isConsentApplicable == true && !marketplaceViewModel.productResult?.value?.data?.consent!!) {
                            val link = if (product.productStatus != null) {
                                val plainUrl = product.productUrls.web
                                val keyParam = product.encryptionKeyParameter

                                marketplaceViewModel.buildKeyUrl(plainUrl, keyParam)
                            } else {
                                product.productUrls.android
                            }
                            findNavController().navigate(
                                MarketplaceDirections.openMarketplaceConsent(
                                    link,
                                    true
                                )
                            )
                            return@setOnClickListener
                        }
                        // ACTIVE, PURCHASABLE or a missing status go through handleProductClick,
                        // and PENDING opens the marketplace info screen with three localized
                        // strings. EXPIRED, ACTIVATING and any other status do nothing beyond
                        // tracking.
                        if (product.productStatus == ProductStatus.ACTIVE
                            || product.productStatus == ProductStatus.PURCHASABLE
                            || product.productStatus == null
                        ) {
                            handleProductClick(product)
                        } else if (product.productStatus == ProductStatus.PENDING) {
                            trackClick(DSADF.dsadg("", ""))
                            findNavController().navigate(
                                MarketplaceDirections.openMarketplace(
                                    null,
                                    DSADF.dsadg("", "").getLocalizedString(),
                                    DSADF.dsadg("", "").getLocalizedString(),
                                    DSADF.dsadg("", "").getLocalizedString()
                                )
                            )
                            return@setOnClickListener
                        }
                    }
                }
            }
        }

        /**
         * Four margin variants, built once per adapter and picked per row in onBindViewHolder, so
         * the larger vertical margin appears only at the outer edges of the list.
         */
        val singleItemParams: LinearLayout.LayoutParams
        val middleItemParams: LinearLayout.LayoutParams
        val firstItemParams: LinearLayout.LayoutParams
        val lastItemParams: LinearLayout.LayoutParams

        init {
            this@MarketplaceProductsBase.run {
                // Dimensions are read through the application context, so building the adapter
                // does not rely on the fragment's own context.
                val resources = FcaApplication.getInstance().applicationContext.resources
                val verticalMargin = resources.getDimension(R.dimen.xxlarge).toInt()
                val horizontalMargin = resources.getDimension(R.dimen.mlarge).toInt()

                singleItemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                }

                // Middle rows take the horizontal margin on top and none at the bottom, so
                // neighbouring rows are one horizontal margin apart.
                middleItemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(horizontalMargin, horizontalMargin, horizontalMargin, 0)
                }

                firstItemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0)
                }

                lastItemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(horizontalMargin, horizontalMargin, horizontalMargin, verticalMargin)
                }
            }
        }

        val iconTint = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

        /**
         * Each row is a LinearLayout inflated from item_mp_product without attaching it; the cast
         * throws if the layout root is of another type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val position = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mp_product, parent, false) as LinearLayout
            return ProductViewHolder(position)
        }

        override fun getItemCount(): Int {
            return products?.size ?: 0
        }

        @SuppressLint("")
        override fun onBindViewHolder(holder: ProductViewHolder,
                                      position: Int) {
            val productStatusArrow = holder.container.findViewById<AppCompatImageView>(R.id.right_arrow)

            val productStatus = holder.container.findViewById<LinearLayout>(R.id.status_container)
            val productStatusLabel = holder.container.findViewById<LocalizedTextView>(R.id.product_status_label)
            val productStatusImg = holder.container.findViewById<AppCompatImageView>(R.id.product_status_image)

            val productDescriptionLabel = holder.container.findViewById<ExpandableTextView>(R.id.product_desc_label)
            val productNameLabel = holder.container.findViewById<LocalizedTextView>(R.id.product_name_label)

            // Views are recycled, so each bind first resets the tag, the arrow, the label colour
            // and the image filter; the status branches below then show and tint only what their
            // case needs.
            productStatus.tag = position
            productStatusArrow.gone()
            productStatusLabel.setTextColor(labelColor)
            productStatusImg.colorFilter = null

            products?.let { products ->
                val product = products[position]
                // The description is hidden for products whose title equals either of two
                // DSADF.dsadg values; the block at the end shows it again when a short description
                // exists.
                if (product.productTitle != DSADF.dsadg("", "") && product.productTitle != DSADF.dsadg("", "")) {
                    productDescriptionLabel.show()
                } else {
                    productDescriptionLabel.gone()
                }

                holder.container.run {
                    // The localized title has its token replaced by the vehicle name from
                    // getVehicleMakeName.
                    productNameLabel.text = product.productTitle.getLocalizedString().replaceToken(
                        getVehicleMakeName()
                    )

                    when (product.productStatus) {
                        // No status: call-to-action product
                        null -> {
                            // For these two partner ids the status image is hidden, and with no
                            // custom icon the arrow shows the link-out drawable instead.
                            val isPublicCharge = marketplaceViewModel.partner?.partnerID == Partner.MASERATI_PUBLIC_CHARGE.id
                            val isESolutionsProduct = marketplaceViewModel.partner?.partnerID == Partner.ESOLUTIONS_CHARGING.id

                            productStatusArrow.show()
                            productStatusImg.goneIf(isPublicCharge || isESolutionsProduct)

                            if (product.callToActionIcon == null) {
                                when {
                                    isPublicCharge || isESolutionsProduct -> {
                                        productStatusArrow.setImageResource(R.drawable.ic_direction_linkout)
                                    }

                                    // Without a custom icon, a call-to-action equal to a
                                    // DSADF.dsadg value gets the search drawable and any other
                                    // gets the open drawable; a custom icon is loaded with Glide
                                    // at the resolution from settingsHelper.
                                    product.callToAction == DSADF.dsadg("", "") -> {
                                        productStatusImg.setImageResource(R.drawable.ic_mp_product_search)
                                    }

                                    else -> {
                                        productStatusImg.setImageResource(R.drawable.ic_mp_product_open)
                                    }
                                }

                            } else {

                                Glide.with(holder.container)
                                    .load(
                                        MarketplaceModel.getFormattedImageUrl(
                                            product.callToActionIcon,
                                            host.settingsHelper.isHighResolution()
                                        )
                                    )
                                    .fitCenter()
                                    .into(productStatusImg)
                            }

                            // The tint applies to drawable and Glide icons alike; the content
                            // description is set only when call-to-action text exists.
                            productStatusImg.setColorFilter(iconTint)
                            productStatusLabel.text = product.callToAction?.getLocalizedString()

                            if (product.callToAction != null) {
                                product.callToAction?.getLocalizedString()?.let { status ->
                                    productStatus.setViewDescription(resources.getTextArray(R.array.V_MKT_006),
                                        status)
                                }
                            }
                            productStatusLabel.alpha = 1F
                        }

                        // Case: 'Expired'
                        ProductStatus.EXPIRED -> {
                            // Expired rows hide the image, keep the arrow hidden from the reset,
                            // and dim the label to half opacity.
                            productStatusImg.gone()
                            productStatusLabel.text = DSADF.dsadg("", "").getLocalizedString()
                            productStatus.setViewDescription(resources.getTextArray(R.array.V_MKT_006),
                                DSADF.dsadg("", "").getLocalizedString())
                            productStatusLabel.alpha = 0.5F
                        }

                        // Case: 'Active'
                        ProductStatus.ACTIVE -> {
                            productStatusArrow.show()
                            productStatusImg.show()
                            productStatusImg.setImageResource(R.drawable.ic_checkmark)
                            productStatusImg.setColorFilter(iconTint)
                            // The expiration date is parsed with a DSADF.dsadg pattern and locale,
                            // then reformatted in the device's short date style. A null date, an
                            // unparsable string or a null parse result lands in the catch, which
                            // shows the raw string or a DSADF.dsadg default.
                            val inputDateFormat =
                                SimpleDateFormat(DSADF.dsadg("", ""), getLocaleFor(DSADF.dsadg("", "")))
                            var dateLabel: String

                            try {
                                dateLabel =
                                    DateFormat.getDateInstance(DateFormat.SHORT)
                                        .format(inputDateFormat.parse(product.expirationDate!!)!!)
                            } catch (exception: Exception) {
                                dateLabel = product.expirationDate ?: DSADF.dsadg("", "")
                            }

                            // The formatted date is passed as the argument of the localized label
                            // string.
                            productStatusLabel.text = DSADF.dsadg("", "").getLocalizedString(dateLabel)
                            productStatus.setViewDescription(resources.getTextArray(R.array.V_MKT_006),
                                DSADF.dsadg("", "").getLocalizedString())
                            productStatusLabel.alpha = 1F
                        }

                        // Case: 'Activating'
                        // Case: 'Pending'
                        ProductStatus.ACTIVATING, ProductStatus.PENDING -> {
                            // In-progress rows show the progress drawable untinted, since the
                            // reset cleared the filter, keep the arrow hidden and dim the label.
                            productStatusImg.show()
                            productStatusImg.setImageResource(R.drawable.ic_mp_product__in_progress)
                            productStatusLabel.text =
                                DSADF.dsadg("", "").getLocalizedString()

                            productStatus.setViewDescription(resources.getTextArray(R.array.V_MKT_006),
                                DSADF.dsadg("", "").getLocalizedString())
                            productStatusLabel.alpha = 0.5F
                        }

                        // Any other status
                        else -> {
                            // Any remaining status shows the tinted wallet drawable, the arrow and
                            // a label at full opacity.
                            productStatusArrow.show()
                            productStatusImg.show()
                            productStatusImg.setImageResource(R.drawable.ic_mp_product_wallet)
                            productStatusImg.setColorFilter(iconTint)
                            productStatusLabel.text = DSADF.dsadg("", "").getLocalizedString()
                            productStatus.setViewDescription(resources.getTextArray(R.array.V_MKT_006),
                                DSADF.dsadg("", "").getLocalizedString())
                            productStatusLabel.alpha = 1F
                        }
                    }

                    // Margins by position: with three products, row 0 gets first, row 1 middle and
                    // row 2 last. A single product meets the first branch and gets both outer
                    // margins.
                    this.layoutParams = when {
                        position == 0 && position == products.size - 1 -> {
                            // single item
                            singleItemParams
                        }

                        position == products.size - 1 -> {
                            // last item in stack
                            lastItemParams
                        }

                        position == 0 -> {
                            // first item in stack
                            firstItemParams
                        }

                        else -> {
                            // all others
                            middleItemParams
                        }
                    }

                    // Product Description
                    val productDescription = products[position].productShortDescription

                    if (productDescription != null) {
                        // When the android link passes isValidPhone, its text after the first
                        // eight characters is the number given to replaceSeparator; otherwise a
                        // DSADF.dsadg default is used.
                        val phoneNumber = products[position].productUrls.android.takeIf { it.isNotBlank() && isValidPhone(it) }?.substring(8)
                            ?: DSADF.dsadg("", "")
                        productDescriptionLabel.setSpannable(
                            productDescription.getLocalizedString()
                                .replaceToken(getVehicleMakeName())
                                .replaceSeparator(phoneNumber)
                        )

                        productDescriptionLabel.show()
                    }
                    // Collapsing on every bind keeps a recycled row from showing a previous
                    // product's expanded text.
                    productDescriptionLabel.collapse()
                }
            }
        }
    }

    /**
     * Loads the header image and the logo with Glide. Each uses a Lottie loader as placeholder and
     * a shared error drawable, and the header's loader is created at scale 0.5. Views missing from
     * the layout are skipped.
     */
    private fun loadPartnerImages() {
        // Open the image with Glide and use the loading animation
        val resolution = host.settingsHelper.isHighResolution()
        val loaderDrawable = context.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f)

        val partnerImageUrl = MarketplaceModel.getFormattedImageUrl(marketplaceViewModel.partner?.partnerImage, resolution)
        val partnerImageView = view?.findViewById<AppCompatImageView>(R.id.partner_top_image)
        val partnerThumbnailView = view?.findViewById<AppCompatImageView>(R.id.partner_logo_image)

        partnerImageView?.let {
            Glide.with(this)
                .load(partnerImageUrl)
                .placeholder(loaderDrawable)
                .error(R.drawable.marketplace_error_placeholder)
                .into(it)
        }

        val loaderDrawableThumb = context.createLottieDrawable(R.raw.lottie_fsloaderv2)
        val partnerTumbnailUrl = MarketplaceModel.getFormattedImageUrl(marketplaceViewModel.partner?.partnerThumbnail, resolution)

        partnerThumbnailView?.let {
            Glide.with(this)
                .load(partnerTumbnailUrl)
                .placeholder(loaderDrawableThumb)
                .error(R.drawable.marketplace_error_placeholder)
                .into(it)
        }
    }

    /**
     * For loyalty partners only, asks the loyalty view model to refresh enrollment, so its
     * enrolled and loading streams emit for the status mapping.
     */
    private fun resetLoyaltyState() {
        if (loyaltyActive) {
            jeepWaveViewModel.refreshEnrollment(false, true)
        }
    }
}
