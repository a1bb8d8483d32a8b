/*
 * Builds a help screen from the fragment_b_p_help_wtoolbar layout with two tappable rows and a
 * close button. Each row first reports the click through hostActivity.trackClick and then acts.
 * The call row opens a hard-coded care number through openExternalUri, and the pairing guide row
 * navigates to the quick pairing guide. The NavController is looked up in onViewCreated and shared
 * by the listeners created there, so they depend on that step having run.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.core.data.openExternalUri
import app.base.BaseFragment
import app.pritarex.help.BPSelectSystemFragmentDirections
import app.util.getLocalizedString
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView

class BPHelpFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException. Only the listeners set up in that method read it.
     */
    lateinit var navController: NavController

    companion object {
        /**
         * Creates the fragment without arguments; nothing is read from a bundle.
         */
        fun newInstance() = BPHelpFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_b_p_help_wtoolbar,
            container,
            false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        val btnCallHelp = view.findViewById<LinearLayout>(R.id.call_help_button)
        // The accessibility description comes from a string array resource rather than a single
        // string, and the whole array is handed to setViewDescription.
        val callHelpTalkBackResource = btnCallHelp.context.resources.getTextArray(R.array.V_DGB_042)
        setViewDescription(btnCallHelp, callHelpTalkBackResource)
        btnCallHelp.isClickable = true
        btnCallHelp.setOnClickListener {
            // The click is recorded as a CTA link before openExternalUri runs, so tracking
            // precedes leaving the screen.
            hostActivity.trackClick(
                TrackedClickType.GENERIC_CLICK,
                "pritarex:pairing-bluetooth:uconnect-care:click-to-call",
                linkType = LinkType.CTA
            )
            val careNumber = "1 (800) 555-0100"
            openExternalUri(careNumber)
        }

        // The label text is set at runtime from a localized string key, replacing whatever text
        // the layout holds.
        view.findViewById<LocalizedTextView>(R.id.tv_available_24H)
            .text = getLocalizedString("DGB_64")

        val quickPairingGuide = view.findViewById<LinearLayout>(R.id.ll_quick_pairing_guide)
        val quickPairingTalkBackResource = quickPairingGuide.context.resources.getTextArray(R.array.V_DGB_034)
        setViewDescription(quickPairingGuide, quickPairingTalkBackResource)
        quickPairingGuide.setOnClickListener {
            hostActivity.trackClick(
                TrackedClickType.GENERIC_CLICK,
                "pritarex:bluetooth-pairing:guide",
                linkType = LinkType.CONTENT
            )
            // The action comes from BPSelectSystemFragmentDirections, so navigate throws
            // IllegalArgumentException unless that action is reachable from the current
            // destination in the graph.
            val action = BPSelectSystemFragmentDirections.toQuickPairingGuide()
            navController.navigate(action)
        }

        view.findViewById<LocalizedTextView>(R.id.tv_quick_pairing)
            .text = getLocalizedString("DGB_44")

        // close
        view.findViewById<AppCompatImageView>(R.id.toolbar_close)
            .setOnClickListener {
                // popBackStack returns false when there is nothing to pop, for example when this
                // is the start destination; then the activity is finished so the close button
                // still leaves the screen.
                if (!navController.popBackStack()) {
                    requireActivity().finish()
                }
            }

    }

}
