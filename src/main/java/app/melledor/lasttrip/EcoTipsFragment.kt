/*
 * Base for the eco-tips screens. Once a view exists, it turns off accessibility for the
 * EcoScoreActivity container and registers an EcoTipsBackCallback that turns it back on when the
 * last entry is popped. It also measures tip items off-screen to size them for the longest
 * suggestion.
 */
package app.melledor.lasttrip

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.base.BaseFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBinding

abstract class EcoTipsFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (hostActivity as? EcoScoreActivity)?.disableContainerAccessibility()
        registerBackCallback()
    }

    private fun registerBackCallback() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view and added again for
        // each new view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, EcoTipsBackCallback(this))
    }

    // Returns the tallest height of the tip item when each suggestion is laid out at the given width.
    fun measureTipsHeight(suggestions: List<MelleDorModel.Suggestion>, measureWidth: Int): Int {
        val binding = ItemEcoTipsBinding.inflate(layoutInflater, null, false)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Both containers are forced to WRAP_CONTENT so the measured height follows the text, not
        // fixed layout heights.
        binding.tipsContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.tipsBottomContainer.updateLayoutParams<FrameLayout.LayoutParams> {
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        var measuredHeight = 0
        suggestions.forEachIndexed { _, element ->
            binding.tipsTitle.text = getLocalizedString(element.adviseStatement)
            binding.tipsDescription.text = getLocalizedString(element.contentId)
            // EXACTLY width with UNSPECIFIED height lets the item grow with its text. For example,
            // heights of 120, 180 and 150 give 180, and an empty list gives 0.
            binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            if (binding.root.measuredHeight > measuredHeight) {
                measuredHeight = binding.root.measuredHeight
            }
        }
        return measuredHeight
    }

}
