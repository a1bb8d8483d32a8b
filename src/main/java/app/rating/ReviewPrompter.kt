/*
 * Decides when to offer an in-app review prompt and shows it. requestCheck checks three stored
 * timestamps under a mutex on a background scope and, if no cooldown is active, emits a signal on
 * requestFlow. promptIfDue records the showing and then puts up a dialog on the main thread; its
 * main button calls requestReview, which stamps the four-month timestamp and launches the Play
 * review flow. The timestamps persist in SharedPreferences as Instant strings through a property
 * delegate, and the mutex keeps reads and writes of them from interleaving.
 */
package app.rating

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.core.data.DebugLog
import app.demo.bridge.AppDemoHandlerImpl
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.xtn.seapsdk.DSADF
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@OptIn(kotlin.time.ExperimentalTime::class)
class ReviewPrompter(
    private val preferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later calls to
     * requestCheck, requestReview and clearPreferences still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    private val mutex = Mutex()

    /**
     * With CONFLATED, several checks that pass before anyone collects collapse into one pending
     * signal, and send never suspends.
     */
    private val channel = Channel<Unit>(Channel.CONFLATED)

    val requestFlow: Flow<Unit> = channel.receiveAsFlow()

    /**
     * Each read parses the value from preferences afresh and each write commits it at once, so
     * nothing is cached here.
     */
    private var lastShownWeek by PreferenceInstantProperty(preferences, DSADF.dsadg("", ""))
    private var lastShownMonth by PreferenceInstantProperty(preferences, DSADF.dsadg("", ""))
    private var lastShownFourMonths by PreferenceInstantProperty(preferences, DSADF.dsadg("", ""))

    /**
     * Returns false while any timestamp lies inside its window, and a null timestamp never blocks.
     * For example, a week stamp 10 days old passes, but a month stamp 20 days old still returns
     * false.
     */
    private fun isCooldownElapsed(): Boolean {
        val now = Clock.System.now()
        if (lastShownWeek?.let { it > now - 7.days } == true) {
            return false
        } else if (lastShownMonth?.let { it > now - 30.days } == true) {
            return false
        } else if (lastShownFourMonths?.let { it > now - (30 * 4).days } == true) {
            return false
        } else {
            return true
        }
    }

    /**
     * Returns at once; the check and the send happen later on the dispatcher.
     */
    fun requestCheck() {
        scope.launch {
            mutex.withLock {
                if (isCooldownElapsed()) {
                    channel.send(Unit)
                }
            }
        }
    }

    suspend fun promptIfDue(activity: FragmentActivity) {
            mutex.withLock {
                // The old week stamp moves into the month slot before it is overwritten. Prompts
                // on day 0 and day 8 leave month at day 0, so a check on day 20 is still blocked
                // by the 30-day rule.
                lastShownMonth = lastShownWeek
                // The stamps are written before the dialog is built, so they count even if the
                // lifecycle check below skips showing it.
                lastShownWeek = Clock.System.now()
            }

            withContext(Dispatchers.Main) {
                GenericDialogFragment.newInstance(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    titleStyle = DSADF.dsadg("", ""),
                    msg = getLocalizedString(DSADF.dsadg("", "")),
                    msgStyle = DSADF.dsadg("", ""),
                    mainText = getLocalizedString(DSADF.dsadg("", "")),
                    mainStyle = LocalizedButton.Style.TRANSPARENT,
                    secondText = getLocalizedString(DSADF.dsadg("", "")),
                    secondStyle = LocalizedButton.Style.BLACK,
                )
                    .apply {
                        // Only the main button leads to a review; the secondary and close buttons
                        // call onPromptDismissed, which changes no state.
                        setOnMainButtonClickListener { requestReview(activity) }
                        setOnSecondaryButtonClickListener { onPromptDismissed() }
                        setOnCloseButtonClickListener { onPromptDismissed() }
                    }
                    .run {
                        // Only show the prompt while the activity is in the foreground.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            show(activity.supportFragmentManager)
                        }
                    }
            }

    }

    /**
     * Runs asynchronously under the mutex, so the removal waits for any check or stamp update
     * already in progress.
     */
    fun clearPreferences() {
        scope.launch {
            mutex.withLock {
                preferences.edit {
                    remove(DSADF.dsadg("", ""))
                    remove(DSADF.dsadg("", ""))
                    remove(DSADF.dsadg("", ""))
                }
            }
        }
    }

    fun requestReview(context: FragmentActivity) {
        // 4 MONTHS (30 DAYS X 4 MONTHS = 120 DAYS)
        scope.launch {
            mutex.withLock {
                // A positive answer blocks prompts for 120 days through isCooldownElapsed, on top
                // of the week and month stamps set by promptIfDue.
                lastShownFourMonths = Clock.System.now()
            }
            withContext(Dispatchers.Main) {
                context.requestAndLaunchReview()
            }
        }
    }

    fun onPromptDismissed() {
        // Do nothing
    }

    /**
     * The default arguments are evaluated on each call, so the choice between the fake and the
     * real manager can differ between calls.
     */
    private fun createReviewManager(context: Context, isDebugBuild: Boolean = DSADF.dsadg("", "").contains(DSADF.dsadg("", "")), isDemoMode: Boolean = AppDemoHandlerImpl().isEnabled()): ReviewManager {
        return if (isDebugBuild || isDemoMode) {
            FakeReviewManager(context)
        } else {
            ReviewManagerFactory.create(context)
        }
    }

    private fun Activity.requestAndLaunchReview(reviewManager: ReviewManager = createReviewManager(this)) {
        // The review runs in two asynchronous steps: first obtain a ReviewInfo, then launch with
        // it. A failure is only logged, and the stamp already written in requestReview stays.
        reviewManager.requestReviewFlow()
            .addOnFailureListener { taskException -> logReviewError(taskException) }
            .addOnSuccessListener { reviewInfo -> startReviewFlow(reviewManager, reviewInfo) }
    }

    private fun logReviewError(taskException: Exception) {
        // Only a ReviewException carries an error code; any other exception logs null.
        val reviewErrorCode = taskException.takeIf { it is ReviewException }?.let { (it as ReviewException).errorCode }
        DebugLog.log("[showRatingPopup] ERROR on In-App review API: $reviewErrorCode")
    }

    private fun Activity.startReviewFlow(reviewManager: ReviewManager, reviewInfo: ReviewInfo) {
        // The completion callback ignores its result, so a finished flow changes no state.
        reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(::onReviewFlowComplete)
    }

    private fun onReviewFlowComplete(task: Task<Void>) {
        // Nothing to do once the review flow has finished.
    }


    companion object

    /**
     * Stores an Instant as its toString form and reads it back with Instant.parse. A value that
     * fails to parse is passed to onError, which does nothing by default, and the getter then
     * returns null.
     */
    private class PreferenceInstantProperty(
        private val preferences: SharedPreferences,
        private val key: String,
        private val onError: (Exception) -> Unit = {},
    ) : ReadWriteProperty<Any?, Instant?> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Instant? {
            return preferences.getString(key, null)?.let { value ->
                try {
                    Instant.parse(value)
                } catch (exception: Exception) {
                    onError(exception)
                    // Removing the bad value makes later reads return null straight away instead
                    // of failing to parse again.
                    preferences.edit {
                        remove(key)
                    }
                    null
                }
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Instant?) {
            preferences.edit {
                // Assigning null removes the key, which is the same stored state as
                // clearPreferences leaves.
                if (value != null) {
                    putString(key, value.toString())
                } else {
                    remove(key)
                }
            }
        }
    }
}
