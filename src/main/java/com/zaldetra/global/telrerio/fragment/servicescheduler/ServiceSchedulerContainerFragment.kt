/*
 * Builds its own FrameLayout root with a generated view id and a hidden, centred ProgressBar. On
 * first creation it puts a NavHostFragment for the service scheduler graph into that root, then
 * navigates it to the start step and arguments given in its own args. The container id is saved so
 * that, after a restore, the child manager puts the restored NavHostFragment back into a view with
 * the same id. showProgress and hideProgress toggle the indicator. The review-and-confirm step is
 * opened through the child manager's primary navigation fragment.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.fca.myconnect.fiat.R

/**
 * Hosts the steps of the service scheduler flow in its own navigation host, opened at the
 * [ServiceSchedulerContainerFragmentArgs.startDestinationId] step with its arguments, with an
 * inline progress indicator the host activity shows in place of its full-screen loader.
 */
class ServiceSchedulerContainerFragment : Fragment() {

    /** Implemented by the host activity. */
    interface Listener {
        /** Sets the accessibility description of [view] from [descriptions], formatted with [formatArg]. */
        fun applyViewDescription(view: View, descriptions: Array<CharSequence>, formatArg: Any)
    }

    /**
     * The args are parsed again from the arguments on every read; they are not cached.
     */
    private val args: ServiceSchedulerContainerFragmentArgs
        get() = ServiceSchedulerContainerFragmentArgs.fromBundle(requireArguments())

    private var progress: ProgressBar? = null

    /**
     * The id survives view recreation within the same instance and is generated only while still
     * NO_ID.
     */
    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (containerId == View.NO_ID) {
            // A saved id is reused so the restored child NavHostFragment finds its container. A
            // saved NO_ID, or no saved state at all, falls back to a newly generated id.
            containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)
                ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        }
        val root = FrameLayout(inflater.context).apply { id = containerId }
        progress = ProgressBar(inflater.context).apply {
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
        }
        // The indicator is added first, so the NavHostFragment's view later lands above it.
        // bringToFront after navigation moves it back on top.
        root.addView(progress)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a restore, the child manager already recreates the NavHostFragment with its back
        // stack. Adding a new one here would duplicate it.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.nav_graph_service_scheduler)
            childFragmentManager.beginTransaction()
                .replace(view.id, host)
                .setPrimaryNavigationFragment(host)
                .runOnCommit {
                    // This runs only after the commit, when navController exists. The requested
                    // step is pushed on top of the graph's own start destination.
                    host.navController.navigate(args.startDestinationId, args.startDestinationArgs)
                    progress?.bringToFront()
                }
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onDestroyView() {
        // Cleared so that later showProgress or hideProgress calls do nothing instead of touching
        // a destroyed view.
        progress = null
        super.onDestroyView()
    }

    private companion object {
        const val KEY_CONTAINER_ID = "service_scheduler_container_id"
    }

    fun showProgress() {
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /** Opens the review-and-confirm step in this container's navigation host. */
    fun openServiceSchedulerReviewAndConfirmFragment(arguments: ServiceSchedulerReviewAndConfirmFragmentArgs) {
        (childFragmentManager.primaryNavigationFragment as? NavHostFragment)?.navController
            ?.navigate(R.id.serviceSchedulerReviewAndConfirmFragment, arguments.toBundle())
    }
}
