/*
 * Shows the owner's-manual videos in a searchable list and opens a chosen video in a player
 * activity. onViewCreated asks the activity-scoped PritarexViewModel to refresh. Its ownersManual
 * LiveData then feeds the videos into a single ManualVideoAdapter. The search box's watcher
 * filters the latest value of that same LiveData off the main thread and submits the result to the
 * same adapter. The fragment-scoped DownloadViewModel drives the loader animation and an error
 * banner, while each row loads its thumbnail with Glide and records analytics before launching the
 * player.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.VideosActivity
import com.zaldetra.global.telrerio.activity.YouTubeVideoPlayerActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideo
import com.zaldetra.global.telrerio.model.digitalglovebox.OwnersManual
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import app.banner.showTopBanner
import app.core.data.AnalyticsTracker
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.base.BaseFragment
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import app.vehicle.viewmodel.DownloadViewModel
import app.pritarex.viewmodel.PritarexViewModel

class OwnersVideoFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the manual it holds is shared with the activity's other fragments
     * and outlives this fragment's view.
     */
    private val digitalPritaRexViewModel: PritarexViewModel by activityViewModels()

    /**
     * Scoped to this fragment; its downloading flag and reset events are observed in
     * setupProgressView and setupErrorEvent.
     */
    private val viewModel: DownloadViewModel by viewModels()
    /**
     * One adapter serves both the full list and search results, so a search swaps the list through
     * submitList rather than replacing the adapter.
     */
    private val myAdapter = ManualVideoAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_owners_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.toolbar).setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle("component_color")
                .navigationBarColor
        )
        // The refresh is requested before the observers are attached, but LiveData replays its
        // latest value to a new observer, so the list appears whether the data arrives before or
        // after setupObservers.
        digitalPritaRexViewModel.refreshPritarex()
        setupObservers()
        setupNavigation()
        setupProgressView()
        setupErrorEvent()
        setUpSearchEvents()
        // The title aligns to the start when hosted by VideosActivity and is centred in any other
        // host.
        view.findViewById<LocalizedTextView>(R.id.video_title)?.gravity =
            if (requireBaseActivity() is VideosActivity) Gravity.START else Gravity.CENTER
    }

    @SuppressLint("")
    private fun setupObservers() {
        with(digitalPritaRexViewModel) {
            // Observed with viewLifecycleOwner so the callback stops with the view, since
            // setupRecyclerView reaches views through view.
            ownersManual.observe(viewLifecycleOwner) { manual: OwnersManual? ->
                setupRecyclerView(manual?.videos)
            }
        }
    }

    fun setupRecyclerView(list: List<OMVideo>?) {
        // A null or empty list hides the search bar and returns without touching the RecyclerView,
        // so any list submitted earlier stays shown.
        if (list.isNullOrEmpty()) {
            view?.findViewById<FrameLayout>(R.id.video_search_bar)?.gone()
            return
        }

        // The layout manager and adapter are reassigned on every emission; submitList then diffs
        // the new list against the current one by youtubeId.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = myAdapter
            myAdapter.submitList(list)
        }
    }

    fun setUpSearchEvents() {
        val editText = view?.findViewById<LocalizedEditText>(R.id.video_edit_text_search)
        // A new watcher is added each time the view is created, holding the fragment so it can
        // reach the view model and adapter.
        editText?.addTextChangedListener(SearchTextWatcher(editText, this))
    }

    class SearchTextWatcher(
        private val text: LocalizedEditText?,
        private val fragment: OwnersVideoFragment
    ) : TextWatcher {

        /**
         * At most one filter coroutine is kept, so a slower filter from an older keystroke cannot
         * submit after a newer one.
         */
        private var searchJob: Job? = null

        // Cancels the running search before keeping the new one
        fun replaceSearchJob(job: Job) {
            searchJob?.cancel()
            searchJob = job
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * The query is read from the edit text's current contents rather than from s, and both
         * sides are lowercased, so typing "Oil" keeps a title such as "Changing the oil". An empty
         * query matches every title and restores the full list. If the manual or its videos are
         * null, the result is null, and submitList(null) clears the list.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            text?.let { textView ->
                textView.text?.let {
                    replaceSearchJob(
                        fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                            // The filtering runs on Dispatchers.Default so long lists stay off the
                            // main thread; submitList then runs back in the lifecycle scope.
                            val result = withContext(Dispatchers.Default) {
                                with(fragment) {
                                    val value = digitalPritaRexViewModel.ownersManual.value
                                    val videos = value?.videos
                                    videos?.filter { video ->
                                        video.title.lowercase()
                                            .contains(textView.text.toString().lowercase())
                                    }
                                }
                            }

                            // Update the adapter with the new list of videos
                            fragment.myAdapter.submitList(result)
                        }
                    )
                }
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    @SuppressLint("")
    private fun setupErrorEvent() {
        with(viewModel) {
            // Each reset event shows an error banner through the activity's fragment manager, so
            // the banner belongs to the activity rather than to this fragment.
            getResetEvent().observeLiveData(viewLifecycleOwner) {
                showDigitalPritaRexNotificationBanner()
            }
        }
    }

    private fun showDigitalPritaRexNotificationBanner() {
        showTopBanner(
            manager = requireActivity().supportFragmentManager,
            type = BannerType.ERROR,
            title = getLocalizedString(""),
            subtitle = getLocalizedString("")
        )
    }

    @SuppressLint("")
    private fun setupProgressView() {
        with(viewModel) {
            // The loader is shown while downloading is true and otherwise removed from the layout
            // with gone.
            getIsDownloading().observe(viewLifecycleOwner) { downloading ->
                view?.findViewById<LottieAnimationView>(R.id.loader)
                    ?.also { loader ->
                        if (downloading) loader.show() else loader.gone()
                    }
            }
        }
    }

    private fun setupNavigation() {
        // The back arrow hands navigation to the host activity's back handling.
        view?.findViewById<View>(R.id.arrow_iv)?.setOnClickListener {
            requireBaseActivity().onBackPressed()
        }
    }

    /**
     * Declared inner, like VideoViewHolder, so binding can reach the fragment's helpers such as
     * requireBaseActivity and getLocalizedString.
     */
    private inner class ManualVideoAdapter :
        androidx.recyclerview.widget.ListAdapter<OMVideo, VideoViewHolder>(DIFF_CALLBACK) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VideoViewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.owners_manual_item_view, parent, false)
            .run { VideoViewHolder(this) }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(video: OMVideo) {
            val playButton = itemView.findViewById<AppCompatImageView>(R.id.play_button)
            itemView.findViewById<ConstraintLayout>(R.id.video_text_container)?.setOnClickListener {
                openVideo(video, it)
            }
            // The thumbnail address is built from the video's youtubeId plus a fixed image name.
            val imageUrl = "https://img.youtube.com/vi/${video.youtubeId}".plus("/hqdefault.jpg")

            val loadingPlaceholder = context.createLottieDrawable(
                lottieRaw = R.raw.lottie_fsloaderv2,
                scale = 0.5f
            )
            // Holders are recycled, so the play button is hidden before each load; without this, a
            // reused row could show the button while the new image is still loading.
            // ThumbnailListener reveals it only on success, so after a failure the error drawable
            // shows with no button.
            playButton?.hide()
            // Glide is bound to the fragment, so pending thumbnail requests follow the fragment's
            // lifecycle.
            Glide.with(this@OwnersVideoFragment)
                .load(imageUrl)
                .placeholder(loadingPlaceholder)
                .listener(
                    ThumbnailListener(playButton)
                ).error(R.drawable.owners_manual_video_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.youtube_thumbnail))
            // The row's accessibility description joins two localized strings: the first is
            // formatted with itemId + 2 and the second with the video title.
            itemView.contentDescription =
                getLocalizedString(DSADF.dsadg("", ""), itemId + 2) + " " +
                    getLocalizedString(DSADF.dsadg("", ""), video.title)
            itemView.findViewById<LocalizedTextView>(R.id.video_title)?.apply {
                text = video.title
            }
        }

        private fun openVideo(video: OMVideo, view: View) {
            // A click and a screen event, both keyed by the video title, are recorded before the
            // player starts; the screen name uses the slug form from normalizeSlug.
            requireBaseActivity().trackClick(
                TrackedClickType.GENERIC_CLICK,
                "pritarex:owners-manual:watch-".plus(video.title),
                linkType = LinkType.CONTENT
            )
            AnalyticsTracker.sendTrackingEvent(
                requireBaseActivity(),
                screenName = ":video-".plus(AnalyticsTracker.normalizeSlug(video.title))
            )

            // The title and youtubeId travel to the player as intent extras.
            val intent = Intent(requireBaseActivity(), YouTubeVideoPlayerActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), video.title)
            intent.putExtra(DSADF.dsadg("", ""), video.youtubeId)
            requireBaseActivity().startActivity(intent)
            // Called right after startActivity so the player slides in using these animations.
            requireBaseActivity().overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
        }
    }

    // Shows the play button once the thumbnail is loaded
    private class ThumbnailListener(
        private val playButton: AppCompatImageView?
    ) : RequestListener<Drawable> {
        /**
         * Returning false lets Glide go on to show the error drawable.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean = false

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false after showing the button lets Glide still set the image into the
            // view, so the listener only adds this side effect.
            playButton?.show()
            return false
        }
    }

    companion object {
        /**
         * Items match by youtubeId, so a video keeps its row across filtered lists. Contents are
         * compared with equals, so any change that equals detects rebinds the row.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<OMVideo>() {
            override fun areItemsTheSame(oldItem: OMVideo, newItem: OMVideo): Boolean =
                oldItem.youtubeId.run {
                    this == newItem.youtubeId
                }

            override fun areContentsTheSame(oldItem: OMVideo, newItem: OMVideo): Boolean =
                oldItem == newItem
        }
    }
}
