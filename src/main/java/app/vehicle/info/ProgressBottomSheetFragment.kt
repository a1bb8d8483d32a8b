/*
 * Provides a bottom sheet dialog whose content can be covered by a progress overlay. onViewCreated
 * adds the overlay to the sheet container, stretches the sheet to full height, expands it and
 * turns off dragging. The overlay comes from onCreateProgressView, which subclasses may override,
 * and it starts hidden. hideProgress and showProgress then switch its visibility.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xtn.seapsdk.DSADF
import app.core.data.GraphicStyleHelper
import app.util.gone
import app.util.show

open class ProgressBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * onViewCreated sets this once both of its early-return checks pass. If nothing assigns it,
     * the two progress methods throw UninitializedPropertyAccessException.
     */
    lateinit var progressView: View

    override fun getTheme(): Int {
        return R.style.ThemeOverlay_Uconnect_BottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val bottomSheetLayout =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return

        // Overlay the progress view on the sheet and keep the sheet fully expanded
        progressView = onCreateProgressView(layoutInflater, bottomSheetLayout)
        bottomSheetLayout.addView(progressView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))


        // The overlay is already attached at this point. A sheet without coordinator layout params
        // keeps the overlay but skips the expand, lock and height steps.
        val layoutParams = bottomSheetLayout.layoutParams as? CoordinatorLayout.LayoutParams ?: return

        val bottomSheetBehavior = bottomSheetDialog.behavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.isDraggable = false
        layoutParams.height = MATCH_PARENT
        bottomSheetLayout.layoutParams = layoutParams
    }

    open fun onCreateProgressView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = layoutInflater.inflate(R.layout.progress_view, container, false)
        // The looked-up graphic style supplies the animation's tint and the overlay's background
        // colour.
        val graphicStyle = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
        view.findViewById<LottieAnimationView>(R.id.animationView)?.setColorFilter(graphicStyle.color)
        view.setBackgroundColor(graphicStyle.backgroundColor)
        view.gone()
        return view
    }

    fun hideProgress() {
        progressView.show()
    }

    fun showProgress() {
        progressView.gone()
    }

}
