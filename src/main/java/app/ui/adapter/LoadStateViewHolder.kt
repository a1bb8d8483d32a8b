/*
 * Holds a paging footer row whose only bound behavior is showing a progress view while the paging
 * source is loading. The companion create inflates the binding against the parent without
 * attaching it, which leaves attaching to RecyclerView.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.util.setVisible
import com.zaldetra.global.telrerio.databinding.TripReportLastItemViewBinding

class LoadStateViewHolder(
    val binding: TripReportLastItemViewBinding,
    onRetry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bindLoadState(loadState: LoadState) {
        // Loading shows the progress view, and NotLoading or Error hides it.
        binding.progressView.setVisible(loadState is LoadState.Loading)
    }

    companion object {
        fun create(parent: ViewGroup, onRetry: () -> Unit): LoadStateViewHolder {
            val binding = TripReportLastItemViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LoadStateViewHolder(binding, onRetry)
        }
    }
}
