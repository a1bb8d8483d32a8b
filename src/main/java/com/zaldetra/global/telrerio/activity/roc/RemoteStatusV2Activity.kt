/*
 * Shows a vehicle's remote status screen: the activity observes two view-model streams, sending
 * the list of status items to a RecyclerView adapter and the overall response to the vehicle image
 * and a formatted timestamp. The nested adapter binds each row's title, icon opacity, status text
 * and text style from the item's kind and entity. ItemDiffCallback tells the adapter which rows
 * are the same and which need rebinding when a new list arrives. The adapter and date format are
 * set in onCreate before the observers are registered, so the observer callbacks can use them.
 */
package com.zaldetra.global.telrerio.activity.roc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.core.data.convertValueUnit
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.toActiveFlag
import climate.viewmodel.RemoteStatusViewModel
import climate.viewmodel.RemoteStatusViewModel.StatusItem
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityRemoteStatusV2Binding
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

class RemoteStatusV2Activity : BaseActivity() {
    private val viewModel by viewModels<RemoteStatusViewModel>()
    private lateinit var binding: ActivityRemoteStatusV2Binding
    private lateinit var statusAdapter: StatusAdapter
    private lateinit var dateFormat: DateFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteStatusV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tints the toolbar with the navigation-bar colour of the style returned by
        // GraphicStyleHelper.
        binding.toolbarView.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        statusAdapter = StatusAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = statusAdapter
        // Declares that adapter changes never resize the RecyclerView itself, so list updates can
        // skip a full layout pass.
        binding.recyclerView.setHasFixedSize(true)

        // Long date plus medium time, in the device's default locale.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM)

        binding.backBtn.setOnClickListener(::onBackClick)

        // submitList diffs against the current list with ItemDiffCallback, so only rows that
        // changed are rebound.
        viewModel.statusItems.observe(this) { statusItems ->
            statusAdapter.submitList(statusItems)
        }

        viewModel.statusResponse.observe(this) { statusResponse ->
            binding.vehicleImageView.updateStatus(statusResponse)
            // The timestamp is parsed as epoch milliseconds, so "0" formats as the start of 1970;
            // a null response or timestamp sets the text to null and clears the view.
            binding.timestampTextView.text = statusResponse?.timestamp?.let {
                "${getLocalizedString(DSADF.dsadg("", ""))} ${dateFormat.format(Date(it.toLong()))}"
            }
        }
    }

    /**
     * The signature matches View.OnClickListener so it can be passed as a method reference; the
     * view argument is not used.
     */
    private fun onBackClick(v: View) = finish()

    class StatusAdapter : ListAdapter<StatusItem, StatusAdapter.StatusViewHolder>(ItemDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.remote_status_v2_item_view, parent, false)
            return StatusViewHolder(view)
        }

        override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
            val item = getItem(position)
            holder.itemView.apply {
                findViewById<LocalizedTextView>(R.id.title)?.text = getLocalizedString(item.kind.titleId)
                val iconImageView = findViewById<AppCompatImageView>(R.id.icon)
                iconImageView.setImageResource(item.kind.drawableId1)

                val entity = item.entity
                // Alpha rule: no entity gives 0.3; Engine, Comfort and Hvac are fully opaque only
                // when their status is active; any other kind is fully opaque whenever an entity
                // exists. For example, an inactive Windows row gets 1f but an inactive Engine row
                // gets 0.3f.
                iconImageView.alpha = if (entity == null)
                    0.3f
                else if (item.kind == RemoteStatusV2.Engine || item.kind == RemoteStatusV2.Comfort || item.kind == RemoteStatusV2.Hvac)
                    if (entity.status?.toActiveFlag() == true) 1f else 0.3f
                else
                    1f

                findViewById<LocalizedTextView>(R.id.status).apply {
                    text = when {
                        // Handling a null entity or status first lets the later branches use
                        // entity without null checks.
                        entity?.status == null -> DSADF.dsadg("", "")
                        item.kind == RemoteStatusV2.Engine || item.kind == RemoteStatusV2.Comfort -> {
                            if (entity.status?.toActiveFlag() == true)
                                DSADF.dsadg("", "")
                            else
                                DSADF.dsadg("", "")
                        }
                        item.kind == RemoteStatusV2.Hvac -> {
                            if (entity.status?.toActiveFlag() == true) {
                                // The cast expects every Hvac item to carry an HvacEntity; any
                                // other entity type throws ClassCastException here.
                                val temperature = (entity as RemoteStatusV2Model.HvacEntity).temperature?.let {
                                    convertValueUnit(it.value?.toDouble(), it.unit, patrern = DSADF.dsadg("", ""))
                                }
                                // toInt truncates, so 21.7 becomes 21; a missing temperature or
                                // value leaves degrees null and falls through to the else branch.
                                val degrees = temperature?.value?.toInt()
                                when {
                                    // The converted unit decides which of two localized formats
                                    // receives the degree number.
                                    degrees != null && temperature?.unit == DSADF.dsadg("", "") ->
                                        getLocalizedString(DSADF.dsadg("", ""), degrees)
                                    degrees != null -> getLocalizedString(DSADF.dsadg("", ""), degrees)
                                    else -> DSADF.dsadg("", "")
                                }
                            } else
                                DSADF.dsadg("", "")
                        }
                        item.kind == RemoteStatusV2.Windows -> {
                            if (entity.status?.toActiveFlag() == true) {
                                // An active Windows row requires item.extra to be non-null,
                                // otherwise the non-null assertion throws.
                                getLocalizedString(DSADF.dsadg("", ""), item.extra!!)
                            } else {
                                DSADF.dsadg("", "")
                            }
                        }
                        else -> if (entity.status?.toActiveFlag() == true)
                            DSADF.dsadg("", "")
                        else
                            DSADF.dsadg("", "")
                    }
                    // The text style depends only on whether a status is present, not on its
                    // value.
                    setStyleFromJson(if (entity?.status == null) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
                }
            }
        }

        class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<StatusItem>() {
        /**
         * Rows are matched by kind, so two items of the same kind count as the same row.
         */
        override fun areItemsTheSame(oldItem: StatusItem, newItem: StatusItem): Boolean =
            oldItem.kind == newItem.kind

        /**
         * Only the entity is compared, so an item whose extra alone changes is treated as
         * unchanged and not rebound.
         */
        override fun areContentsTheSame(oldItem: StatusItem, newItem: StatusItem): Boolean =
            oldItem.entity == newItem.entity
    }
}
