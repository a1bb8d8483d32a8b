/*
 * Shows a fixed list of app entries as rows with an icon and a download button, passing button
 * taps to the caller-supplied onItemClick. The list is never changed here, so the item count is
 * always its size and positions index it directly.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.data.SunsetParser
import app.util.loadImage
import com.zaldetra.global.telrerio.databinding.ItemSunsetAppListBinding
import com.zaldetra.global.telrerio.model.SunsetAppDetails
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedImageView

class SunsetAppListAdapter(
    private val apps: List<SunsetAppDetails>,
    private val onItemClick: (SunsetAppDetails) -> Unit
) : RecyclerView.Adapter<SunsetAppListAdapter.SunsetAppViewHolder>() {

    inner class SunsetAppViewHolder(binding: ItemSunsetAppListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Views are taken from the binding once per holder, so each bind only reuses them.
         */
        val icon: LocalizedImageView = binding.sunsetAppIcon
        val downloadButton: LocalizedButton = binding.sunsetAppDownload
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SunsetAppViewHolder {
        val binding = ItemSunsetAppListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SunsetAppViewHolder(binding)
    }

    /**
     * Each bind reloads the icon from a URL built from appLogo by SunsetParser and replaces the
     * button's listener, so a recycled holder reports the app now at its position rather than the
     * one it showed before.
     */
    override fun onBindViewHolder(holder: SunsetAppViewHolder, position: Int) {
        val app = apps[position]
        holder.icon.loadImage(SunsetParser.instance.buildSunsetUrl(app.appLogo))
        holder.downloadButton.setOnClickListener {
            onItemClick(app)
        }
    }

    override fun getItemCount(): Int = apps.size
}
