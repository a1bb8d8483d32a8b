/*
 * Starts a countdown of timeoutSeconds, notifying the start listener at once and the timeout
 * listener when the countdown ends. The timer is registered with the app settings under the given
 * response string, which also labels the log lines.
 */
package app.request

import android.os.CountDownTimer
import app.core.data.DebugLog
import com.android.volley.Response
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

open class TimeoutRequest (val timeoutSeconds: Long, private val startListener: Response.Listener<String>?, val timeoutListener: Response.Listener<String>) {
    fun startRequest(response: String){
        startListener?.onResponse(DSADF.dsadg("", ""))
        var session = FcaApplication.settings
        // The timer ticks once per second over timeoutSeconds*1000 ms; for example, 30 gives about
        // 30 logged ticks and then onFinish.
        var timer = object : CountDownTimer(timeoutSeconds*1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                DebugLog.log("$response countdown: $millisUntilFinished")
            }

            override fun onFinish() {
                timeoutListener.onResponse(DSADF.dsadg("", ""))
                DebugLog.log("$response TIMEOUT")
            }
        }
        timer.start()
        // Handing the timer to the settings object under the response string lets other code reach
        // it by that key after this method returns.
        session.replaceOperationTimer(response, timer)
    }
}
