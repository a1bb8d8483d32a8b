/*
 * Shows dashboard cards in a list the user reorders by dragging, and stores the chosen order in
 * preferences. In onCreate the cards arrive through the intent and give a default order, and any
 * stored order is decoded to a saved order. The list being edited comes from saved instance state
 * when there is one, otherwise from the saved order, and the adapter holds it. Drags swap entries
 * in adapter.items, and each drop compares that list with the default and saved orders to show or
 * hide the default and save buttons. Save persists the list and default resets it.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.ui.base.BaseActivity
import app.util.gone
import app.util.getLocalizedString
import app.util.setVisible
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.DashboardCard
import com.zaldetra.global.telrerio.model.DashboardOrganizerObj
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Collections
import kotlin.reflect.KClass

class DashboardOrganizerActivity : BaseActivity() {

    private val prefs2 = PrefsHelper.getDefaultPreferences()
    private lateinit var adapter: OrganizerAdapter
    /**
     * Each view holder calls startDrag on touch, so this is assigned before the adapter is
     * attached to the RecyclerView.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var cards: List<DashboardCard>
    /**
     * Order built from the intent cards; the default button is visible only while the edited list
     * differs from it.
     */
    private lateinit var defaultObj: DashboardOrganizerObj
    /**
     * Last stored order, the reference for unsaved changes; it is replaced by the new order when
     * save is pressed.
     */
    private lateinit var savedObj: DashboardOrganizerObj
    private var defaultButton: LocalizedButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_organizer)
        val toolbar = findViewById<View>(R.id.toolbar)
        toolbar?.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        defaultButton = findViewById(R.id.default_btn)
        defaultButton?.setBackgroundResource(R.drawable.background_black_button)

        //read data
        cards =
            intent.getSerializableExtra(DSADF.dsadg("", "")) as List<DashboardCard>
        defaultObj = DashboardOrganizerObj.getDefault(cards)

        // Read the stored order: primitive types directly, anything else as JSON
        val storedKey = DSADF.dsadg("", "")
        // Since storedClass is DashboardOrganizerObj::class, the else branch runs: the stored
        // string, if any, is parsed as JSON and a missing key gives null.
        val storedClass: KClass<*> = DashboardOrganizerObj::class
        val storedObj: DashboardOrganizerObj? = when (storedClass) {
            String::class -> prefs2.getString(storedKey, null) as DashboardOrganizerObj?
            Int::class -> prefs2.getInt(storedKey, -1) as DashboardOrganizerObj?
            Boolean::class -> prefs2.getBoolean(storedKey, false) as DashboardOrganizerObj?
            Float::class -> prefs2.getFloat(storedKey, -1.0f) as DashboardOrganizerObj?
            Long::class -> prefs2.getLong(storedKey, -1L) as DashboardOrganizerObj?
            else -> prefs2.getString(storedKey, null)?.let {
                PrefsHelper.gson.fromJson(it, DashboardOrganizerObj::class.java)
            }
        }
        // With no stored order, the default order is used as the saved one.
        savedObj = storedObj?.toReadObj(cards) ?: defaultObj

        // Restore state
        val startItems = savedInstanceState?.getSerializable(DSADF.dsadg("", "")) as? List<DashboardCard>
            ?: savedObj.cards.toList()

        //init adapter
        adapter = OrganizerAdapter(startItems)

        // Default button
        updateDefaultButton()

        // Save button
        updateSaveButton()


        // Configura il RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.organizer_recycler_view)

        // Configura il callback per il drag and drop
        val callback = DragCallback()
        // The view holders created once the adapter is attached below read itemTouchHelper, so it
        // is built first.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Configura il layout manager e l'adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        //clicks
        findViewById<ConstraintLayout>(R.id.back_btn).setOnClickListener { finish() }
        findViewById<LocalizedTextView>(R.id.save_btn)?.setOnClickListener {
            trackClick(TrackedClickType.DASHBOARD_EDIT_SAVE_CLICK)
            // toList copies the list, so later drags in the adapter do not change the order just
            // saved.
            val obj = DashboardOrganizerObj(adapter.items.toList())
            PrefsHelper.putValue(prefs2, DSADF.dsadg("", ""), obj.toStoreObj())
            savedObj = obj
            // The edited list now equals savedObj, so the labels switch to the no-changes state
            // and save is hidden.
            updateLabels(false)
        }

        defaultButton?.setOnClickListener {
            trackClick(TrackedClickType.DASHBOARD_EDIT_DEFAULT_CLICK)
            // A copy, so swaps made by later drags do not change defaultObj.cards.
            adapter.items = defaultObj.cards.toList()
            adapter.notifyDataSetChanged()
            updateSaveButton()
            // The list now matches the default, so the button is hidden directly.
            it.gone()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Wrapped in an ArrayList so it can be stored as Serializable; onCreate reads it back
        // before falling back to the saved order.
        outState.putSerializable(DSADF.dsadg("", ""), ArrayList(adapter.items))
        super.onSaveInstanceState(outState)
    }

    private fun updateDefaultButton() {
        // List inequality compares elements in order, so the same cards in another order count as
        // different.
        defaultButton?.setVisible(defaultObj.cards != adapter.items)
    }

    private fun updateSaveButton() {
        // For example, saved [A, B, C] against edited [B, A, C] gives true, which shows save and
        // switches the back label.
        updateLabels(savedObj.cards != adapter.items)
    }

    /**
     * hasChanges picks one of two localized texts and one of two description arrays for the back
     * label, and sets whether save is visible.
     */
    private fun updateLabels(hasChanges: Boolean) {
        findViewById<LocalizedTextView>(R.id.back_label)?.apply {
            text = when (hasChanges) {
                true -> getLocalizedString(DSADF.dsadg("", ""))
                false -> getLocalizedString(DSADF.dsadg("", ""))
            }
            setViewDescription(
                resources.getTextArray(
                    when (hasChanges)  {
                        true -> R.array.V_DB_009
                        false -> R.array.V_DB_008
                    }
                )
            )
        }
        findViewById<LocalizedTextView>(R.id.save_btn)?.setVisible(hasChanges)
    }

    /**
     * Adapter per gestire gli elementi personalizzati.
     */
    inner class OrganizerAdapter(var items: List<DashboardCard>) :
        RecyclerView.Adapter<OrganizerAdapter.OrganizerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.organizer_item_view, parent, false)
            return OrganizerViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: OrganizerViewHolder, position: Int) {
            holder.itemView.findViewById<LocalizedTextView>(R.id.card_title)?.text =
                getLocalizedString(items[position].title)
            holder.itemView.setViewDescription(
                resources.getTextArray(R.array.V_DB_011),
                getLocalizedString(items[position].title)
            )
        }

        inner class OrganizerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        // Long-press drag is off in DragCallback, so a drag starts at the first
                        // touch; returning true consumes that touch.
                        itemTouchHelper.startDrag(this) // Inizia il drag
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Callback per gestire il drag and drop.
     */
    inner class DragCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        0
    ) {

        override fun isLongPressDragEnabled(): Boolean = false
        override fun isItemViewSwipeEnabled(): Boolean = false
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Each call swaps one pair. Moving A down from index 0 over B and then C gives [B, A,
            // C] and then [B, C, A].
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            // Scambia gli elementi nella lista
            Collections.swap(adapter.items, fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition) // Notifica il cambiamento
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Nessuna azione necessaria per lo swipe
        }

        /**
         * Runs once the dragged item is released, so the buttons are checked once per drop rather
         * than on each swap.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            updateDefaultButton()
            updateSaveButton()
        }
    }
}
