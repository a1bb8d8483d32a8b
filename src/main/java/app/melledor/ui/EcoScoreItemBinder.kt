package app.melledor.ui

import android.content.Context
import androidx.core.content.ContextCompat
import app.banner.setProgressIndicatorColor
import app.util.gone
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.EcoV2ScoreItemLayoutBinding

/**
 * Binds a single score item view and handles its visibility and interaction.
 * @receiver The binding for the item layout.
 * @param title The title to display.
 * @param iconResId The resource ID for the item's icon.
 * @param score The score to display in the progress bar.
 * @param context The context to use for accessing resources.
 * @param onScoreClick A lambda to execute when the item is clicked.
 * @return `true` if the item was successfully bound and should be visible, `false` otherwise.
 */
fun EcoV2ScoreItemLayoutBinding.bindScoreItem(
    title: String,
    iconResId: Int,
    score: Int?,
    context: Context,
    onScoreClick: (score: Int, title: String) -> Unit
): Boolean {
    val binding = this
    // Set the binding variables for title and progress
    binding.setProgress(score ?: -1)
    binding.setTitle(title)

    // Set the icon image
    binding.itemIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResId))

    // Set the accessibility description
    binding.root.setViewDescription(context.resources.getTextArray(R.array.V_EC2_007), title)

    // Set the click listener
    binding.root.setOnClickListener {
        score?.let {
            onScoreClick(it, title)
        }
    }
    var isVisible = false
    // Handle visibility; a score outside 0..100 leaves the visibility unchanged
    if (score != null && score != -1) {
        if (score in 0..100) {
            binding.root.show()
            binding.progressEcoScore.setProgressIndicatorColor(score)
            isVisible = true
        }
    } else {
        binding.root.gone()
    }

    return isVisible
}
