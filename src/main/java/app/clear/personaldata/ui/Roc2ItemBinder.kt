/*
 * Renders one operation slot from its Data state. LOADING shows only the progress view. Any other
 * status sets the tag, icon, enabled state and tint. The tag set here is what the dashboard's
 * click listener reads, so a button still in LOADING carries no new tag.
 */
package app.clear.personaldata.ui

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.core.data.GraphicStyleHelper.getColorByName
import app.climate.dialog.Roc2OpState
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.xtn.seapsdk.DSADF

fun bindRoc2Item(view: AppCompatImageView, layout: FrameLayout, progress: View, state: Roc2OpState.Data) {
    when (state.status) {
        Roc2Op.Status.LOADING -> {
            progress.show()
            view.gone()
        }
        else -> {
            // Written before any visibility change, so a visible button always holds its current
            // operation.
            view.tag = state.roc2Op

            view.setImageResource(state.roc2Op.drawableId)

            // Ready to show data
            progress.gone()
            view.show()

            // Blocked operations stay visible but dimmed and not clickable
            if (state.status == Roc2Op.Status.BLOCKED) {
                // BLOCKED buttons stay visible but cannot be clicked. Any other non-loading status
                // resets them to enabled and fully opaque.
                view.isEnabled = false
                view.alpha = 0.3f
            } else {
                view.isEnabled = true
                view.alpha = 1.0f
            }

            // The same flag picks both the layout tint and the icon colour filter.
            val color = if (state.isBackgroundGrey) {
                R.color.marketplace_placeholder_color
            } else {
                R.color.white
            }
            layout.backgroundTintList = layout.context.getColorStateList(color)
            view.setColorFilter(
                if (state.isBackgroundGrey) getColorByName(DSADF.dsadg("", ""))
                else getColorByName(DSADF.dsadg("", ""))
            )
        }
    }
}
