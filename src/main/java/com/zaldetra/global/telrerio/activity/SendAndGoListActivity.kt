/*
 * Shows a swipe-to-delete list of saved send-and-go entries for the selected vehicle, with the
 * list type taken from the launching intent. onCreate inflates the layout, reads the pick flag,
 * builds the list through setupList, sets up the toolbar, and then creates one reusable snackbar.
 * SwipeCallback reaches straight into the activity's adapter, binding, snackbar and
 * selectedObject, so all of them must exist before any swipe. A swipe removes the row at once and
 * offers undo, which reinserts the last removed object at the index it was removed from.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.adapter.SendAndGoListAdapter
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.core.data.GraphicStyleHelper

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivitySearchHistoryBinding
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObjectList
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.google.android.material.snackbar.Snackbar
import com.xtn.seapsdk.DSADF

class SendAndGoListActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchHistoryBinding

    /**
     * Set by setupToolbar only for the three named types; it stays null for any other type.
     */
    var screenKey: String? = null

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: SendAndGoListAdapter

    var pickMode: Boolean = false

    private var items = arrayListOf<SendAndGoObject>()

    private lateinit var snackbar: Snackbar

    /**
     * Holds only the most recently swiped object, so a second swipe overwrites it and undo
     * restores that latest one.
     */
    private var selectedObject: SendAndGoObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Accepts the flag as either a serializable extra or a plain boolean extra; if the first
        // is absent or not a Boolean, the boolean extra is read, defaulting to false.
        pickMode = intent.getSerializableExtra(DSADF.dsadg("", "")) as? Boolean
            ?: intent.getBooleanExtra(DSADF.dsadg("", ""), false)

        // The extra is cast without a null check, so the intent must carry a SendAndGoType here.
        setupList(intent.getSerializableExtra(DSADF.dsadg("", "")) as SendAndGoType)
        setupToolbar()

        // Created once and shared by every swipe; showUndoSnackbar replaces its action before each
        // show.
        snackbar =
            Snackbar.make(binding.mainContent, getLocalizedString(DSADF.dsadg("", "")), Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.white))
    }

    fun setupList(type: SendAndGoType) {
        // This local list shadows the items field, and SwipeCallback reads this list, not the
        // field, when it checks whether the first entry is of favourites type.
        val items = loadSendAndGoList(
            key = when (type) {
                SendAndGoType.FAVOURITES -> DSADF.dsadg("", "")
                SendAndGoType.HISTORIES -> DSADF.dsadg("", "")
                else -> DSADF.dsadg("", "")
            },
            vin = FcaApplication.settings.selectedVehicle().vin
        );

        // The empty-state view is shown only when the loaded list has no entries.
        if (items.size > 0) binding.searchNoResult.visibility = View.GONE else binding.searchNoResult.visibility =
            View.VISIBLE;

        adapter =
            SendAndGoListAdapter(
                this,
                items,
                intent.getBooleanExtra(DSADF.dsadg("", ""), false)
            )
        binding.searchRv.adapter = adapter

        layoutManager =
            LinearLayoutManager(
                this
            )

        binding.searchRv.layoutManager = layoutManager

        // Rows can only be swiped left and cannot be dragged, as set up in SwipeCallback.
        val itemTouchHelper = ItemTouchHelper(SwipeCallback(items, this))
        itemTouchHelper.attachToRecyclerView(binding.searchRv)
    }

    private fun setupToolbar() {
        binding.toolbar.toolbarTitle.show()
        // Each named type sets screenKey along with a localized title; any other type leaves
        // screenKey unchanged and uses a string as the title without localizing it.
        binding.toolbar.toolbarTitle.text = when (intent.getSerializableExtra(DSADF.dsadg("", ""))) {
            SendAndGoType.HISTORIES -> {
                screenKey = DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", ""))
            }
            SendAndGoType.FAVOURITES -> {
                screenKey = DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", ""))
            }
            SendAndGoType.CONTACTS -> {
                screenKey = DSADF.dsadg("", "")
                getLocalizedString(DSADF.dsadg("", ""))
            }
            else -> DSADF.dsadg("", "")
        }

        // Tapping the title goes through onBackPressed, which sets RESULT_CANCELED; the back arrow
        // only calls finish.
        binding.toolbar.toolbarTitle.setOnClickListener { handleBackClick(this, it) }
        binding.toolbar.toolbarIcNotifications.gone()
        binding.toolbar.toolbarIcMenu.gone()
        binding.toolbar.toolbarBackArrow.show()
        binding.toolbar.toolbarBackArrow.setOnClickListener { handleCloseClick(this, it) }
        val titleLayout: View = findViewById(R.id.toolbar_title_layout)
        titleLayout.setViewDescription(resources.getTextArray(R.array.V_L_005))
    }

    private fun handleBackClick(activity: SendAndGoListActivity, view: View) {
        activity.onBackPressed()
    }

    private fun handleCloseClick(activity: SendAndGoListActivity, view: View) {
        activity.finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * As a nested class it uses the activity's private members directly, and it reads the list
     * passed in from setupList.
     */
    class SwipeCallback(private val items: SendAndGoObjectList, private val activity: SendAndGoListActivity) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // When the first entry is of favourites type, every position past 0 is shifted down by
            // one, so a swipe at adapter position 3 removes index 2 and undo restores index 2. For
            // favourites, getSwipeDirs stops position 0 from reaching this method.
            if (items[0].type == SendAndGoType.FAVOURITES && viewHolder.adapterPosition != 0) {
                showUndoSnackbar(viewHolder.adapterPosition - 1);
            } else {
                showUndoSnackbar(viewHolder.adapterPosition);
            }
        }

        fun showUndoSnackbar(item: Int) {
            // The object is saved before removal so that undo can reinsert it.
            activity.selectedObject = activity.adapter.getItem(item);

            activity.snackbar.setAction(getLocalizedString(DSADF.dsadg("", "")))
            { undoRemove(activity, item, it) }

            activity.snackbar.show();

            // removeItem returns the number of remaining items, and that count decides whether the
            // empty-state view is shown.
            val itemCount = activity.adapter.removeItem(item);
            if (itemCount > 0) activity.binding.searchNoResult.visibility = View.GONE else activity.binding.searchNoResult.visibility =
                View.VISIBLE;
        }

        private fun undoRemove(activity: SendAndGoListActivity, item: Int, view: View) {
            // Reinserts at the same index used for removal; the list then holds at least one
            // entry, so the empty-state view is hidden.
            activity.adapter.insertItem(item, activity.selectedObject!!);
            activity.binding.searchNoResult.visibility = View.GONE;
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Paints the tinted background over the row's full bounds before super draws the
            // shifted row, so the colour shows in the gap the swipe opens. SRC_IN keeps the
            // layer's shape and replaces its colour; if the drawable is not a LayerDrawable,
            // nothing extra is drawn.
            val drawable = ContextCompat.getDrawable(activity, R.drawable.swiped_item_bg)
            val layerDrawable = drawable as? LayerDrawable
            val bgDrawable = layerDrawable?.findDrawableByLayerId(R.id.swiped_item_bg_color)
            bgDrawable?.setColorFilter(
                GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor,
                PorterDuff.Mode.SRC_IN
            )

            viewHolder.itemView.also {
                layerDrawable?.setBounds(it.left, it.top, it.right, it.bottom)
                layerDrawable?.draw(c)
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

        /**
         * Override disables swipe action for favourites header
         */
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Decides from the first loaded entry's type, not from the swiped row, and returning 0
            // means no swipe direction is allowed.
            if (items[0].type == SendAndGoType.FAVOURITES && viewHolder.adapterPosition == 0) {
                return 0
            }
            return super.getSwipeDirs(recyclerView, viewHolder)
        }
    }
}
