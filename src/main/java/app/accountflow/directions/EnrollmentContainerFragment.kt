/*
 * Hosts an enrollment flow inside a nested navigation host, where each subclass supplies the
 * navigation graph and optional start arguments. The layout is inflated in onCreateView.
 * onViewCreated then installs the graph before binding the footer, buttons, scroll view and image
 * views into lateinit fields. Subclasses navigate through navController and fill the header with
 * setVehicleImage and setVehicleBrandImage.
 */
package app.accountflow.directions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.base.BaseFragment
import app.util.FragmentNavProvider
import app.util.createLottieDrawable
import app.util.gone
import app.util.loadImage
import app.util.setEntityIcon
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton

abstract class EnrollmentContainerFragment : BaseFragment() {
    /**
     * Resolved on first read through FragmentNavProvider for the nav_host_fragment container.
     * LazyThreadSafetyMode.NONE means no locking, so it should only be read from the main thread,
     * as the lifecycle callbacks here do.
     */
    private val navHostLazy: Lazy<NavController> =
        lazy(LazyThreadSafetyMode.NONE, FragmentNavProvider(this, R.id.nav_host_fragment))
    val navController: NavController get() = navHostLazy.value

    /**
     * These views stay uninitialized until onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var footerLayout: ConstraintLayout
    lateinit var nextButton: LocalizedButton
    lateinit var declineButton: LocalizedButton
    lateinit var scrollView: NestedScrollView
    lateinit var constraintContainer: ConstraintLayout
    lateinit var navHostFragment: View
    lateinit var logoImageContainer: View
    lateinit var vehicleImageView: AppCompatImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enrollment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the fields below are bound, so a subclass's onCreateNavGraph and
        // onCreateStartDestinationArgs must not touch those lateinit views.
        initNavGraph()

        footerLayout = view.findViewById(R.id.enr_container_footer_layout)
        nextButton = view.findViewById(R.id.next_button)
        declineButton = view.findViewById(R.id.decline_button)
        scrollView = view.findViewById(R.id.container_scroll_view)
        constraintContainer = view.findViewById(R.id.constraint_container)
        navHostFragment = view.findViewById(R.id.nav_host_fragment)
        logoImageContainer = view.findViewById(R.id.logo_image_container)
        vehicleImageView = view.findViewById(R.id.vehicle_image_view)

    }

    private fun initNavGraph() {
        val inflater = navController.navInflater
        val graph = onCreateNavGraph(inflater)
        val arguments = onCreateStartDestinationArgs()
        navController.setGraph(graph, arguments)
    }

    abstract fun onCreateNavGraph(inflater: NavInflater): NavGraph

    /**
     * The default null gives the start destination no arguments.
     */
    open fun onCreateStartDestinationArgs(): Bundle? {
        return null
    }

    /**
     * Looks the view up again and does nothing when the fragment has no view. A null URL hides the
     * image. Otherwise the image loads with a Lottie loader as placeholder, and
     * VehicleImageLoadListener receives the load result.
     */
    fun setVehicleImage(imageURL: String?) {
        view?.findViewById<ImageView>(R.id.vehicle_image_view)?.let { vehicleImageImageView ->
            val placeHolder = context.createLottieDrawable(R.raw.lottie_fsloaderv2)
            if (imageURL != null) {
                vehicleImageImageView.loadImage(imageURL, placeHolder, requestListener = VehicleImageLoadListener(vehicleImageImageView))
            } else {
                vehicleImageImageView.gone()
            }
        }
    }

    fun setVehicleBrandImage(brandCode: String?) {
        view?.findViewById<ImageView>(R.id.vehicle_brand_image_view)?.let { vehicleBrandImageView ->
            vehicleBrandImageView.setEntityIcon(brandCode)
        }
    }

}
