/*
 * Shows a success message inside an OverlayActivity, along with social buttons that either start a
 * pairing request or open another overlay page. newInstance packs the item list and message key
 * into arguments, and onCreate reads them back. onCreateView builds the view binding, and
 * onActivityCreated sets the title, registers with the host, fills the text and sets up the icons.
 * A network button calls openSocialLink. On success, its callback stores the provider in the
 * settings and the session and moves the host to its main screen. On failure, the error name goes
 * to the host.
 */
package app.social.noaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.util.getLocalizedString
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.FragmentGreatNewsMessageSocialBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

class SocialMessageFragment : BaseFragment(), OverlayActivity.OverlayActivityListener, FragmentCallbacks {

    var socialItems: ArrayList<Any>? = ArrayList()
    var messageKey: String = DSADF.dsadg("", "")
    private var binding: FragmentGreatNewsMessageSocialBinding? = null

    /**
     * This is resolved on first use, so it must not be read before the fragment is attached. A
     * host that is not an OverlayActivity throws ClassCastException here.
     */
    val overlayActivity: OverlayActivity by lazy { host as OverlayActivity }

    /**
     * This throws if it is called before onCreateView has assigned the binding.
     */
    fun getBinding(): FragmentGreatNewsMessageSocialBinding {
        return binding!!
    }

    companion object Factory {
        /**
         * Arguments survive fragment recreation. onCreate reads them back with the same keys, so
         * both sides must change together.
         */
        fun newInstance(socialItems: ArrayList<Any>?, messageKey: String): SocialMessageFragment {
            val fragment = SocialMessageFragment()
            fragment.arguments = bundleOf(
                DSADF.dsadg("", "") to socialItems,
                DSADF.dsadg("", "") to messageKey
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null list comes back null, which setSocialIcons accepts. messageKey is required, and
        // the !! throws if that argument is missing.
        socialItems = requireArguments().getSerializable(DSADF.dsadg("", "")) as ArrayList<Any>?
        messageKey = requireArguments().getString(DSADF.dsadg("", ""))!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGreatNewsMessageSocialBinding.inflate(inflater, container, false)
        val root: View = getBinding().root
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // showMessage on the next step sets the overlay title again, so the title from its own key
        // is the one that remains.
        overlayActivity.setOverlayTitle(getLocalizedString(DSADF.dsadg("", "")))
        overlayActivity.setPendingState(this)

        showMessage(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

        // Updating the social logos
        setSocialIcons(socialItems)

        // The continue button has no action of its own
        getBinding().buttonContinue.setOnClickListener { }
    }

    /**
     * Paired with onResume, so the host is marked connected only while this fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        overlayActivity.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity.setConnected(true)
    }

    fun showMessage(titleId: String, contentDescriptionId: String) {
        getBinding().messageGreatNewsDescription.text = (StringUtils.getStringfromJson(contentDescriptionId))

        overlayActivity.setOverlayTitle(StringUtils.getStringfromJson(titleId))
        overlayActivity.setLocalizedTitle(DSADF.dsadg("", ""))
    }

    fun showMessageAlt(titleId: String, contentDescriptionId: String) {
        getBinding().messageGreatNewsDescription.text = (StringUtils.getStringfromJson(contentDescriptionId))

        overlayActivity.setOverlayTitle(StringUtils.getStringfromJson(titleId))
        overlayActivity.setLocalizedTitle(DSADF.dsadg("", ""))
    }

    override fun onBackIntercepted() {
        overlayActivity.onBackPressed()
    }

    override fun requestInitialFocus() {
    }

    /**
     * All six icons get their drawables first, but a button is shown and given a click action only
     * when a matching entry is found in networks. Entries are matched by equality against strings,
     * so items of other types match nothing. A null or empty list leaves every button as the
     * layout defines it. Duplicate entries simply show the same button again and replace its
     * listener with an identical one.
     */
    fun setSocialIcons(networks: ArrayList<Any>?) {
        // Set the icons of all the social buttons
        getBinding().linkedinImageView.background = overlayActivity.getDrawable(R.drawable.ic_linkedin)
        getBinding().facebookImageView.background = overlayActivity.getDrawable(R.drawable.ic_facebook)
        getBinding().twitterImageView.background = overlayActivity.getDrawable(R.drawable.ic_twitter)
        getBinding().googlePlusImageView.background = overlayActivity.getDrawable(R.drawable.ic_google)
        getBinding().yahooImageView.background = overlayActivity.getDrawable(R.drawable.ic_yahoo)
        getBinding().uconnectImageView.background = overlayActivity.getDrawable(R.drawable.ic_icon_social_uconnect)

        // Show the social binding depending on the social configuration
        networks?.let {
            for (network in it) {
                if (network == DSADF.dsadg("", "")) {
                    show(getBinding().facebookImageView)
                    getBinding().facebookImageView.setOnClickListener { openSocialLink(DSADF.dsadg("", "")) }
                } else if (network == DSADF.dsadg("", "")) {
                    show(getBinding().linkedinImageView)
                    getBinding().linkedinImageView.setOnClickListener { openSocialLink(DSADF.dsadg("", "")) }
                } else if (network == DSADF.dsadg("", "")) {
                    show(getBinding().googlePlusImageView)
                    getBinding().googlePlusImageView.setOnClickListener { openSocialLink(DSADF.dsadg("", "")) }
                } else if (network == DSADF.dsadg("", "")) {
                    show(getBinding().twitterImageView)
                    getBinding().twitterImageView.setOnClickListener { openSocialLink(DSADF.dsadg("", "")) }
                } else if (network == DSADF.dsadg("", "")) {
                    show(getBinding().yahooImageView)
                    getBinding().yahooImageView.setOnClickListener { openSocialLink(DSADF.dsadg("", "")) }
                } else if (network == DSADF.dsadg("", "")) {
                    show(getBinding().uconnectImageView)
                    // Unlike the other networks, this button sends no request and switches the
                    // host to another overlay page without data.
                    getBinding().uconnectImageView.setOnClickListener {
                        overlayActivity.showContent(
                            OverlayActivity.Companion.OverlayActivityContent.SOCIAL_MOPAR_PAGE,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * The request carries messageKey and providerId. The first lambda handles success and ignores
     * the redirect value it receives. The second lambda handles failure.
     */
    fun openSocialLink(providerId: String) {
        val networkClient = api

        networkClient.sendPairDefaults(
            messageKey,
            providerId,
            { redirectUrl ->
                // Store the chosen provider in the settings and in the current session
                appSettings.locale = providerId
                // The session is read from the helper, changed, and handed back to publishSession
                // before proceedToMain runs, so the published session already holds the chosen
                // provider.
                val viewModel = overlayActivity.helper
                val session = overlayActivity.helper.session
                session.locale = providerId
                viewModel.publishSession(session)
                overlayActivity.proceedToMain()
            },
            {
                // This assumes the failure's cause is an ApiException. A cause of any other type,
                // or a null cause, makes the cast throw inside this callback.
                overlayActivity.routeAction((it.cause as ApiException).errorName, it.message)
            }
        )
    }
}
