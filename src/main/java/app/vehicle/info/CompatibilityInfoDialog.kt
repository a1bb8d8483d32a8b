/*
 * Shows an informational popup fragment with a title, a branded continue button, a close icon and
 * an optional show-again container. Both continue and close pop the fragment with goBack and, when
 * the host is a LoginActivity, hide its layouts. Only continue writes the checkbox choice to
 * default preferences. Callers set showAgain through newInstance before the view is created.
 */
package app.vehicle.info

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.BaseFragment
import app.core.data.CountryRegistry
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Locale

class CompatibilityInfoDialog : BaseFragment() {

    /**
     * Read only in onViewCreated, so it must be set before the view exists. When false, the
     * show-again container is hidden.
     */
    var showAgain: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_compatibilty_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(!this.showAgain) {
            view.findViewById<LinearLayout?>(R.id.container_show_again)?.gone()
        }

        val country = CountryRegistry.RegionSettings.get().country

        // Lowercases with Locale.ROOT so the match does not depend on the device locale. Only a
        // Canada match replaces the body text.
        if (country.lowercase(Locale.ROOT) == CountryRegistry.Countries.Canada.getCountryCode()) {
            val privacyList = view.findViewById<LocalizedTextView?>(R.id.popup_body_textlist)
            privacyList?.setText(getLocalizedString(DSADF.dsadg("", "")))
        }

        val continueButton = view.findViewById<LocalizedButton?>(R.id.continue_button)
        if (continueButton != null) {
            // Styles come from the brand's button map. A missing entry falls back to a default
            // font name, looked up the same way.
            val buttonStyle = FcaApplication.brandGraphicEntity.buttons[DSADF.dsadg("", "")]
            val font = buttonStyle?.font ?: DSADF.dsadg("", "")
            applyTextStyle(continueButton, font)

            val background = continueButton.background
            val backgroundStyle = FcaApplication.brandGraphicEntity.buttons[DSADF.dsadg("", "")]
            // SRC_ATOP tints the existing background drawable with the brand color and keeps its
            // shape and transparency.
            background.setColorFilter(GraphicStyleHelper.getColorByName(backgroundStyle?.backgroundColor ?:
                                                                        DSADF.dsadg("", "")), PorterDuff.Mode.SRC_ATOP)

            // When the two looked-up strings are equal ignoring case, the tinted background is
            // made fully opaque.
            if(DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true)) {
                continueButton.background.alpha = 255
            }
            // The root view is passed so the handler can read the checkbox at click time.
            continueButton.setOnClickListener { onContinueClicked(view, this, it) }
        }

        val title = view.findViewById<LocalizedTextView?>(R.id.popup_title)
        if (title != null) {
            title.setText(getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name), DSADF.dsadg("", "")))
        }

        view.findViewById<LocalizedImageView?>(R.id.close_dialog)?.setOnClickListener { onCloseClicked(this, it) }

        view.findViewById<View?>(R.id.dialog_background_view)?.setOnClickListener(this::onBackgroundClicked)
    }

    /**
     * Stores the inverse of the checkbox state, so ticking it saves false. The lookup here is
     * non-null, so the layout must contain the checkbox. The fragment is popped before the host is
     * told to hide its layouts.
     */
    private fun onContinueClicked(view: View, dialog: CompatibilityInfoDialog, senderView: View) {
        PrefsHelper.putValue(PrefsHelper.getDefaultPreferences(), DSADF.dsadg("", ""),
                     !(view.findViewById<LocalizedCheckBox>(R.id.dont_show_again_checkbox).isChecked)
        )
        dialog.goBack()
        val host = dialog.getBaseActivity()
        if(host is LoginActivity) {
            host.setLayoutsHidden(true)
        }
    }

    /**
     * Same exit path as continue, but the stored preference is left untouched.
     */
    private fun onCloseClicked(dialog: CompatibilityInfoDialog, senderView: View) {
        dialog.goBack()
        val host = dialog.getBaseActivity()
        if(host is LoginActivity) {
            host.setLayoutsHidden(true)
        }
    }

    // Consumes clicks on the dimmed background so they do not reach views beneath.
    private fun onBackgroundClicked(senderView: View) {}

    companion object {
        fun newInstance(showAgain: Boolean = false): CompatibilityInfoDialog {
            return CompatibilityInfoDialog().apply { this.showAgain = showAgain }
        }
    }
}
