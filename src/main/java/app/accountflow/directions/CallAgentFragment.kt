/*
 * Base fragment for enrollment screens, holding the shared call-agent and error banner behaviour.
 * On attach it keeps the host activity as a listener, but only if the activity implements
 * CallAgentListener. After the view is created, it reports the current navigation destination id
 * to that listener. Subclasses must call setupCallAgentButton only once the view exists. That
 * method shows or hides the call-agent block, underlines its label, and wires the click to
 * tracking and then callAnAgent. showError posts an error banner at the top of the activity.
 */
package app.accountflow.directions

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.banner.showTopBanner
import app.core.data.openExternalUri
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

/**
 * Fragment class to manage common functionality in enrollment flow
 */
open class CallAgentFragment : BaseFragment() {

    /**
     * Resolved on first access without synchronization, so it must first be read on the main
     * thread once the fragment sits in a navigation host.
     */
    val navController: NavController by lazy(LazyThreadSafetyMode.NONE) { findNavController() }

    private val viewModel: EnrollmentViewModel2 by activityViewModels()

    var listener: CallAgentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the listener null when the host does not implement the interface,
        // and destination reports are then skipped.
        listener = context as? CallAgentListener
    }

    override fun onDetach() {
        // Cleared before super so the fragment does not keep a reference to the detached activity.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notifyCurrentDestination()
    }

    private fun notifyCurrentDestination() {
        // The elvis return skips the callback when the controller has no current destination.
        listener?.onDestinationChanged(navController.currentDestination?.id ?: return)
    }

    fun setupCallAgentButton() {
        // Returns early if the view is not created yet or the layout has no container, so layouts
        // without the block are left untouched.
        val callAgentContainer = view?.findViewById<View>(R.id.call_agent_container) ?: return

        val callAgentButton: TextView? = view?.findViewById(R.id.call_agent_button)
        val spaceBottomCallAgent = view?.findViewById<View>(R.id.space_bottom_call_agent)

        // When this check is true, the container and its bottom spacer are hidden and no click
        // listener is set.
        if (isEnrollmentVisibleMaserati()) {
            gone(callAgentContainer)
            spaceBottomCallAgent?.let { gone(it) }
            return
        } else {
            show(callAgentContainer)
            spaceBottomCallAgent?.let { show(it) }
        }

        callAgentButton?.apply {
            val spannableBuilder = SpannableStringBuilder()
            val underlineSpan = UnderlineSpan()

            // The builder is empty, so start is 0 and the underline spans the whole appended
            // label.
            var start = spannableBuilder.length
            spannableBuilder.append(getLocalizedString(DSADF.dsadg("","",)))
            spannableBuilder.setSpan(
                underlineSpan,
                start,
                spannableBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )

            // Copies the builder into an immutable spanned text before assigning it.
            text = SpannedString(spannableBuilder)

            setOnClickListener {
                baseActivity().trackClick(TrackedClickType.ENROLLMENT_CALL_AGENT_CLICK, name = DSADF.dsadg("","",))
                callAnAgent()
            }
        }
    }

    /**
     * Open so subclasses can change the action; by default it opens the call-center number as an
     * external URI, or does nothing when it is null.
     */
    open fun callAnAgent() {
        callCenterNumber?.openExternalUri()
    }

    /**
     * Both values pass through getLocalizedString, so callers pass resource keys rather than
     * display text.
     */
    fun showError(
        title: String = DSADF.dsadg("","",),
        message: String = DSADF.dsadg("","",),
    ) {
        showTopBanner(
            requireActivity().supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(title),
            getLocalizedString(message),
        )
    }

    interface CallAgentListener {
        fun onDestinationChanged(destinationId: Int)
    }
}
