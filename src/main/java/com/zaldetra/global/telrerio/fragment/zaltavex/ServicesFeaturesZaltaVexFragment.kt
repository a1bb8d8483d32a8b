/*
 * Shows a list of service and feature videos taken from the activity-scoped view model's current
 * response, filters that list by title as the user types, and offers a manual PDF that is
 * downloaded and then opened in a separate activity. onViewCreated wires everything once from the
 * response value present at that moment; the response is read, not observed, so later changes are
 * not picked up. The adapter and view holder are inner classes so each row can reach the
 * fragment's view model and host activity, and a row's play button starts a video player activity.
 * Download state from the fragment-scoped download view model drives a loader and the PDF label
 * text.
 */
package com.zaldetra.global.telrerio.fragment.zaltavex

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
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
import com.zaldetra.global.telrerio.activity.PdfActivity
import com.zaldetra.global.telrerio.activity.YouTubeVideoPlayerActivity
import com.zaldetra.global.telrerio.fragment.PdfReaderFragmentArgs
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexVideos
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.core.data.observeLiveData
import app.zaltavex.viewmodel.ZaltaVexViewModel
import app.vehicle.viewmodel.DownloadViewModel
import app.vehicle.info.ProgressBottomSheetFragment
import app.ui.base.BaseActivity
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServicesFeaturesZaltaVexFragment : ProgressBottomSheetFragment() {

    companion object {
        /**
         * Rows count as the same item when their videoLink matches; contents are compared with
         * equals, so a change to any other field rebinds the row instead of moving it.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ZaltaVexVideos>() {
            override fun areItemsTheSame(
                oldItem: ZaltaVexVideos,
                newItem: ZaltaVexVideos
            ): Boolean {
                return oldItem.videoLink ==  newItem.videoLink
            }

            override fun areContentsTheSame(
                oldItem: ZaltaVexVideos,
                newItem: ZaltaVexVideos
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    /**
     * One adapter instance receives both the initial list and every filtered result.
     */
    val myAdapter = VideosAdapter()
    /**
     * Scoped to the host activity, so the response must already be loaded there; this fragment
     * only reads its current value.
     */
    private val viewModel: ZaltaVexViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so download state is dropped when the fragment is destroyed.
     */
    private val pdfControllerViewModel: DownloadViewModel by viewModels()
    /**
     * Computed once at construction; used as the idle label and passed as the title to the PDF
     * reader.
     */
    val pdfTextTitle = getLocalizedString("")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_services_features_zaltavex, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupNavigation()
        setupDemoModeZaltavex()
        // Null when no response is present yet, in which case setupViewFullPdf does nothing.
        val owners_manual: String? = viewModel.response.value?.peekContent()?.userManualLink
        setupViewFullPdf(owners_manual)
        setupProgressView()
        setupUriEvent()
        view.findViewById<LocalizedTextView>(R.id.pdf_text).apply {
            text = pdfTextTitle
        }
    }

    /**
     * The click hides progress and then asks the host activity, which must be a BaseActivity or
     * the cast throws, to validate the session.
     */
    fun setupDemoModeZaltavex() {
        view?.also { v ->
            v.findViewById<LinearLayout>(R.id.try_the_services_button)?.also {
                it.setOnClickListener {
                    viewLifecycleOwner.lifecycleScope.launch {
                        hideProgress()
                        val mActivity = requireActivity()
                        (mActivity as BaseActivity).validateSessionAsync()
                    }
                }
            }
        }
    }

    private fun setupNavigation() {
        view?.also { v ->
            v.findViewById<View>(R.id.close_btn)?.also {
                it.setOnClickListener {
                    findNavController().popBackStack()
                }
            }
        }
    }

    /**
     * Both reads come from the same current response value; the first list fills the RecyclerView
     * and the second becomes the fixed base list that searching filters.
     */
    private fun setupObservers() {
        val services_features = viewModel.response.value?.peekContent()?.servicesFeatures
        setupServicesFeaturesRecyclerView(services_features)
        val services_features2 = viewModel.response.value?.peekContent()?.servicesFeatures
        setUpSearchEvents(services_features2)
    }


    /**
     * With a null or empty list the search bar is hidden and the RecyclerView is left without an
     * adapter.
     */
    fun setupServicesFeaturesRecyclerView(mServiceFeatures: List<ZaltaVexVideos>?) {
        view?.also { v ->
            if (!mServiceFeatures.isNullOrEmpty()) {
                v.findViewById<RecyclerView>(R.id.zaltavex_services_features_recyclerView)
                    ?.also {
                        it.layoutManager = LinearLayoutManager(requireContext())
                        it.setHasFixedSize(true)
                        it.adapter = myAdapter
                        myAdapter.submitList(mServiceFeatures)
                    }
            } else v.findViewById<FrameLayout>(R.id.video_search_bar)?.gone()
        }
    }

    /**
     * Filtering always starts from the list passed in here, not from what is currently shown, so
     * deleting characters widens the results again.
     */
    fun setUpSearchEvents(mServiceFeatures: List<ZaltaVexVideos>?) {
        view?.also { v ->
            val mEditText: LocalizedEditText? = v.findViewById(R.id.video_edit_text_search)
            mEditText?.also { text ->
                text.addTextChangedListener(object : TextWatcher {
                    // The setter cancels the previous job whenever a new one is assigned, so only
                    // the filter for the latest keystroke can reach the adapter.
                    private var job: Job? = null
                        set(value) {
                            field?.cancel()
                            field = value
                        }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (text == null || text.text == null) return
                        // Launched in the view lifecycle scope, so a pending filter is cancelled
                        // when the view is destroyed.
                        job = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                            // Case-insensitive substring match using Locale.ROOT: the query "nav"
                            // matches the title "Navigation Setup", an empty query matches every
                            // item with a non-null title, and items with a null title never match;
                            // a null base list yields null, which clears the adapter.
                            val result = withContext(Dispatchers.Default) {
                                mServiceFeatures?.filter {
                                    it.videoTitle?.lowercase(Locale.ROOT)?.contains(text.text.toString()
                                        .lowercase(Locale.ROOT)) == true
                                }
                            }
                            // withContext returns to the launching dispatcher, so the adapter is
                            // updated back on the main thread.
                            myAdapter.submitList(result)
                            myAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        // No-op
                    }

                    override fun afterTextChanged(s: Editable) {
                        // No-op
                    }

                })
            }
        }
    }

    /**
     * A null or empty link starts no download and leaves the manual button without a click
     * listener; otherwise a download starts as soon as the view is created and the button opens or
     * downloads on demand.
     */
    private fun setupViewFullPdf(pdf: String?) {
        pdf?.also {
            if (pdf.isNotEmpty()) {
                pdfControllerViewModel.fileName = "/zaltavex/services"
                pdfControllerViewModel.downloadIfIdle(pdf)
                view?.findViewById<LinearLayout>(R.id.uconnect_services_manual_button)
                    ?.also {
                        it.setOnClickListener {
                            pdfControllerViewModel.openOrDownload(pdf)
                        }
                    }
            }
        }
    }

    /**
     * Each file URI event opens PdfActivity with reader arguments built from that URI and the
     * stored title.
     */
    private fun setupUriEvent() {
        pdfControllerViewModel.getFileUriEvent().observeLiveData(viewLifecycleOwner) {
            val bundle = PdfReaderFragmentArgs(it, pdfTextTitle).toBundle()
            startActivity(PdfActivity.createIntent(requireContext(), bundle))
        }
    }

    @SuppressLint("")
    private fun setupProgressView() {
        // While downloading, the loader is shown and the label is replaced with downloading text;
        // when it stops, the loader is hidden and the original title is restored.
        pdfControllerViewModel.getIsDownloading().observe(viewLifecycleOwner) {
            val loader: LottieAnimationView? = view?.findViewById(R.id.loader)
            val pdfText: LocalizedTextView? = view?.findViewById(R.id.pdf_text)
            if (it) {
                loader?.show()
                pdfText?.text = getLocalizedString("")
            } else {
                loader?.gone()
                pdfText?.text = pdfTextTitle
            }
        }
    }

    /**
     * Inner class so that holders can reach the fragment's view model, context and activity.
     */
    inner class VideosAdapter: ListAdapter<ZaltaVexVideos, VideoViewHolder>(DIFF_CALLBACK) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.vehicles_features_item_view, parent, false)
            return VideoViewHolder(view)
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val currentItem = getItem(position)
            holder.bind(currentItem)
        }
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Called on every rebind of a recycled row, so the click listener and image request are
         * replaced each time.
         */
        fun bind(uconnect: ZaltaVexVideos) {
            val playButton: AppCompatImageView? = itemView.findViewById(R.id.play_button_zaltavex)
            // The extracted id is used both to build the thumbnail URL and as an extra for the
            // player.
            val videoId = viewModel.extractElevenDigitCode(uconnect.videoLink)
            playButton?.setOnClickListener { startVideoPlayer(uconnect, videoId, it) }

            // If the id is null, Kotlin string templates insert the text "null" into the URL.
            val thumbnailUrl = "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
            val drawable = context?.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f)
            // The play button stays hidden until the thumbnail arrives and remains hidden when
            // loading fails, because only onResourceReady shows it.
            playButton?.hide()
            Glide.with(this@ServicesFeaturesZaltaVexFragment)
                .load(thumbnailUrl)
                .placeholder(drawable)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its default handling, here showing
                        // the error drawable.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Reveal the play button once the thumbnail is loaded
                        playButton?.show()
                        // Returning false lets Glide still set the loaded drawable into the
                        // ImageView.
                        return false
                    }
                })
                .error(R.drawable.owners_manual_video_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.youtube_thumbnail_zaltavex))
            itemView.findViewById<LocalizedTextView>(R.id.video_title)?.apply {
                text = uconnect.videoTitle
            }
        }

        /**
         * The intent is built from the fragment's activity; when the fragment is detached that
         * activity is null and nothing is started.
         */
        private fun startVideoPlayer(uconnect: ZaltaVexVideos, videoId: String?, view: View) {
            val intent = Intent(
                activity,
                YouTubeVideoPlayerActivity::class.java
            )
            intent.putExtra(DSADF.dsadg("", ""), uconnect.videoTitle)
            intent.putExtra(DSADF.dsadg("", ""), videoId)
            activity?.startActivity(intent)
            // Applied straight after startActivity so the player slides in while the current
            // screen stays still.
            activity?.overridePendingTransition(
                R.anim.slide_in_left_ios,
                R.anim.no_animation
            )
        }
    }
}
