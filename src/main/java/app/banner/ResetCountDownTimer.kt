package app.banner

import android.os.CountDownTimer
import com.fca.myconnect.fiat.R

// Returns the button to its enabled state once the result icon has been shown for a while.
class ResetCountDownTimer(private val remoteButton: RemoteButtonView) : CountDownTimer(RESET_DELAY_IN_MILLISECONDS, 1 * 1000) {
    override fun onTick(millisUntilFinished: Long) { }

    override fun onFinish() {

        remoteButton.applyColorFilter(R.color.deepGrey)

        remoteButton.setEnabledState()
    }
}

private const val RESET_DELAY_IN_MILLISECONDS: Long = 3 * 1000
