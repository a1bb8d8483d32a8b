/*
 * Builds its whole view in code: a frame holding one centred progress bar that starts hidden.
 * showProgress and hideProgress only toggle that bar's visibility, and both do nothing while no
 * view exists.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * VIN scanning step of the add-new-vehicle flow; shows its own progress indicator while the
 * hosting activity loads.
 */
class ScanVinFragment : Fragment() {

    /**
     * Nullable because the bar exists only between onCreateView and onDestroyView.
     */
    private var progressView: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        progressView = ProgressBar(inflater.context).apply { visibility = View.GONE }
        root.addView(
            progressView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        return root
    }

    override fun onDestroyView() {
        // Dropping the reference stops the fragment from holding the destroyed view, and turns
        // later show or hide calls into no-ops instead of changes to a detached view.
        progressView = null
        super.onDestroyView()
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressView?.visibility = View.GONE
    }
}
