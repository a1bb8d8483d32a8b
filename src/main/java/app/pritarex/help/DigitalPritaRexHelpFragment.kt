/*
 * Shows a Bluetooth pairing help screen in one of two list forms, chosen by the BPTypeData
 * argument. INSTRUCTION shows quick guides, each with nested numbered steps. FEATURE shows
 * sections, each with nested features marked by a check or close icon. Instruction data comes from
 * the fragment arguments. Feature data is reused from the activity-scoped PritarexViewModel or
 * fetched through the fragment-scoped BluetoothPairingViewModel, then stored back in the activity
 * model. Each view holder appends its text to stepText as it binds, and the share button sends
 * that text through a chooser; the fragment model's events drive banners and the loader.
 */
package app.pritarex.help

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.data.dpToPxCeil
import app.core.data.observeLiveData
import app.core.data.openExternalUri
import app.geometry.TopSpacingDecoration
import app.base.BaseFragment
import app.ui.finder.BannerHelper.showAlertBanner
import app.ui.finder.BannerHelper.showErrorBanner
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.show
import app.pritarex.viewmodel.BluetoothPairingViewModel
import app.pritarex.viewmodel.PritarexViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPFeature
import com.zaldetra.global.telrerio.model.digitalglovebox.BPFeatureOverview
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPQuickGuide
import com.zaldetra.global.telrerio.model.digitalglovebox.BPQuickGuideStep
import com.zaldetra.global.telrerio.model.digitalglovebox.BPQuickPairingGuidesOverview
import com.zaldetra.global.telrerio.model.digitalglovebox.BPTypeData
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * onCreate requires the type-data argument set by newInstance, and it casts that argument to
 * BPTypeData before any view exists.
 */
class DigitalPritaRexHelpFragment : BaseFragment() {

    companion object {
        /**
         * Puts both inputs into the arguments bundle. onCreate reads the type data back with
         * getSerializable, and setupContent reads the guide response with getParcelable, each
         * using a key from DSADF.dsadg.
         */
        fun newInstance(quickPairingType: BPGetQuickPairingGuideResponse?, typeData: BPTypeData) =
            DigitalPritaRexHelpFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to quickPairingType,
                    DSADF.dsadg("", "") to typeData)
            }

        /**
         * Matches guides by quickGuideGrouping, so two guides with equal grouping count as one row
         * that DiffUtil redraws only when full equality differs.
         */
        private val quickGuideCallback = object : DiffUtil.ItemCallback<BPQuickGuide>() {
            override fun areItemsTheSame(oldItem: BPQuickGuide, newItem: BPQuickGuide): Boolean {
                return oldItem.quickGuideGrouping == newItem.quickGuideGrouping
            }

            override fun areContentsTheSame(oldItem: BPQuickGuide, newItem: BPQuickGuide): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Matches steps by their text, so two steps with identical text count as the same item.
         */
        private val quickGuideStepCallback = object : DiffUtil.ItemCallback<BPQuickGuideStep>() {
            override fun areItemsTheSame(oldItem: BPQuickGuideStep, newItem: BPQuickGuideStep): Boolean {
                return oldItem.quickGuideStepText == newItem.quickGuideStepText
            }

            override fun areContentsTheSame(oldItem: BPQuickGuideStep, newItem: BPQuickGuideStep): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Matches sections by the section value alone.
         */
        private val featureOverviewCallback = object : DiffUtil.ItemCallback<BPFeatureOverview>() {
            override fun areItemsTheSame(oldItem: BPFeatureOverview, newItem: BPFeatureOverview): Boolean {
                return oldItem.section == newItem.section
            }

            override fun areContentsTheSame(oldItem: BPFeatureOverview, newItem: BPFeatureOverview): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Matches features by their result value alone, so features sharing a result count as the
         * same item for DiffUtil.
         */
        private val featureCallback = object : DiffUtil.ItemCallback<BPFeature>() {
            override fun areItemsTheSame(oldItem: BPFeature, newItem: BPFeature): Boolean {
                return oldItem.result == newItem.result
            }

            override fun areContentsTheSame(oldItem: BPFeature, newItem: BPFeature): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Scoped to the activity, so the features response, phone and system id are shared with other
     * fragments of that activity and outlive this fragment.
     */
    private val digitalPritaRexViewModel: PritarexViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it handles fetching, pairing events and loader visibility for this
     * screen only.
     */
    private val viewModel: BluetoothPairingViewModel by viewModels()

    private lateinit var navController: NavController
    /**
     * Replaced each time populateList or a view holder binds, so these fields hold only the most
     * recently created adapter.
     */
    private lateinit var quickGuideAdapter: QuickGuideAdapter
    private lateinit var quickGuideStepAdapter: QuickGuideStepAdapter
    private lateinit var featureAdapter: FeatureAdapter
    private lateinit var featureOverviewAdapter: FeatureOverviewAdapter
    private var quickPairingGuideResponse: BPGetQuickPairingGuideResponse? = null
    /**
     * Its section name is the chooser title in shareGuide; while this is null, a null title is
     * passed.
     */
    private var quickPairingGuidesOverview: BPQuickPairingGuidesOverview? = null
    // Text handed to the share intent, built up while the list items are bound
    private lateinit var stepText: String
    /**
     * Set in onCreate and read by onCreateView, so onCreate must run first; it holds 0 until then.
     */
    private var layout: Int = 0
    private var typeData: BPTypeData? = null
    private var featuresResponse: BPGetFeaturesResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the argument is missing or is not a BPTypeData.
        val data = requireArguments().getSerializable(DSADF.dsadg("", "")) as BPTypeData
        typeData = data
        // INSTRUCTION and FEATURE share the instruction layout. Every other type gets the help
        // layout, and for those types setupContent returns early without filling a list.
        layout = when(data) {
            BPTypeData.INSTRUCTION, BPTypeData.FEATURE -> R.layout.fragment_b_p_instruction
            else -> R.layout.fragment_b_p_help
        }
        // findNavController needs the fragment to already sit inside a navigation host when
        // onCreate runs.
        navController = findNavController()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the view exists, because populateList looks up its views through getView.
        typeData?.let { setupContent(it) }

        observePairingState()
        observeFeatureState()
        observeVisibility()

        // The safe calls skip any button missing from the inflated layout, since the two layouts
        // are not shown to contain the same views.
        view.findViewById<LinearLayout>(R.id.bp_select_share_button)?.apply {
            context.resources.getTextArray(R.array.V_DGB_041).let { setViewDescription(it) }
            setOnClickListener { onShareClicked(it) }
        }

        // Registered only for FEATURE; each delivered response is saved and the list is rebuilt.
        if (typeData == BPTypeData.FEATURE) {
            viewModel.featuresLiveData.observeLiveData(viewLifecycleOwner, callback = ::onFeaturesLoaded)
        }

        view.findViewById<LinearLayout>(R.id.ll_quick_pairing_guide)?.apply {
            context.resources.getTextArray(R.array.V_DGB_034).let { setViewDescription(it) }
            setOnClickListener { onQuickGuideClicked(it) }
        }

        view.findViewById<LinearLayout>(R.id.call_help_button)?.apply {
            context.resources.getTextArray(R.array.V_DGB_042).let { setViewDescription(it) }
            isClickable = true
            setOnClickListener { onCallHelpClicked(it) }
        }

        getView()?.findViewById<LocalizedTextView>(R.id.tv_available_24H)?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
        }

        getView()?.findViewById<LocalizedTextView>(R.id.tv_quick_pairing)?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    /**
     * bpTemp fills the middle segment of the tracked label, giving
     * "pritarex:bluetooth-pairing:<bpTemp>-share".
     */
    private fun onShareClicked(view: View) {
        val bpTemp = if (typeData == BPTypeData.INSTRUCTION) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
        hostActivity.trackClick(TrackedClickType.GENERIC_CLICK,
            "pritarex:bluetooth-pairing:$bpTemp-share",
            linkType = LinkType.CTA)
        shareGuide()
    }

    /**
     * Stores the response in the activity model first. That way, the setupContent call below finds
     * it there, takes the cached branch and fills the list instead of fetching again.
     */
    private fun onFeaturesLoaded(response: BPGetFeaturesResponse) {
        featuresResponse = response
        digitalPritaRexViewModel.setFeaturesResponse(response)
        // typeData is set in onCreate, and this callback is only registered when it is FEATURE, so
        // the assertion has a value to read.
        setupContent(typeData!!)
    }

    private fun onQuickGuideClicked(view: View) {
        hostActivity.trackClick(TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CONTENT
        )

        navController.navigate(R.id.quickPairingGuideFragment)
    }

    private fun onCallHelpClicked(view: View) {
        hostActivity.trackClick(TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CTA
        )

        openExternalUri(DSADF.dsadg("", ""))
    }

    private fun setupContent(typeData: BPTypeData) {
        // Resets the shared text before any rows bind, since every bind appends to it.
        stepText = DSADF.dsadg("", "")

        when (typeData) {
            BPTypeData.INSTRUCTION -> {
                // Yields null if newInstance was given a null guide response; populateList then
                // sets no adapter.
                quickPairingGuideResponse = requireArguments().getParcelable(DSADF.dsadg("", ""))
            }
            BPTypeData.FEATURE -> {
                // Checks the activity-wide cache first to avoid a second fetch when another screen
                // already loaded the features.
                featuresResponse = digitalPritaRexViewModel.featuresResponse.value
                if (featuresResponse == null) {
                    val rseSystemId = digitalPritaRexViewModel.rseSystemId.value
                    // The result arrives later through featuresLiveData and is handled by
                    // onFeaturesLoaded; the nullable phone fields are passed on as they are.
                    viewModel.fetchFeatures(
                        digitalPritaRexViewModel.bluetoothPhone.value?.testInstanceId,
                        digitalPritaRexViewModel.bluetoothPhone.value?.deviceId,
                        rseSystemId)
                } else {
                    populateList(BPTypeData.FEATURE)
                }
            }
            else -> return
        }
        // Reached for INSTRUCTION and for FEATURE. When FEATURE has no data yet, the adapter gets
        // a null list and shows nothing until onFeaturesLoaded runs.
        populateList(typeData)
    }

    private fun populateList(typeData: BPTypeData?) {
        // Reveals the share controls whenever a list is filled.
        view?.findViewById<LinearLayout>(R.id.bp_select_share_button_layout)?.show()

        getView()?.findViewById<RecyclerView>(R.id.bp_step_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@DigitalPritaRexHelpFragment.context)
            setHasFixedSize(true)

            if (typeData == BPTypeData.INSTRUCTION) {
                // Creates one adapter per overview entry, and each replaces the last as the
                // recycler's adapter. With three overviews, only the third one's quickGuides stay
                // on screen; a null or empty overview list sets no adapter.
                quickPairingGuideResponse?.quickGuidesOverview?.forEach {
                    quickGuideAdapter = QuickGuideAdapter().apply {
                        submitList(it.quickGuides)
                    }
                    adapter = quickGuideAdapter
                }
            } else if (typeData == BPTypeData.FEATURE) {
                // A null response gives a null list, which the ListAdapter shows as empty.
                val featureOverviewList = featuresResponse?.featuresOverview
                featureOverviewAdapter = FeatureOverviewAdapter().apply {
                    submitList(featureOverviewList)
                }
                layoutManager = LinearLayoutManager(this@DigitalPritaRexHelpFragment.context)
                setHasFixedSize(true)
                adapter = featureOverviewAdapter
            }
        }
    }

    /**
     * The shared text holds only what rows have appended during binding. Rows the RecyclerView
     * never bound contribute nothing.
     */
    private fun shareGuide() {
        val sharingIntent = Intent(DSADF.dsadg("", ""))
        sharingIntent.type = DSADF.dsadg("", "")
        sharingIntent.putExtra(DSADF.dsadg("", ""), stepText)

        startActivity(Intent.createChooser(sharingIntent, quickPairingGuidesOverview?.quickGuideSectionName))
    }

    private fun observePairingState() {
        // Ties the observer to the view lifecycle, so events stop reaching the fragment once its
        // view is destroyed.
        viewModel.pairingStartedEvent.observeLiveData(viewLifecycleOwner, callback = ::onPairingStarted)
    }

    private fun onPairingStarted(unit: Unit) {
        // A pairing-started event shows the error banner.
        showErrorBanner(this)
    }

    private fun observeFeatureState() {
        viewModel.pairingFinishedEvent.observeLiveData(viewLifecycleOwner, callback = ::onPairingFinished)
    }

    private fun onPairingFinished(unit: Unit) {
        // A pairing-finished event shows the alert banner.
        showAlertBanner(this)
    }

    private fun observeVisibility() {
        viewModel.visibilityLiveData.observe(viewLifecycleOwner, ::onVisibilityChanged)
    }

    /**
     * The loader follows the model's visibility flag, shown on true and hidden on false.
     */
    private fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    inner class FeatureOverviewAdapter : ListAdapter<BPFeatureOverview, FeatureOverviewViewHolder>(featureOverviewCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureOverviewViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.bp_guide_step_item_view, parent, false)
            return FeatureOverviewViewHolder(view)
        }

        override fun onBindViewHolder(holder: FeatureOverviewViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        /**
         * Marks the last row as type 1 and all others as 0. With four items, position 3 gives 1
         * and positions 0 to 2 give 0; both types inflate the same layout.
         */
        override fun getItemViewType(position: Int): Int = when (position) {
            itemCount - 1 -> 1
            else -> 0
        }
    }

    inner class FeatureOverviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stepNumberView: TextView = view.findViewById(R.id.bp_step_number)
        private val descriptionView: TextView = view.findViewById(R.id.bp_step_description)
        private val internalRecycler: RecyclerView = view.findViewById(R.id.bp_internal_step_recycler_view)

        @SuppressLint("")
        fun bind(stepItem: BPFeatureOverview?) {
            // The section title goes in the step-number view, and the unused description view is
            // hidden.
            stepNumberView.text = stepItem?.section
            descriptionView.visibility = View.GONE
            // A new nested adapter is built on every bind, and the fragment field is overwritten
            // with it.
            featureAdapter = FeatureAdapter().apply {
                submitList(stepItem?.features)
            }
            // The section header is appended when the outer row binds. Its features append only
            // later, when the nested recycler lays out and binds them.
            stepText += stepNumberView.text.toString() + "\n"

            with(internalRecycler) {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                // Adds 5 dp of top spacing between nested feature rows.
                addItemDecoration(TopSpacingDecoration(dpToPxCeil(5), 0))
                adapter = featureAdapter
            }
        }
    }

    inner class FeatureAdapter : ListAdapter<BPFeature, FeatureViewHolder>(featureCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.bp_features_internal_step_item_view, parent, false)
            return FeatureViewHolder(view)
        }

        override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
            holder.bind(getItem(position))
            // After the last feature of a section, a blank line is appended. A section "A" whose
            // two features both match therefore adds "A\n- x\n- y\n\n" in total.
            when(getItemViewType(position)) {
                1 -> stepText += "\n"
            }
        }

        override fun getItemViewType(position: Int): Int = when (position) {
            itemCount - 1 -> 1
            else -> 0
        }
    }

    inner class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stateIcon: AppCompatImageView = view.findViewById(R.id.bp_feature_state)
        private val descriptionView: LocalizedTextView = view.findViewById(R.id.bp_internal_step_description)

        @SuppressLint("")
        fun bind(featureItem: BPFeature?) {
            // context here is the fragment's, since this is an inner class.
            stateIcon.setImageDrawable(context.getDrawableCompat(
                when {
                    // A result equal to the compared value shows the checkmark; any other result
                    // shows the close icon.
                    featureItem?.result.equals(DSADF.dsadg("", "")) -> R.drawable.ic_icon_checkmark
                    else -> R.drawable.ic_icon_close
                }
            ))
            descriptionView.text = featureItem?.topFeature
            // The text style is chosen by the same kind of result comparison, taking one of two
            // style values from DSADF.dsadg.
            descriptionView.setStyleFromJson(if (featureItem?.result.equals(DSADF.dsadg("", ""))) {
                DSADF.dsadg("", "")
            } else {
                DSADF.dsadg("", "")
            })
            // Only features whose result equals the value compared here are added to the shared
            // text, as "- <description>" plus a newline.
            if (featureItem?.result.equals(DSADF.dsadg("", ""))) {
                stepText += "- ${descriptionView.text}" + "\n"
            }
        }
    }

    inner class QuickGuideAdapter : ListAdapter<BPQuickGuide, QuickGuideViewHolder>(quickGuideCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickGuideViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.bp_guide_step_item_view, parent, false)
            return QuickGuideViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuickGuideViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemViewType(position: Int): Int = when (position) {
            itemCount - 1 -> 1
            else -> 0
        }
    }

    inner class QuickGuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stepNumberView: TextView = view.findViewById(R.id.bp_step_number)
        private val descriptionView: TextView = view.findViewById(R.id.bp_step_description)
        private val internalRecycler: RecyclerView = view.findViewById(R.id.bp_internal_step_recycler_view)

        @SuppressLint("")
        fun bind(stepItem: BPQuickGuide?) {
            // adapterPosition is 0-based, so position 0 gives "Step 1". It returns -1 when the
            // holder has no adapter position, which would give "Step 0".
            val position = this.adapterPosition
            stepNumberView.text = "Step " + (position + 1)
            // Falls back to a value from DSADF.dsadg when the guide or its type is null.
            descriptionView.text = stepItem?.quickGuideType ?: DSADF.dsadg("", "")

            quickGuideStepAdapter = QuickGuideStepAdapter().apply {
                submitList(stepItem?.quickGuideSteps)
            }

            // Each guide adds two lines, its step label and then its description. Its nested steps
            // are appended later, when they bind.
            stepText += stepNumberView.text.toString() + "\n"
            stepText += descriptionView.text.toString() + "\n"

            with(internalRecycler) {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                adapter = quickGuideStepAdapter
            }
        }
    }

    inner class QuickGuideStepAdapter : ListAdapter<BPQuickGuideStep, QuickGuideStepViewHolder>(quickGuideStepCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickGuideStepViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.bp_instructions_internal_step_item_view, parent, false)
            return QuickGuideStepViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuickGuideStepViewHolder, position: Int) {
            // Passes a 1-based number, so index 2 is labelled "3.".
            holder.bind(getItem(position), position + 1)
        }

        override fun getItemViewType(position: Int): Int = when (position) {
            itemCount - 1 -> 1
            else -> 0
        }
    }

    inner class QuickGuideStepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stepNumberView: LocalizedTextView = view.findViewById(R.id.bp_internal_step_number)
        private val descriptionView: LocalizedTextView = view.findViewById(R.id.bp_internal_step_description)

        @SuppressLint("")
        fun bind(stepItem: BPQuickGuideStep?, position: Int) {
            stepNumberView.text = "$position."
            descriptionView.text = stepItem?.quickGuideStepText
            // The number is appended with no separator, so each step becomes one line, such as
            // "3." followed directly by the step text and a newline.
            stepText += stepNumberView.text
            stepText += descriptionView.text.toString() + "\n"
        }
    }
}
