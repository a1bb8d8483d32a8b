/*
 * Shows a vehicle's registered VINs in a RecyclerView as a header row, one row per VIN and an
 * "add" footer row, and reacts to taps and left swipes on those rows. The view model gets its
 * vehicle code from the navigation arguments, and its VIN flow is collected while the view is
 * started; each emission is turned into adapter items by createModelViewList and submitted to the
 * ListAdapter. Tapping a VIN starts the SmartphoneStarter station for it, and tapping the footer
 * navigates to manual VIN registration. Swiping a VIN row left opens a confirmation dialog whose
 * buttons either call the view model or restore the row.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.base.BaseFragment
import app.sps.vin.directions.SwitchToSpsRegisterVinManuallyDirections
import app.nfc.deeplink.SmartphoneStarter
import app.util.getLocalizedString
import app.vehicle.selection.VehicleVinViewModel
import app.vehicle.selection.VehicleVinViewModel.VehicleVinInfo
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.databinding.FragmentSpsVinListBinding
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemAddBinding
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemVinBinding
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class SpsVinListFragment : BaseFragment() {

    val args: SpsVinListFragmentArgs by navArgs()
    val viewModel: VehicleVinViewModel by viewModels()

    lateinit var binding: FragmentSpsVinListBinding
    lateinit var vinListAdapter: VinListAdapter

    /**
     * Built on first use, which is the first emission (through resolveAlias) or the first VIN tap;
     * the cast throws if the host activity is not a MainActivity.
     */
    private val spsSdkHelper by lazy {
        SmartphoneStarter((requireActivity() as MainActivity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before any view exists, so the view model already has the code when
        // onAddClick passes it to the registration screen.
        viewModel.vehicleCode = args.vehicleCode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Giving the binding the view's lifecycle owner ties any layout bindings to the view, not
        // the fragment, which outlives its view.
        binding = FragmentSpsVinListBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.spsVinRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration2(requireContext()))

            // The listener object captures the fragment, so its clicks reach spsSdkHelper, the
            // view model and the nav controller of this fragment.
            vinListAdapter =
                VinListAdapter(object : VinListAdapter.OnVinActionListener {
                    override fun onVinClick(vin: VehicleVinInfo) {
                        spsSdkHelper.startStation(vin.vehicleCode, vin.vehicleVin)
                    }

                    override fun onAddClick() {
                        val action =
                            SwitchToSpsRegisterVinManuallyDirections.openSwitchToSpsRegisterVinManually(viewModel.vehicleCode)

                        findNavController().navigate(action)
                    }
                })
            adapter = vinListAdapter

            // Attaches the swipe handling to the same RecyclerView once per view creation.
            animateList(binding.spsVinRecyclerView)
        }

        // repeatOnLifecycle cancels the collection when the view drops below STARTED and starts a
        // new one when it returns, so every restart resubmits the list from the flow's next
        // emission.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.vinFlow.collect { vinList ->
                    vinListAdapter.submitList(createModelViewList(vinList))
                }
            }
        }
    }

    /**
     * Swipes are enabled only to the left and drags are disabled; the swipe callback, background
     * drawing and per-row swipe rules below all belong to one ItemTouchHelper attached to the
     * given view.
     */
    fun animateList(view: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // A left swipe on a VIN row asks whether to delete that VIN
                if (direction == ItemTouchHelper.LEFT) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Header and footer positions give null here, so only a VIN row can open
                        // the dialog.
                        val vin = vinListAdapter.getVinAt(viewHolder.absoluteAdapterPosition)
                        vin?.let {
                            showDeleteDialog(vin)
                        }
                    }
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returning false means no row is ever reordered.
                return false
            }

            // Runs on every frame of the swipe. The drawable is loaded again on each call; if it
            // is not a LayerDrawable nothing is drawn behind the row.
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                val deleteIcon = ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.swiped_item_bg
                )
                val background = deleteIcon as? LayerDrawable

                background?.let {
                    // SRC_IN keeps the colour layer's shape and replaces its colour with the
                    // skin's notification colour.
                    it.findDrawableByLayerId(R.id.swiped_item_bg_color).colorFilter =
                        PorterDuffColorFilter(
                            GraphicStyleHelper.getGraphicSkin(DSADF.dsadg("", "")).notificationHighColor,
                            PorterDuff.Mode.SRC_IN
                        )

                    val itemView = viewHolder.itemView
                    // The background covers the row's untranslated bounds and is drawn before
                    // super, which paints the row shifted by dX, so the background shows in the
                    // gap the row leaves as it slides.
                    it.setBounds(itemView.left, itemView.top, itemView.right, itemView.bottom)
                    it.draw(c)
                }

                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // The title row and the add row can't be swiped away
                return if (viewHolder is VinListAdapter.TitleViewHolder || viewHolder is VinListAdapter.AddViewHolder) {
                    0
                } else {
                    super.getSwipeDirs(recyclerView, viewHolder)
                }
            }
        }).attachToRecyclerView(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showDeleteDialog(vin: VehicleVinInfo) {
        // The dialog has a message, a main button and a secondary button, each with a fixed style;
        // its texts come from getLocalizedString.
        val dialog = GenericDialogFragment.newInstance(
            msg = "".getLocalizedString(),
            msgStyle = "16_SemiBold_Center_DeepGrey",
            mainText = "".getLocalizedString(),
            mainStyle = LocalizedButton.Style.BLACK_SEMIBOLD,
            secondText = "".getLocalizedString(),
            secondStyle = LocalizedButton.Style.TRANSPARENT,
        )
        // The main button launches viewModel.saveVin with the swiped VIN in the dialog's view
        // lifecycle scope and then dismisses the dialog.
        dialog.setOnMainButtonClickListener {
            dialog.viewLifecycleOwner.lifecycleScope.launch {
                viewModel.saveVin(vin)
            }

            dialog.dismiss()
        }
        // ItemTouchHelper leaves a swiped row drawn off-screen; notifying the adapter rebinds the
        // rows so the swiped one is shown in place again. The close button below does the same.
        dialog.setOnSecondaryButtonClickListener {
            vinListAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.setOnCloseButtonClickListener {
            vinListAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.show(childFragmentManager)
    }

    /**
     * Wraps the VIN list with the fixed rows, e.g. two VINs give [Header, Vin, Vin, Footer] and an
     * empty list gives [Header, Footer], so the header and footer are always present.
     */
    fun createModelViewList(vinList: List<VehicleVinInfo>) : List<VinListAdapter.ListItem> {
        val result = mutableListOf<VinListAdapter.ListItem>()
        result.add(VinListAdapter.HeaderItem)
        // Each row's display name comes from resolveAlias on the vehicle code, while the full
        // VehicleVinInfo is kept for clicks, swipes and diffing.
        val vinItems = vinList.map { vin ->
            VinListAdapter.VinItem(spsSdkHelper.resolveAlias(vin.vehicleCode), vin)
        }
        result.addAll(vinItems)
        result.add(VinListAdapter.FooterItem)

        return result
    }

    /**
     * Holds three kinds of rows, each with its own view holder, and diffs submitted lists with
     * VinDiffCallback.
     */
    class VinListAdapter(private val listener: OnVinActionListener) :
        ListAdapter<VinListAdapter.ListItem, RecyclerView.ViewHolder>(VinListAdapter.VinDiffCallback()) {

        /**
         * Layout resource IDs double as view types, so onCreateViewHolder and onBindViewHolder can
         * switch on the same values; any item that is neither header nor VIN, i.e. the footer,
         * uses the add layout.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is HeaderItem -> R.layout.view_sps_vin_item_title
                is VinItem -> R.layout.view_sps_vin_item_vin
                else -> R.layout.view_sps_vin_item_add
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                R.layout.view_sps_vin_item_title -> TitleViewHolder(parent)
                R.layout.view_sps_vin_item_vin -> VinViewHolder(parent)
                else -> AddViewHolder(parent)
            }
        }

        /**
         * The title row has nothing to bind. The casts hold because the view type for a position
         * always matches the holder created for that type.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                R.layout.view_sps_vin_item_title -> {}
                R.layout.view_sps_vin_item_vin -> (holder as VinViewHolder).bind(getItem(position) as VinItem, listener)
                else -> (holder as AddViewHolder).bind(listener)
            }
        }

        /**
         * Returns the vehicle for a VIN row and null for the header or footer.
         */
        fun getVinAt(absoluteAdapterPosition: Int): VehicleVinInfo? {
            if (getItem(absoluteAdapterPosition) is VinItem) {
                return (getItem(absoluteAdapterPosition) as VinItem).vehicle
            }
            return null
        }

        interface OnVinActionListener {
            fun onVinClick(vin: VehicleVinInfo)

            fun onAddClick()
        }

        /**
         * Header and footer are singletons, so each one matches only itself, and rows of different
         * kinds never match.
         */
        class VinDiffCallback : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return true
                }
                if (oldItem is FooterItem && newItem is FooterItem) {
                    return true
                }
                if (oldItem is VinItem && newItem is VinItem) {
                    // VIN rows are the same item when their VIN strings are equal, even if the
                    // objects differ.
                    return oldItem.vehicle.vehicleVin == newItem.vehicle.vehicleVin
                }
                return false
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return true
                }
                if (oldItem is FooterItem && newItem is FooterItem) {
                    return true
                }
                if (oldItem is VinItem && newItem is VinItem) {
                    // VinItem is a plain class, so == compares references; createModelViewList
                    // builds new VinItem objects on every emission, which makes every VIN row
                    // count as changed and be rebound.
                    return oldItem == newItem
                }
                return false
            }
        }

        inner class AddViewHolder(
            parent: ViewGroup,
        ) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_sps_vin_item_add, parent, false),
            ) {

            /**
             * The label colour is set once when the holder is created, not on each bind.
             */
            private val binding = ViewSpsVinItemAddBinding.bind(itemView).apply {
                label.setTextColor(
                    itemView.context.getColor(R.color.default_blue),
                )
            }

            /**
             * The click listener is set on each bind, replacing the one from any earlier bind of
             * this holder.
             */
            fun bind(listener: OnVinActionListener) {
                binding.root.setOnClickListener {
                    listener.onAddClick()
                }
            }
        }

        inner class TitleViewHolder(
            parent: ViewGroup,
        ) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_sps_vin_item_title, parent, false),
            )

        inner class VinViewHolder(
            parent: ViewGroup,
        ) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_sps_vin_item_vin, parent, false),
            ) {

            private val binding = ViewSpsVinItemVinBinding.bind(itemView)

            @SuppressLint("")
            fun bind(vin: VinItem, listener: OnVinActionListener) {
                binding.vehicleName.text = vin.displayName
                // The VIN is shown through a string template, which turns a null VIN into the text
                // "null".
                binding.vehicleVin.text = "${vin.vehicle.vehicleVin}"

                binding.root.setOnClickListener {
                    listener.onVinClick(vin.vehicle)
                }
            }
        }

        /**
         * Sealed, so the adapter's when checks can cover every row kind.
         */
        sealed interface ListItem

        object HeaderItem : ListItem
        object FooterItem : ListItem
        class VinItem(val displayName: String, val vehicle: VehicleVinInfo) : ListItem
    }

    class DividerItemDecoration2(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * May be null if the drawable cannot be loaded, in which case onDrawOver draws nothing.
         */
        private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.line_divider)

        /**
         * Drawn over the children, so the divider shows on top of row content rather than under
         * it.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (divider != null) {
                val count = parent.childCount
                // Draws a line below each visible child except the last; with zero or one child,
                // repeat gets a count of zero or less and draws nothing.
                repeat(count - 1) { i ->
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    // Example: a child with bottom 200 and bottomMargin 8 gives top 208; with
                    // topMargin 4 and an intrinsic height of 2, bottom is 214.
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + params.topMargin + divider.intrinsicHeight
                    // The line spans the parent's width inside its padding, shortened by the
                    // child's left and right margins when its layout params carry them, otherwise
                    // by 0.
                    val left = parent.paddingLeft + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
                    val right = parent.width - parent.paddingRight - ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(c)
                }
            }
        }
    }
}
