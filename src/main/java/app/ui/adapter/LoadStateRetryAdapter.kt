package app.ui.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/**
 * Adapter that displays the load state of a paged list.
 *
 * @param retryCallback Callback handed to each created [LoadStateViewHolder].
 */
class LoadStateRetryAdapter(
    private val retryCallback: () -> Unit,
) : LoadStateAdapter<LoadStateViewHolder>() {

    /**
     * Binds the load state to the view holder.
     *
     * @param holder the view holder to bind
     * @param loadState the load state to bind
     */
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    /**
     * Creates a view holder for the given load state.
     *
     * @param parent the parent view group
     * @param loadState the current load state
     * @return the view holder for the given load state
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoadStateViewHolder = LoadStateViewHolder.create(parent, retryCallback)
}
