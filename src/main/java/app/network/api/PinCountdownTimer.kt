/*
 * One-shot timer: after timeReset milliseconds it calls clearPinAuthentication(true) on the
 * session; the tick interval equals the duration, and ticks do nothing.
 */
package app.network.api

import android.os.CountDownTimer

class PinCountdownTimer(
    timeReset: Long,
    private val session: UserSession
) : CountDownTimer(timeReset, timeReset) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        session.clearPinAuthentication(true)
    }
}
