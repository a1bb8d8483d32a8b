/*
 * Helps the service-scheduler flow in three ways. It builds the result Intent that carries a
 * status code and an optional VIN, and it forwards scheduler results to the
 * service-and-maintenance screen. It also maps status codes to banners. The activity result is
 * always RESULT_OK, and the real outcome travels in an extra holding one of the STATUS_ values,
 * which showResultBannerForActivity interprets. Error banners go into the scheduler's container
 * fragment when the host is ServiceSchedulerActivity, and onto the activity content otherwise.
 */
package app.ui.finder

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.banner.showBanner
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceEntryPoint
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerActivityResult
import com.xtn.seapsdk.DSADF

object ServiceSchedulerHelper {

    /**
     * Because the result code is fixed, callers must read the status extra to tell outcomes apart.
     */
    const val RESULT_DONE = Activity.RESULT_OK

    /**
     * Only statuses 1, 2 and 3 produce a banner. CANCELLED, UNKNOWN and any other value show
     * nothing.
     */
    const val STATUS_SUCCESS = 1
    const val STATUS_SUCCESS_CONFIRMED = 2
    const val STATUS_ERROR = 3
    const val STATUS_CANCELLED = 4
    const val STATUS_UNKNOWN = 5

    fun finishWithResult(fragment: Fragment, resultCode: Int, resultVin: String? = null) {
        // The result has to be set before finish so that the caller receives it.
        setResult2(fragment, resultCode, resultVin)
        fragment.requireActivity().finish()
    }

    fun setResult2(fragment: Fragment, resultCode: Int, resultVin: String? = null) {

        val data = Intent().also {
            // The VIN extra is added only when non-null, while the status code is always added.
            if (resultVin != null) {
                it.putExtra(DSADF.dsadg("", ""), resultVin)
            }
            it.putExtra(DSADF.dsadg("", ""), resultCode)
        }

        fragment.requireActivity().setResult(RESULT_DONE, data)
    }

    /**
     * AndroidX requires this registration before the fragment reaches STARTED, and it throws
     * otherwise. Every result, whatever its code, opens the appointment screen.
     */
    fun registerServiceLauncher(fragment: Fragment): ActivityResultLauncher<ServiceSchedulerActivity.ServiceSchedulerRequest> {
        return fragment.registerForActivityResult(ServiceSchedulerActivity.ServiceSchedulerRequestContract()) { result ->
            openServiceAppointment(fragment, result)
        }
    }

    private fun openServiceAppointment(fragment: Fragment, result: ServiceSchedulerActivityResult) {
        // Opens with the EMPTY_ACCESS entry point and passes the result code and appointment id
        // through unchanged.
        fragment.startActivity(
            ServiceAndMaintenanceActivity.createIntent(
                fragment.requireContext(),
                ServiceAndMaintenanceEntryPoint.EMPTY_ACCESS,
                result.code,
                result.appointmentId
            )
        )
    }

    fun showResultBanner(
        fragment: Fragment,
        pResultCode: Int
    ) {
        showResultBannerForActivity(fragment.requireActivity(), pResultCode)
    }

    fun showResultBannerForActivity(
        activity: FragmentActivity,
        pResultCode: Int
    ) {
        when (pResultCode) {
            STATUS_SUCCESS,
            STATUS_SUCCESS_CONFIRMED -> {
                // Both success statuses share one banner. Its title is localized, while its
                // message is decoded but not passed through getLocalizedString.
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.SUCCESS,
                    getLocalizedString(DSADF.dsadg("", "")),
                    DSADF.dsadg("", "")
                )
            }
            STATUS_ERROR -> {
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
            else -> {
            }
        }
    }

    fun showErrorBanner(fragment: Fragment, pTitle: String = DSADF.dsadg("", ""), pText: String = DSADF.dsadg("", "")) {
        val activity = fragment.requireActivity()

        // Null for any other activity type, which sends the banner to the activity's own fragment
        // manager.
        val schedulerFragment =
            (activity as? ServiceSchedulerActivity)?.getContainerFragment()

        val fragmentManager = schedulerFragment?.childFragmentManager
            ?: fragment.requireActivity().supportFragmentManager

        showBanner(
            fragmentManager,
            BannerType.ERROR,
            getLocalizedString(pTitle),
            getLocalizedString(pText),
            container = if (schedulerFragment != null) {
                R.id.root_container
            } else {
                android.R.id.content
            }
        )
    }
}
