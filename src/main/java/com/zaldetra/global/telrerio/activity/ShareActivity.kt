/*
 * Handles a link shared into the app: it checks for a valid account session, resolves the link
 * through one unfollowed redirect, accepts it only when both the link and the redirect target are
 * on expected hosts, then asks for the place details of that target. The lookup runs on an IO
 * coroutine, and each result or failure moves back to the UI thread, where the fetched
 * PlaceDetails is stored and a share dialog is shown. handleSharedUrl and sendDestinationToVehicle
 * then send that place to the user's vehicle, loading status first when the user is not logged in.
 * Each alert's positive button ends in finish, which drops the whole task when this activity is
 * its root.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import app.banner.showAlertDialog
import app.core.data.MapsRequests
import app.data.repository.ApiResult2
import app.network.api.RemoteApiClient
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.vehicle.info.ShareDialogFragment
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.gigya.android.sdk.Gigya
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.maps.PendingResult
import com.google.maps.model.PlaceDetails
import com.xtn.seapsdk.DSADF
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.zetetic.database.R

class ShareActivity : BaseActivity() {

    /**
     * Written on the UI thread once the place lookup succeeds; sendDestinationToVehicle returns
     * without sending anything while it is still null.
     */
    var placeDetails: PlaceDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = Gigya.getInstance().session
        // Without a valid session nothing is fetched: the alert is shown, the return skips the
        // coroutine launch, and the activity closes when the positive button is pressed.
        if (session == null || !session.isValid) {
            showAlertDialog(
                getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
                getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
                getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { dialog, _ ->
                    finishOnCreateDialog(this)
                })
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The extra is split on a separator and only the last piece is kept, so any text
                // before the link is dropped; a missing extra gives null, URL(null) throws, and
                // the catch below shows the failure dialog.
                val incomingUrl = intent.getStringExtra(DSADF.dsadg("", ""))?.split(DSADF.dsadg("", ""))?.last()

                val url = URL(incomingUrl)
                // The host comparison ignores case; a mismatch throws SecurityException before any
                // connection is opened, and that also lands in the catch and the failure dialog.
                if (!url.host.equals(DSADF.dsadg("", ""), true)) {
                    throw SecurityException(DSADF.dsadg("", ""))
                }

                // Resolve the shared link through its redirect without following it
                val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                // The getHeaderField call on the next line is what sends the request; with
                // redirects off, it reads the header of the first response rather than following
                // it. If the header is absent, URL(null) throws and the failure dialog is shown.
                connection.instanceFollowRedirects = false
                val finalUrl = URL(connection.getHeaderField(DSADF.dsadg("", "")))
                // The redirect target's host is checked separately, so a link on the expected host
                // cannot hand over a target on another host.
                if (!finalUrl.host.equals(DSADF.dsadg("", ""), true)) {
                    throw SecurityException(DSADF.dsadg("", ""))
                }
                // Keeps the path from the first occurrence of a marker onward; if the marker is
                // missing, indexOf gives -1, substring throws, and the failure dialog follows.
                val requestPath = finalUrl.path.substring(finalUrl.path.indexOf(DSADF.dsadg("", "")))
                // setCallback returns at once and the callbacks run later, outside the try, so a
                // lookup failure shows its own alert instead of reaching the catch below.
                MapsRequests.placeDetailsRequest(requestPath).setCallback(object : PendingResult.Callback<PlaceDetails> {
                    override fun onResult(result: PlaceDetails?) {
                        runOnUiThread {
                            // The dialog is shown before placeDetails is set, but both happen in
                            // one UI-thread block, so the field is filled before any later
                            // UI-thread work runs.
                            ShareDialogFragment().show(supportFragmentManager, null)
                            placeDetails = result
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        runOnUiThread {
                            this@ShareActivity.showAlertDialog(
                                getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
                                getLocalizedString(DSADF.dsadg("", "")),
                                getLocalizedString(DSADF.dsadg("", "")),
                                onPositive = { _, _ ->
                                    finish()
                                }
                            )
                        }
                    }
                })
            } catch (e: Exception) {
                runOnUiThread {
                    showFailureDialog(this@ShareActivity)
                }
            }
        }
    }

    /** No vehicle of the logged-in user can receive the destination: tell the user and close. */
    fun showLoginErrorAndFinish() {
        showAlertDialog(
            getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { dialog, _ ->
                finishOnLoginDialog(this)
            }
        )
    }

    fun showMessageAndFinish() {
        showAlertDialog(
            getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { dialog, _ ->
                finishOnDestinationDialog(this)
            }
        )
    }

    /**
     * When the user is already logged in, the destination is sent at once; otherwise status is
     * loaded first and the observer reacts to each update, sending only on SUCCESS.
     */
    fun handleSharedUrl(incomingUrl: String) {
        if (FcaApplication.settings.isLoggedIn()) {
            sendDestinationToVehicle(incomingUrl)
            return
        }
        FcaApplication.repository.loadStatus(this).observe(this) {
            when (it?.status) {
                ApiResult2.Status.SUCCESS -> {
                    // Success state, send the destination
                    FcaApplication.settings.setNetworkReady(false)
                    cacheManager.cacheEnabled = true
                    sendDestinationToVehicle(incomingUrl)
                }

                ApiResult2.Status.ERROR -> {
                    // Error state, show error popin
                    FcaApplication.settings.setNetworkReady(true)
                    showAlertDialog(
                        getLocalizedString(DSADF.dsadg("", ""), getString(R.string.app_name)),
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", "")),
                        onPositive = { dialog, _ ->
                            finishOnLoginDialog(this)
                        }
                    )
                }

                else -> Unit // still loading
            }
        }
    }

    /**
     * Relies on placeDetails from the lookup; if it is null, the elvis return leaves before any
     * request, so no dialog appears and the activity stays open. Each listener posts its dialog to
     * the UI thread.
     */
    fun sendDestinationToVehicle(incomingUrl: String) {
        (apiClient as RemoteApiClient).sendPlaceDestination(
            FcaApplication.settings.userId,
            incomingUrl,
            placeDetails ?: return, null, PoiInfoProvider.GOOGLE_MAPS,
            successListener = { response ->
                runOnUiThread {
                    showSuccessDialog(this)
                }
            },
            errorListener = { error ->
                runOnUiThread {
                    showDestinationErrorDialog(this)
                }
            }
        )
    }

    /**
     * As task root, finishAndRemoveTask also removes the task from the recent tasks list, so the
     * shared-link task does not linger there.
     */
    override fun finish() {
        if (isTaskRoot) {
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    /**
     * Each helper takes the activity explicitly, and every finishOn helper only calls finish, so
     * each button path ends in the overridden finish above.
     */
    companion object {

        fun finishOnCreateDialog(activity: ShareActivity) {
            activity.finish()
        }

        fun finishOnLoginDialog(activity: ShareActivity) {
            activity.finish()
        }

        fun finishOnDestinationDialog(activity: ShareActivity) {
            activity.finish()
        }

        fun showSuccessDialog(activity: ShareActivity) {
            activity.showAlertDialog(
                getLocalizedString(DSADF.dsadg("", ""), activity.getString(R.string.app_name)),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { dialog, _ ->
                    finishOnSuccessDialog(activity)
                }
            )
        }

        fun finishOnSuccessDialog(activity: ShareActivity) {
            activity.finish()
        }

        fun showDestinationErrorDialog(activity: ShareActivity) {
            activity.showAlertDialog(
                getLocalizedString(DSADF.dsadg("", ""), activity.getString(R.string.app_name)),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { dialog, _ ->
                    finishOnErrorDialog(activity)
                }
            )
        }

        fun finishOnErrorDialog(activity: ShareActivity) {
            activity.finish()
        }

        /**
         * Shown for any exception in the coroutine before the lookup is scheduled, such as a
         * missing extra, a host mismatch, a missing header or a path without the marker.
         */
        fun showFailureDialog(activity: ShareActivity) {
            activity.showAlertDialog(
                getLocalizedString(DSADF.dsadg("", ""), activity.getString(R.string.app_name)),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", "")),
                onPositive = { dialog, _ ->
                    finishOnFailureDialog(activity)
                }
            )
        }

        fun finishOnFailureDialog(activity: ShareActivity) {
            activity.finish()
        }
    }
}
