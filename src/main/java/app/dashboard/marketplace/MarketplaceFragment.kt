/*
 * Shows marketplace partners in a RecyclerView carousel whose data and mode come from a
 * DashboardViewModel shared with the parent fragment. When that model's full-list flag changes,
 * the adapter is refreshed and switches between a finite list and a looping one. Each bound card
 * loads its partner image with Glide and reveals its name and button only after the load ends.
 * Ticks from the model advance the carousel one page at a time, and a result with request code 2
 * shows an alert or error banner.
 */
package app.dashboard.marketplace

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.banner.showTopBanner
import app.base.BaseFragment
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.DashboardViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.RecyclerViewIndicator
import com.xtn.seapsdk.DSADF

abstract class MarketplaceFragment : BaseFragment() {

    /**
     * Scoped to the parent fragment, so this fragment reads the same LiveData instances as the
     * parent and any sibling fragment using that owner.
     */
    val viewModel: DashboardViewModel by viewModels({ requireParentFragment() })

    /**
     * Subclasses must assign this before the full-list LiveData emits, since reading an unassigned
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var partnerAdapter: PartnerAdapter
    /**
     * Page the carousel last scrolled to; only advanceCarousel changes it, one step per tick.
     */
    var currentPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard_marketplace, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // onPartnersLoaded never touches a torn-down adapter.
        viewModel.showFullPartnerList().observe(viewLifecycleOwner, Observer(::onPartnersLoaded))
    }

    private fun onPartnersLoaded(flag: Boolean?) {
        // The flag value is ignored; the refresh makes getItemCount run again and pick the finite
        // or looping count from the model.
        partnerAdapter.notifyDataSetChanged()
    }

    abstract fun onPartnerSelected(view: View)

    inner class PartnerAdapter(
        var partners: Array<MarketplacePartner>? = null
    ) : RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
            val partnerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.marketplace_partner_item_view, parent, false)

            return PartnerViewHolder(partnerView)
        }

        inner class PartnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                // This runs when the holder is created, before any partner is bound, so the
                // description uses whatever text the name view holds at that moment.
                view.findViewById<View>(R.id.partner_btn).setViewDescription(
                    view.findViewById<View>(R.id.partner_btn).resources.getTextArray(R.array.V_MKT_002),
                    view.findViewById<TextView>(R.id.partner_name).text.toString()
                )
                view.findViewById<View>(R.id.partner_btn).setOnClickListener{
                    // Read at click time, so the name reflects the partner most recently bound to
                    // this recycled holder.
                    val partnerName = view.findViewById<TextView>(R.id.partner_name).text.toString()
                    host.trackClick(TrackedClickType.DASHBOARD_CARD_MOBILITY_SERVICE_CLICK,"mobility-service:$partnerName")
                    // The view's tag holds the partnerID set in onBindViewHolder.
                    host.trackClick(TrackedClickType.MARKETPLACE_NEW_DASHBOARD_EXPLORE_CLICK,"marketplace:explore:${it.tag}")
                    onPartnerSelected(it)
                }
            }
        }

        override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
            // Reset on every bind because holders are recycled; only a successful image load shows
            // the shadow again.
            holder.itemView.findViewById<View>(R.id.partner_shadow).gone()
            // Wrap around the array to continue the infinite scrolling loop
            val partner = partners?.let { partners ->
                partners.getOrNull(position % partners.size)
            } ?: return

            partner.backgroundColor?.let { color ->
                holder.itemView.setBackgroundColor(color)
            }

            // Name and button stay hidden while the image loads, and the Glide listener reveals
            // them.
            holder.itemView.findViewById<TextView>(R.id.partner_name).apply {
                text = partner.partnerName
                hide()
            }
            holder.itemView.findViewById<View>(R.id.partner_btn).apply {
                tag = partner.partnerID
                hide()
            }
            val drawable = context.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f)
            // With 3 partners, position 7 binds partner 7 % 3 = 1; an empty array never reaches
            // here because getItemCount returns 0.
            Glide.with(context)
                    .load(MarketplaceModel.getFormattedImageUrl(partner.partnerImage, host.appConfig().imageFormat()))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(drawable)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            holder.itemView.findViewById<TextView>(R.id.partner_name).show()
                            holder.itemView.findViewById<View>(R.id.partner_btn).show()
                            // Returning false lets Glide still apply the error drawable, the
                            // partner's background colour or black.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            holder.itemView.findViewById<TextView>(R.id.partner_name).show()
                            holder.itemView.findViewById<View>(R.id.partner_btn).show()
                            holder.itemView.findViewById<View>(R.id.partner_shadow).show()
                            // Returning false lets Glide place the loaded image into
                            // partner_background as usual.
                            return false
                        }
                    })
                    .error(ColorDrawable(partner.backgroundColor ?: Color.BLACK))
                    .centerCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.partner_background))
        }

        // We want to create an infinitely scrollable adapter by wrapping from position 0 to Integer.MAX to create infinite scroll effect
        override fun getItemCount() =
            if (partners.isNullOrEmpty()) {
                0
            } else {
                // In full-list mode the adapter shows each partner once; otherwise Int.MAX_VALUE
                // positions loop over the array.
                if (viewModel.showFullPartnerList().value == true) {
                    partners!!.size
                } else {
                    Int.MAX_VALUE
                }
            }
    }

    /**
     * Must be called while the view exists, since reading viewLifecycleOwner without a view
     * throws.
     */
    fun observePageChanges() {
        viewModel.carouselTicks().observe(viewLifecycleOwner, Observer<Int> { advanceCarousel(it) })
    }

    private fun advanceCarousel(position: Int?) {
        // The tick value is ignored; from currentPage 0 the first tick scrolls to position 1 and
        // sets the indicator to 1.
        currentPage += 1
        view?.findViewById<RecyclerView>(R.id.marketplace_recycler_view)?.smoothScrollToPosition(currentPage)
        view?.findViewById<RecyclerViewIndicator>(R.id.recycler_view_indicator)?.setCurrentPosition(currentPage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 with RESULT_OK leads to a banner; any other result is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // If the returned extra matches the expected value, an ALERT banner is shown; a
            // missing or different extra, null data included, leads to the ERROR banner.
            if (data?.getStringExtra(DSADF.dsadg("", "")) == DSADF.dsadg("", "")) {
                host.supportFragmentManager.showTopBanner(BannerType.ALERT, getLocalizedString(DSADF.dsadg("", "")),getLocalizedString(DSADF.dsadg("", "")))
            } else {
                host.supportFragmentManager.showTopBanner(BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")),getLocalizedString(DSADF.dsadg("", "")))
            }
        }
    }
}
