/*
 * Shows a bottom sheet listing vehicle feature videos grouped under section headers, with a search
 * box that filters them. When the view is created, it reads the activity-scoped view model's
 * current response once and flattens the sections into header and video rows for a ListAdapter. It
 * also attaches a SearchTextWatcher that later replaces the adapter's list with filtered rows.
 * Each video row derives an id from its link through the view model, loads a thumbnail built from
 * that id with Glide, and opens a player activity when tapped. The play button stays hidden until
 * that row's thumbnail has loaded.
 */
package com.zaldetra.global.telrerio.fragment.zaltavex

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.vehicle.info.ProgressBottomSheetFragment
import app.zaltavex.fragments.FeatureListItem
import app.zaltavex.viewmodel.ZaltaVexViewModel
import app.util.createLottieDrawable
import app.util.gone
import app.util.hide
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.YouTubeVideoPlayerActivity
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexVehicleFeatures
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class VehiclesFeaturesZaltaVexFragment : ProgressBottomSheetFragment() {


    /**
     * activityViewModels shares this instance with the hosting activity, so the response must
     * already be present there when this view is created.
     */
    private val viewModel: ZaltaVexViewModel by activityViewModels()
    /**
     * The adapter is public so SearchTextWatcher can submit filtered lists to the same adapter the
     * RecyclerView displays.
     */
    val myAdapter = FeaturesAdapter()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vehicles_features_zaltavex, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupNavigation()
    }


    private fun setupNavigation() {
        view?.findViewById<View>(R.id.close_btn)?.setOnClickListener {
            findNavController().popBackStack()
        }
    }


    /**
     * Despite the name, nothing is observed here: the response is read once, so later changes to
     * it do not refresh the list or the search source.
     */
    private fun setupObservers() {
        val vehicleFeatures =
            viewModel.response.value?.content?.vehiclesFeatures
        setupVehiclesFeaturesRecyclerView(vehicleFeatures)
        setUpSearchEvents(viewModel.response.value?.content?.vehiclesFeatures)
    }

    fun setupVehiclesFeaturesRecyclerView(planFeatures: List<ZaltaVexVehicleFeatures?>?) {
        // With no sections there is nothing to list or search, so the search bar is hidden and the
        // RecyclerView never receives an adapter.
        if (planFeatures.isNullOrEmpty()) {
            view?.findViewById<FrameLayout>(R.id.video_search_bar)?.let {
                it.gone()
            }
            return
        }

        view?.findViewById<RecyclerView>(R.id.zaltavex_vehicles_features_recyclerView)?.apply {
            adapter = myAdapter
            setHasFixedSize(true)

            val items = mutableListOf<FeatureListItem>()

            // Each section yields one header row followed by all of its videos, and a section with
            // no videos still gets its header. For example, sections with 2 and 1 videos produce 5
            // rows.
            planFeatures.forEach { section ->
                items.add(FeatureListItem(isHeader = true, sectionTitle = section?.sectionTitle))
                section?.videos?.forEach { video ->
                    items.add(FeatureListItem(video = video))
                }
            }

            myAdapter.submitList(items)

        }
    }

    /**
     * The watcher captures the same section list used for the initial rows, so every search
     * filters that snapshot.
     */
    private fun setUpSearchEvents(videoList: List<ZaltaVexVehicleFeatures?>?) {
        val searchEditText = view?.findViewById<LocalizedEditText>(R.id.video_edit_text_search)
        val textWatcher = SearchTextWatcher(searchEditText, this, videoList)
        searchEditText?.addTextChangedListener(textWatcher)
    }


    companion object {
        @JvmField
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FeatureListItem>() {
            // Identity compares the section title and the video together, so two rows sharing both
            // values count as the same item for DiffUtil.
            override fun areItemsTheSame(oldItem: FeatureListItem, newItem: FeatureListItem): Boolean {
                return oldItem.sectionTitle == newItem.sectionTitle &&
                        oldItem.video == newItem.video
            }

            // Content equality relies entirely on FeatureListItem's equals.
            override fun areContentsTheSame(oldItem: FeatureListItem, newItem: FeatureListItem): Boolean {
                return oldItem == newItem
            }
        }
    }


    inner class FeaturesAdapter : ListAdapter<FeatureListItem, BasicViewHolder>(DIFF_CALLBACK) {

        override fun getItemViewType(position: Int): Int {
            // Enum ordinals serve as view type ids. They stay consistent because both this method
            // and onCreateViewHolder compare ordinals.
            return if (getItem(position).isHeader) VehiclesFeaturesZaltaVexCellType.HEADER.ordinal
            else VehiclesFeaturesZaltaVexCellType.CELL.ordinal
        }

        /**
         * Any view type other than HEADER falls through to the video cell layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicViewHolder {
            if (viewType == VehiclesFeaturesZaltaVexCellType.HEADER.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_vehicles_features_zaltavex_section_title, parent, false
                )
                return BasicViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.vehicles_features_item_view, parent, false
                )
                return BasicViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: BasicViewHolder, position: Int) {
            val item = getItem(position)

            if (item.isHeader) {
                holder.itemView.findViewById<LocalizedTextView>(R.id.section_title)?.text =
                    item.sectionTitle ?: DSADF.dsadg("", "")
            } else {
                val playButtonThumbnail =
                    holder.itemView.findViewById<AppCompatImageView>(R.id.play_button_zaltavex)
                val videoLinkYouTube = item.video
                // The id extracted from the stored link feeds both the thumbnail address and the
                // player's intent extras.
                val videoId = viewModel.extractElevenDigitCode(videoLinkYouTube?.videoLink)
                playButtonThumbnail?.setOnClickListener {
                    openVideoPlayer(this@VehiclesFeaturesZaltaVexFragment, item, videoId, it)
                }


                // Builds the thumbnail address from the extracted id. If the load fails, Glide
                // shows the error drawable instead.
                val thumbnailUrl = "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
                // The Lottie drawable is used as the loading placeholder, and it is null when the
                // fragment has no context.
                val lottieLoader = context?.let {
                    it.createLottieDrawable(R.raw.lottie_fsloaderv2, scale = 0.5f)
                }
                // The play button is hidden before every load because a recycled holder may still
                // show it from a previous row. Only a successful load reveals it again.
                playButtonThumbnail?.hide()
                Glide.with(this@VehiclesFeaturesZaltaVexFragment)
                    .load(thumbnailUrl)
                    .placeholder(lottieLoader)
                    .listener(thumbnailListener(playButtonThumbnail))
                    .error(R.drawable.owners_manual_video_placeholder)
                    .into(holder.itemView.findViewById<ImageView>(R.id.youtube_thumbnail_zaltavex))

                holder.itemView.findViewById<LocalizedTextView>(R.id.video_title)?.text =
                    item.video?.videoTitle
            }
        }

        // Shows the play button again once the thumbnail has been loaded
        private fun thumbnailListener(playButton: AppCompatImageView?) = object : RequestListener<Drawable> {
            // Returning false lets Glide apply the error drawable itself, and the play button
            // stays hidden after a failure.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            // Returning false lets Glide put the resource into the target itself after the button
            // is made visible.
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                playButton?.visibility = View.VISIBLE
                return false
            }
        }

        /**
         * Passes the video title and the extracted id to the player activity as extras. It then
         * replaces the default transition with a slide-in animation.
         */
        private fun openVideoPlayer(
            fragment: VehiclesFeaturesZaltaVexFragment,
            item: FeatureListItem,
            videoId: String?,
            view: View
        ) {
            val videoId1 = videoId
            val intent = Intent(fragment.activity, YouTubeVideoPlayerActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), item.video?.videoTitle)
            intent.putExtra(DSADF.dsadg("", ""), videoId1)
            fragment.activity?.startActivity(intent)
            fragment.activity?.overridePendingTransition(
                R.anim.slide_in_left_ios,
                R.anim.no_animation
            )
        }
    }

    enum class VehiclesFeaturesZaltaVexCellType {
        HEADER,
        CELL
    }

    /**
     * The holder keeps no references to its child views; each bind looks them up by id on
     * itemView.
     */
    inner class BasicViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
