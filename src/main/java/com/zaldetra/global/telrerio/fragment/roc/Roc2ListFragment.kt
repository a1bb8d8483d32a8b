/*
 * Shows the remote ops as a four-column grid fed by the shared view model's opsWithStatus. Tapping
 * PreCondOn navigates to the HVAC screen. Tapping any other op stores it in currentRop and starts
 * ActivityLauncher, whose result returns through onActivityResult. performRemoteOpOnPinReceived
 * then enqueues the stored op with the token and clears it. currentRop is kept in the saved
 * instance state, so an op waiting for its token survives recreation.
 */
package com.zaldetra.global.telrerio.fragment.roc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.climate.dialog.Roc2OpState
import app.clear.personaldata.ui.bindRoc2Item
import app.core.data.ActivityLauncher
import app.util.getLocalizedString
import app.vehicle.viewmodel2.RemoteOpsViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.roc.Roc2Activity
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.view.LocalizedTextView

/**
 * A simple [Fragment] subclass.
 */
class Roc2ListFragment : BaseFragment() {

    //*************************************************************************************************
    // Properties
    //*************************************************************************************************

    private lateinit var navController: NavController
    /**
     * Assigned, along with navController, in onViewCreated when the host is a Roc2Activity.
     */
    private lateinit var roc2Adapter: Roc2Adapter
    /**
     * The op tapped while a pin token is awaited; null when nothing is waiting.
     */
    private var currentRop: Roc2Op? = null

    //*************************************************************************************************
    // ViewModel
    //*************************************************************************************************

    private val viewModel: RemoteOpsViewModel by activityViewModels()

    //*************************************************************************************************
    // Adapter

    inner class Roc2Adapter : ListAdapter<Roc2OpState.Data, Roc2Adapter.ViewHolder>(Roc2DiffCallback) {
        // One listener is shared by every holder. The tapped view's tag must hold a Roc2Op, or the
        // cast throws ClassCastException. The trailing Unit gives the lambda the type (View) ->
        // Unit.
        private val clickListener = { view: View ->
            with(this@Roc2Adapter) {
                val rop = view.tag as Roc2Op

                // PreCondOn goes to the HVAC screen, which enqueues it there, so currentRop is
                // left untouched.
                if (rop == Roc2Op.PreCondOn) {
                    navController.navigate(R.id.openRoc2HvacFragment)
                } else {
                    // Stored before launching so that performRemoteOpOnPinReceived knows which op
                    // the token belongs to.
                    currentRop = rop
                    ActivityLauncher.launch(hostActivity(), this@Roc2ListFragment)
                }
            }
            Unit
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.roc2_item_view, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val roc2 = getItem(position)

            // The icon, background and progress state all come from the item through bindRoc2Item.
            bindRoc2Item(holder.iconButton, holder.layoutContainer, holder.progressView, roc2)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconButton: AppCompatImageView = view.findViewById(R.id.roc2_btn)
            val progressView: View = view.findViewById(R.id.roc2_progress)
            val layoutContainer: FrameLayout = view.findViewById(R.id.roc2_layout)

            /**
             * Wired once per holder when it is created, so rebinding to other positions adds no
             * further listeners.
             */
            init {
                this@Roc2Adapter.clickListener.let { listener ->
                    iconButton.setOnClickListener { listener(it) }
                }
            }
        }
    }

    companion object {
        /**
         * Identity is judged by ==, so whether a changed entry shows as an update or as a removal
         * plus an insert depends on how Roc2OpState.Data defines equality.
         */
        val Roc2DiffCallback = object : DiffUtil.ItemCallback<Roc2OpState.Data>() {
            override fun areItemsTheSame(oldItem: Roc2OpState.Data, newItem: Roc2OpState.Data): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Roc2OpState.Data, newItem: Roc2OpState.Data): Boolean {
                // Only these three fields decide whether an item that counts as the same is
                // redrawn.
                return (oldItem.roc2Op == newItem.roc2Op) && (oldItem.status == newItem.status) && (oldItem.isBackgroundGrey == newItem.isBackgroundGrey)
            }
        }
    }

    //*************************************************************************************************
    // Lifecycle
    //*************************************************************************************************

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_roc2_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the title
        (requireActivity() as? Roc2Activity)?.apply {
            findViewById<LocalizedTextView>(R.id.roc2_subtitle_tv)?.text = getLocalizedString("")
            findViewById<LocalizedTextView>(R.id.roc2_title_tv)?.text = getLocalizedString("")

            // Restores an op that was waiting for a token when the fragment was recreated; the key
            // matches the one in onSaveInstanceState.
            currentRop = savedInstanceState?.getSerializable("KEY_CURRENT_ROP") as? Roc2Op

            navController = findNavController()
            roc2Adapter = Roc2Adapter()

            with(findViewById<RecyclerView>(R.id.recycler_view)) {
                this?.run {
                    // Lays the ops out four per row; setHasFixedSize tells RecyclerView that item
                    // changes will not change its own size.
                    layoutManager = GridLayoutManager(this.context, 4)
                    adapter = roc2Adapter
                    setHasFixedSize(true)
                }
            }
        }

        with(viewModel.opsWithStatus) {
            // Tied to the view lifecycle, so the observer stops when the view is destroyed.
            // ListAdapter diffs each new list against the shown one using Roc2DiffCallback.
            observe(viewLifecycleOwner) {
                roc2Adapter.submitList(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the key that onViewCreated reads back; a null op is stored as null and
        // restores as null.
        outState.putSerializable("KEY_CURRENT_ROP", currentRop)

        super.onSaveInstanceState(outState)
    }

    //*************************************************************************************************
    // Interface
    //*************************************************************************************************

    fun performRemoteOpOnPinReceived(pinToken: String) {
        // A token that arrives with no stored op enqueues nothing.
        currentRop?.let {
            viewModel.enqueueOp(pinToken, it)
        }

        // Cleared after use so that a later token cannot enqueue the same op again.
        currentRop = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded so that ActivityLauncher can finish the flow started by a grid tap.
        ActivityLauncher.onActivityResult(hostActivity(), requestCode, resultCode, data)
    }
}
