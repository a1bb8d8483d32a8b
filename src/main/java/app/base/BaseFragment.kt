/*
 * Base screen class that gives subclasses the app settings, session and API client, the host
 * activity, loader helpers and a call-center calling flow. After super.onViewCreated it starts
 * observing the view model's call centers. Each emission stores the primary number in
 * callCenterNumber and sets numberLoaded. callCallCenter reads both to choose between a request
 * popup and a confirm dialog that opens the number externally. Subclasses must call
 * super.onViewCreated, because the observer uses the view lifecycle, and the host activity must
 * implement Host for onResume.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.banner.showAlertDialog
import app.config.FragmentConfig
import app.core.data.DebugLog
import app.core.data.PopUpHelper
import app.core.data.openExternalUri
import app.ui.base.BackHandler
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.vehicle.viewmodel.VehicleServicesViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import common.base.TypedFragment

abstract class BaseFragment : TypedFragment<FragmentConfig>() {

    /**
     * Set on the first emission, even a null one, so a null number can be told apart from one that
     * has not arrived yet.
     */
    private var numberLoaded = false
    var callCenterNumber: String? = null

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCallCenterNumber()
    }

    /**
     * Never returns null: when the fragment is detached it falls back to the application
     * singleton, so callers need no null check.
     */
    override fun getContext(): Context = super.getContext() ?: FcaApplication.getInstance()

    open val appSettings get() = FcaApplication.settings

    /** The user session of the app. */
    fun getSession(): app.network.api.UserSession = FcaApplication.settings

    /** The REST client of the app, for screens that call the backend directly. */
    val api: app.network.api.RemoteApiClient get() = FcaApplication.repository.api.api

    fun getDrawable(@androidx.annotation.DrawableRes id: Int): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(requireContext(), id)
    /**
     * Scoped to this fragment and created on first access, from observeCallCenterNumber.
     */
    private val viewModel: VehicleServicesViewModel by viewModels()

    open fun goBack() {
        // Pops only when there is something to pop; popBackStack is asynchronous, so a BackHandler
        // host is notified before the pop has run.
        if (hostActivity.supportFragmentManager.backStackEntryCount > 0) {
            hostActivity.supportFragmentManager.popBackStack()
            (hostActivity as? BackHandler)?.onBackStackPopped()
        }
    }

    fun observeCallCenterNumber() {
        // Tied to the view lifecycle, so the observer stops with the view and is added again for
        // each new view; reading viewLifecycleOwner before the view exists throws.
        viewModel.callCenters.observe(viewLifecycleOwner, Observer { callCenters ->
            callCenterNumber = if (callCenters != null) {
                viewModel.getPrimaryCallNumber(callCenters)
                    .also { DebugLog.log("CallCenterNumber: $it") }
            } else {
                DebugLog.log(DSADF.dsadg("", ""))
                null
            }
            numberLoaded = true
        })
    }

    fun requestCallCenterNumber() {
        DebugLog.log(DSADF.dsadg("", ""))
        PopUpHelper.showPopUp(
            title = getLocalizedString(DSADF.dsadg("", "")),
            msg = getLocalizedString(DSADF.dsadg("", "")),
            items = arrayListOf(getLocalizedString(DSADF.dsadg("", ""))),
            listener = this
        )
    }

    fun callCallCenter() {
        // Loaded with null gives the request popup; any number, or no emission yet, gives the
        // confirm dialog.
        if (callCenterNumber == null && numberLoaded) {
            requestCallCenterNumber()
        } else {
            hostActivity.showAlertDialog(
                title = getLocalizedString(DSADF.dsadg("", "")),
                message = getLocalizedString(DSADF.dsadg("", "")),
                positive = getLocalizedString(DSADF.dsadg("", "")),
                negative = getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { _, _ ->
                    callCenterNumber?.openExternalUri()
                },
                cancelable = false)
        }
    }

    /**
     * Cached on first read, which must happen while attached to a BaseActivity or the cast throws;
     * later reads return the same instance.
     */
    val hostActivity: BaseActivity by lazy { activity as BaseActivity }

    fun hostActivity(): BaseActivity = hostActivity

    /**
     * Renamed on the JVM so the getter does not clash with the getBaseActivity() function.
     */
    @get:JvmName("baseActivityOf")
    val baseActivity: BaseActivity get() = hostActivity

    fun baseActivity(): BaseActivity = hostActivity

    fun getBaseActivity(): BaseActivity = hostActivity

    /**
     * Reads the current activity, not the cache; requireActivity throws IllegalStateException when
     * detached.
     */
    fun requireBaseActivity(): BaseActivity = requireActivity() as BaseActivity

    /**
     * Renamed so the getter does not clash with Fragment's own getHost().
     */
    @get:JvmName("hostOf")
    val host: BaseActivity get() = hostActivity

    fun host(): BaseActivity = hostActivity

    fun showLoader() = hostActivity.startPrimaryLoader()
    fun hideLoader() = hostActivity.stopPrimaryLoader()

    /**
     * A null view yields null and skips the host call.
     */
    fun showProgressIndicator(view: View?) = view?.let(hostActivity::showProgress)
    fun hideProgressIndicator(view: View?) = view?.let(hostActivity::hideProgress)
    fun hasMinLength(editText: EditText?, minLength: Int): Boolean {
        // A null field gives false; text "12345" with minLength 4 gives 5 >= 4, true.
        return editText?.let{ edit -> edit.text.length >= minLength } == true
    }

    override fun onResume() {
        super.onResume()
        (hostActivity as Host).attachFragment(this)
    }

    interface Host {
        fun attachFragment(fragment: Fragment)
    }
}
