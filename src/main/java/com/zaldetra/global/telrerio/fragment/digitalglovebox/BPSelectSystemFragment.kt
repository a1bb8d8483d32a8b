/*
 * Shows the Bluetooth pairing step where the user picks one system from the list passed in the
 * navigation arguments, and then asks for the matching devices. The chosen system lives in
 * selectedSystemData, seeded from the activity-scoped PritarexViewModel, and the row to check
 * lives in selectedItem. Both are written by the row view holders as rows bind and as the user
 * ticks them. Tapping Next stores the choice in the shared view model and calls
 * BluetoothPairingViewModel.selectSystem. That view model's device response then drives navigation
 * to phone selection, while its loading, error and timeout events drive the loader and the
 * banners.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystem
import com.zaldetra.global.telrerio.view.LocalizedRadioButton
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.pritarex.help.BPSelectPhoneFragmentDirections
import app.pritarex.viewmodel.BluetoothPairingViewModel
import app.pritarex.viewmodel.PritarexViewModel
import app.ui.finder.BannerHelper.showAlertBanner
import app.ui.finder.BannerHelper.showErrorBanner
import app.util.createLottieDrawable
import app.util.getLocalizedString

class BPSelectSystemFragment: BaseFragment() {

    lateinit var navController: NavController

    private val digitalPritaRexViewModel: PritarexViewModel by activityViewModels()
    private val viewModel: BluetoothPairingViewModel by viewModels()

    var recyclerView: RecyclerView? = null
    lateinit var adapter: SystemsAdapter

    val args: BPSelectSystemFragmentArgs by navArgs()

    /**
     * Holds the system the Next button will submit, and a null value keeps that button disabled
     * through the observer set up in setupNavigation.
     */
    val selectedSystemData = MutableLiveData<BPSystem>()
    /**
     * Adapter position of the checked row, where -1 means no row is checked; for rows at positions
     * 0, 1 and 2, ticking row 1 sets this to 1 and the rebind then unchecks rows 0 and 2.
     */
    var selectedItem = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bluetooth_pairing_select_system, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        // Seeding from the activity-scoped view model restores an earlier choice, so Next starts
        // enabled when a system was already picked.
        selectedSystemData.value = digitalPritaRexViewModel.bluetoothSystem.value

        // Order matters only in that every setup step looks up views through view, which is set
        // once onCreateView has returned.
        setupNavigation()
        setupStepBar()
        setupRecyclerView()
        setupGetDevices()
        setupProgressView()
        setupErrorEvent()
        setupTimeoutEvent()
    }

    private fun setupStepBar() {
        view?.apply {
            findViewById<StepBar>(R.id.stepbar_bp_system)?.selectedIndex = 0
        }
    }

    fun setupGetDevices() {
        // Each devices response leads to the phone-selection screen with that response and false
        // as its arguments.
        viewModel.devicesResponse().observeLiveData(viewLifecycleOwner) {
            val action = BPSelectPhoneFragmentDirections.create(it, false)
            this.navController.navigate(action)
        }
    }

    private fun setupRecyclerView() {
        view?.run {
            findViewById<RecyclerView>(R.id.bp_select_system_recycler_view)?.let {
                this@BPSelectSystemFragment.recyclerView = it
                adapter = SystemsAdapter()
                // The list comes only from the navigation arguments, so the adapter never receives
                // a second list in this fragment.
                adapter.submitList(args.systemsResponse.systems)
                it.layoutManager = LinearLayoutManager(this@BPSelectSystemFragment.context)
                it.setHasFixedSize(true)
                it.adapter = adapter
            }
        }
    }

    private fun setupNavigation() {
        view?.apply {
            findViewById<View>(R.id.toolbar_close)?.setOnClickListener {
                // popBackStack returns false when there is no earlier destination to go back to,
                // and in that case the whole activity is closed instead.
                if (!navController.popBackStack()) {
                    requireActivity().finish()
                }
            }
        }

        view?.apply {
            findViewById<View>(R.id.bp_select_system_next_button)?.setOnClickListener {
                // Next saves the choice and the argument's rseSystemId before starting the
                // request, so later screens can read them from the shared view model.
                digitalPritaRexViewModel.setBluetoothSystem(selectedSystemData.value)
                digitalPritaRexViewModel.setRseSystemId(args.systemsResponse.rseSystemId)

                viewModel.selectSystem(
                    systemSalesCode = selectedSystemData.value?.systemSalesCode
                )
            }
        }

        // Next stays enabled only while a system is chosen, so it starts disabled when nothing was
        // seeded.
        selectedSystemData.observe(viewLifecycleOwner) {
            enableNextButton(it != null)
        }
    }

    private fun enableNextButton(isEnabled: Boolean) {
        view?.apply {
            findViewById<View>(R.id.bp_select_system_next_button)?.also {
                it.isEnabled = isEnabled
                // The background tint follows the enabled state, deepGrey when enabled and
                // light_grey when not, resolved with the host activity's theme.
                it.background.setTint(
                    it.resources.getColor(
                        if (isEnabled) R.color.deepGrey else R.color.light_grey,
                        hostActivity.theme
                    )
                )
            }
        }
    }

    private fun setupErrorEvent() {
        viewModel.errorEvent().observeLiveData(viewLifecycleOwner) {
            showErrorBanner(this)
        }
    }

    private fun setupTimeoutEvent() {
        viewModel.timeoutEvent().observeLiveData(viewLifecycleOwner) {
            showAlertBanner(this)
        }
    }

    private fun setupProgressView() {
        viewModel.loadingEvent().observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoader()
            }else {
                hideLoader()
            }
        }
    }

    /**
     * Rows are keyed by DIFF_CALLBACK, and the binding in SystemViewHolder reads the fragment's
     * selection fields directly.
     */
    inner class SystemsAdapter : ListAdapter<BPSystem, SystemViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SystemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.bp_select_system_item_view, parent, false)
            return SystemViewHolder(view)
        }

        override fun onBindViewHolder(holder: SystemViewHolder, position: Int) {
            val item = getItem(position)
            holder.bind(item)
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                1
            } else {
                0
            }
        }
    }

    inner class SystemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val descriptionView: TextView = view.findViewById<TextView>(R.id.bp_system_description)
            val radioButton: LocalizedRadioButton =
                view.findViewById<LocalizedRadioButton>(R.id.bp_select_system_radio_and_title)
            val iconView: ImageView = view.findViewById<ImageView>(R.id.bp_system_icon)

            /**
             * Fills the texts and icon, works out whether this row is checked, and then installs
             * the listener that moves the selection.
             */
            fun bind(system: BPSystem?) {
                radioButton.text = system?.systemDisplayName ?: DSADF.dsadg("", "")
                descriptionView.text = system?.systemDescription ?: DSADF.dsadg("", "")

                val lottieDrawable = context.createLottieDrawable(
                    lottieRaw = R.raw.lottie_fsloaderv2,
                    scale = 0.5f,
                )

                // While the image loads, a half-scale Lottie loader is shown, and the placeholder
                // drawable is shown if the load fails.
                Glide.with(this@BPSelectSystemFragment)
                    .load(system?.systemImage)
                    .placeholder(lottieDrawable)
                    .error(R.drawable.owners_manual_video_placeholder)
                    .into(iconView)

                // Set selection status according to the pritarex view model
                digitalPritaRexViewModel.bluetoothSystem.value?.let {
                    // A row whose sales code matches the system stored in the shared view model
                    // becomes the checked row on every bind, until that stored value is cleared.
                    if(it.systemSalesCode == system?.systemSalesCode) {
                        selectedItem = adapterPosition
                    }
                }
                // The old listener is detached first so that setting isChecked on a recycled
                // holder does not fire a listener tied to the row it showed before.
                radioButton.setOnCheckedChangeListener(null)
                radioButton.isChecked = adapterPosition == selectedItem
                // A checked row is marked not important for accessibility, and an unchecked one is
                // marked important.
                if (radioButton.isChecked) itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                else itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (!buttonView.isChecked) {
                        itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        return@setOnCheckedChangeListener
                    }

                    // Clearing the stored system stops the matching in bind from moving
                    // selectedItem back to the previous row during the rebind below.
                    digitalPritaRexViewModel.setBluetoothSystem(null)

                    selectedItem = adapterPosition

                    if (isChecked) {
                        itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        selectedSystemData.value = system
                    }
                    recyclerView?.apply {
                        // Notifying the adapter while the RecyclerView is computing layout throws,
                        // so the full rebind that unchecks the other rows is skipped in that case.
                        if (!isComputingLayout) {
                            this@BPSelectSystemFragment.adapter.notifyDataSetChanged()
                        }
                    }
                }
                // The spoken description joins two localized strings, the second formatted with
                // the system's display name.
                itemView.contentDescription =
                getLocalizedString(DSADF.dsadg("", "")) +
                        getLocalizedString(
                            DSADF.dsadg("", ""),
                            system?.systemDisplayName ?: DSADF.dsadg("", "")
                        )
            }
        }

    companion object {
        /**
         * Items count as the same system when their systemSalesCode values are equal, and as
         * unchanged when they are equal as a whole.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<BPSystem> = object : DiffUtil.ItemCallback<BPSystem>() {
            override fun areItemsTheSame(oldItem: BPSystem, newItem: BPSystem): Boolean {
                return oldItem.systemSalesCode == newItem.systemSalesCode
            }
            override fun areContentsTheSame(oldItem: BPSystem, newItem: BPSystem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
