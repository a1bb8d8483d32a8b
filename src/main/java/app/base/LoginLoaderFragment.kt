/*
 * Login loading screen: it inflates a layout and, after the base setup, paints the container with
 * the host's brand drawable, sets a logo icon and tints the Lottie loader with the brand spinner
 * tint.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.applyViewColorFilter
import app.util.getIconDrawable
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

class LoginLoaderFragment : BaseFragment() {

    companion object {
        /**
         * Fragments are recreated through the no-argument constructor, so the factory takes no
         * parameters.
         */
        fun create() = LoginLoaderFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login_loader, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called first so the base class starts its call-center observation.
        super.onViewCreated(view, savedInstanceState)

        // Set background
        view.findViewById<LinearLayout>(R.id.fragment_login_loader_container).background = hostActivity.getDrawable(hostActivity.getBrandDrawableRes())

        // Set logo icon
        view.findViewById<ImageView>(R.id.fragment_login_loader_logo).setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

        // Set loader tint
        val lottieAnimationView: LottieAnimationView = view.findViewById(R.id.fragment_login_loader_animation_view)
        // The tint comes from the application's brand graphics, not from the layout.
        lottieAnimationView.applyViewColorFilter(FcaApplication.brandGraphicEntity.spinningLoaderTint)
    }
}
