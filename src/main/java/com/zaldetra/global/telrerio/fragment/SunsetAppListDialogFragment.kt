/*
 * A bottom sheet whose whole content is a RecyclerView built in code over the appDetails passed to
 * the constructor. Each row loads the app's logo from a URL built by SunsetParser. Its download
 * control passes the app's id through getLocalizedString and opens the result with openStoreOrUrl.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.SunsetParser
import app.util.getLocalizedString
import app.util.loadImage
import app.util.openStoreOrUrl
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaldetra.global.telrerio.databinding.ItemSunsetAppListBinding
import com.zaldetra.global.telrerio.model.SunsetAppDetails

/**
 * Lists the apps replacing this one; each entry opens its store page.
 */
class SunsetAppListDialogFragment(
    private val appDetails: ArrayList<SunsetAppDetails> = arrayListOf()
) : BottomSheetDialogFragment() {

    /**
     * No layout is inflated; the list itself is the sheet's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = AppAdapter()
        }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        show(manager, SunsetAppListDialogFragment::class.java.simpleName)
    }

    private inner class AppAdapter : RecyclerView.Adapter<AppAdapter.Holder>() {

        inner class Holder(val binding: ItemSunsetAppListBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemSunsetAppListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * An empty list shows an empty sheet.
         */
        override fun getItemCount() = appDetails.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = appDetails[position]
            // The logo field is turned into a full URL before loading.
            holder.binding.sunsetAppIcon.loadImage(SunsetParser.instance.buildSunsetUrl(app.appLogo))
            holder.binding.sunsetAppDownload.setOnClickListener {
                // A null id makes the click do nothing. The id is looked up as a localized string
                // before it is opened.
                app.androidAppID?.let { id -> it.context.openStoreOrUrl(getLocalizedString(id)) }
            }
        }
    }
}
