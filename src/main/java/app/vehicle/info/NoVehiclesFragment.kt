/*
 * Shows the screen for an account with no vehicles. onCreateView inflates the layout, and
 * onViewCreated sets the logo, caches the views, sets the description's top margin, shows the
 * compatibility info and message, and hides the call button. Tapping the info icon pushes a
 * CompatibilityInfoDialog onto the host MainActivity. The companion callSupport opens a localized
 * external link without needing a fragment instance.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import app.base.BaseFragment
import app.core.data.openExternalUri
import app.util.getIconDrawable
import app.util.isNotBlank
import app.util.getLocalizedString
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class NoVehiclesFragment : BaseFragment() {
    /**
     * These view fields stay null until onViewCreated looks them up, and stay null if the layout
     * has no view with that id.
     */
    var compatibilityInfoIcon: ImageView? = null
    var compatibilityInfoContainer: FrameLayout? = null
    var callButton: LocalizedButton? = null
    var noVehicleText: LocalizedTextView? = null
    var noVehicleDescriptionScroll: ScrollView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_v2_dashboard_no_vehicles, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The logo drawable comes from getIconDrawable with a key from DSADF.dsadg; the safe call
        // skips this when the layout has no logo view.
        view.findViewById<ImageView>(R.id.logoNoVehicle)?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

        compatibilityInfoIcon = view.findViewById(R.id.compatibility_dashboard_info)
        compatibilityInfoContainer = view.findViewById(R.id.compatibility_dashboard_info_container)
        callButton = view.findViewById(R.id.callButton)
        noVehicleText = view.findViewById(R.id.noVehicle)
        noVehicleDescriptionScroll = view.findViewById(R.id.noVehicleDescriptionSV)
        // This must run after noVehicleDescriptionScroll is assigned, because
        // setDescriptionTopMargin reads that view's layout params.
        setDescriptionTopMargin(R.dimen.tab_text_height)

        compatibilityInfoIcon?.setVisible(true)
        compatibilityInfoContainer?.setVisible(true)
        noVehicleText?.setVisible(true)
        // On this screen only the info icon, its container and the message are shown; the call
        // button stays hidden.
        callButton?.setVisible(false)

        compatibilityInfoIcon?.setOnClickListener {
            // The push happens only when the host is a MainActivity; with any other host the tap
            // does nothing.
            val contactFragment = CompatibilityInfoDialog.newInstance(false)
            (hostActivity as? MainActivity)?.pushFragment(contactFragment)
        }
    }


    /**
     * getDimensionPixelSize turns the dimension into whole pixels for the top margin. Assigning
     * layoutParams back makes the view request a new layout, so the margin takes effect.
     */
    private fun setDescriptionTopMargin(dimenId: Int) {
        val layoutParams = noVehicleDescriptionScroll?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = resources.getDimensionPixelSize(dimenId)
        noVehicleDescriptionScroll?.layoutParams = layoutParams

    }

    companion object {
        /**
         * The link is resolved as a localized string and opened only when it is not blank.
         */
        fun callSupport(view: View) {
            getLocalizedString(DSADF.dsadg("", "")).let {
                if (it.isNotBlank()) {
                    openExternalUri(it)
                }
            }
        }
    }
}
