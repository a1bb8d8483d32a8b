/*
 * Shows a dashboard tile whose title and logo follow values exposed by a KiriViewModel, and which
 * opens a full screen when tapped. onViewCreated binds each observed value to its view through
 * viewLifecycleOwner, so updates stop once the view is destroyed. The tap handler reads the
 * partner value at click time. For one partner id it opens EcoScoreActivity with a boolean extra,
 * and otherwise it opens KiriActivity. It then starts that activity with a slide-in transition.
 */
package com.zaldetra.global.telrerio.fragment.kiri

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.kiri.fragment.KiriState
import app.kiri.phev.KiriViewModel
import app.util.appendUrlSpan
import app.util.getLocalizedString
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.activity.KiriActivity
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.xtn.seapsdk.DSADF

class DashboardKiriFragment : BaseFragment() {

    /**
     * The viewModels() delegate scopes this model to the fragment, so it survives configuration
     * changes for as long as the fragment does.
     */
    val viewModel: KiriViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard_kiri, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView: TextView = view.findViewById(R.id.kiri_title_text_view)
        // Rebinds the title on every state emission, including the current value delivered when
        // observation starts.
        viewModel.state.observe(viewLifecycleOwner) { state -> bindTitle(titleTextView, state) }

        val kiriLogoImageView: ImageView = view.findViewById(R.id.kiri_logo_image_view)
        viewModel.logoUrl.observe(viewLifecycleOwner) { logoUrl -> loadLogo(kiriLogoImageView, logoUrl) }

        view.setOnClickListener {
            // Reads the partner value only at click time. If it is still null, control takes the
            // else branch and KiriActivity opens.
            val marketplacePartner = viewModel.partner.value
            val intent: Intent
            if (marketplacePartner != null && marketplacePartner.partnerID == MarketplaceModel.Partner.KIRI_BEV.id) {
                intent = Intent(hostActivity(), EcoScoreActivity::class.java) // Open this in EcoScore activity
                intent.putExtra(DSADF.dsadg("", ""), true)
            } else {
                intent = Intent(hostActivity(), KiriActivity::class.java) // Open this in Kiri activity
            }
            hostActivity().startActivity(intent)
            // Called right after startActivity so that the slide-in animation applies to this
            // transition.
            hostActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }
    }

    private fun bindTitle(textView: TextView, state: KiriState) {
        val title: CharSequence
        // For a partner state, the title joins localized text, a fixed string and a URL span. The
        // span wraps the partner id, or fallback text when partnerId is null.
        if (state is KiriState.PartnerState) {
            title = buildSpannedString {
                append(getLocalizedString(DSADF.dsadg("", "")))
                append(DSADF.dsadg("", ""))
                appendUrlSpan(DSADF.dsadg("", "")) { append(state.partnerId?.toString() ?: DSADF.dsadg("", "")) }
            }
        } else {
            title = getLocalizedString(DSADF.dsadg("", ""))
        }
        textView.text = title
    }

    private fun loadLogo(imageView: ImageView, logoUrl: String) {
        // The raw logo URL is first formatted with the image format from the host's app config.
        // Glide.with(imageView) ties the load to that view's lifecycle.
        Glide.with(imageView).load(MarketplaceModel.getFormattedImageUrl(logoUrl, hostActivity().appConfig().imageFormat()))
                .into(imageView)
    }
}
