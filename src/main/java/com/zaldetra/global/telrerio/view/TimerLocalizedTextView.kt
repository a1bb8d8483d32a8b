/*
 * Shows how long ago a start time was, as a relative label refreshed every second, and switches to
 * a formatted date once the gap is out of range. A CountDownTimer rebuilds the text on each tick
 * from the shared startDate. setStartDate and attaching to a window start the timer, and detaching
 * cancels it.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import app.util.getLocalizedString
import app.core.data.formatDateWithPattern
import com.xtn.seapsdk.DSADF
import java.util.Date

class TimerLocalizedTextView : LocalizedTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Start time in epoch milliseconds. While it is null, each tick treats it as 0.
     */
    private var startDate: Long? = null

    /**
     * 100 days in milliseconds (8,640,000,000), used both as the timer's total run and as the
     * upper bound of the last relative range.
     */
    private val maxDuration = 100 * 24 * 60 * 60 * 1000L

    /*
    * Timer che aggiorna ogni secondo il testo con il tempo trascorso dalla data di inizio
    * */
    private var timer: CountDownTimer? = object : CountDownTimer(maxDuration, 1000) {
        // Labels picked by elapsed range, from under a minute up to days. Indices 2, 4 and 6 are
        // format patterns that receive a whole count of minutes, hours or days.
        val stringRes = arrayOf(
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString().replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")),
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString().replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")),
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString().replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")),
        )

        override fun onTick(millisUntilFinished: Long) {
            // Computed from the wall clock rather than from millisUntilFinished, so the label
            // follows startDate even if it changes while the timer runs.
            val durationMillis = System.currentTimeMillis() - (startDate ?: 0L)

            // The ranges are half-open and contiguous, so a duration of zero or less, or of
            // maxDuration or more, falls through to the date branch.
            text = when (durationMillis) {
                in 1 until 60 * 1000 -> {
                    stringRes[0]
                }
                in 60 * 1000 until 2 * 60 * 1000 -> {
                    stringRes[1]
                }
                in 2 * 60 * 1000 until 60 * 60 * 1000 -> {
                    // Integer division floors the count: 5 min 59 s (359,000 ms) gives 5.
                    String.format(stringRes[2], durationMillis / (60 * 1000))
                }
                in 60 * 60 * 1000 until 2 * 60 * 60 * 1000 -> {
                    stringRes[3]
                }
                in 2 * 60 * 60 * 1000 until 24 * 60 * 60 * 1000 -> {
                    // For example, 3 h (10,800,000 ms) gives 3.
                    String.format(stringRes[4], durationMillis / (60 * 60 * 1000))
                }
                in 24 * 60 * 60 * 1000 until 2 * 24 * 60 * 60 * 1000 -> {
                    stringRes[5]
                }
                in 2 * 24 * 60 * 60 * 1000 until this@TimerLocalizedTextView.maxDuration -> {
                    String.format(stringRes[6], durationMillis / (24 * 60 * 60 * 1000))
                }
                else -> {
                    formatDateWithPattern(Date(startDate ?: 0L), DSADF.dsadg("", ""))
                }
            }
        }

        override fun onFinish() {
        }
    }

    /**
     * Starting here makes a newly set date show within a second, without waiting for the view to
     * reattach.
     */
    fun setStartDate(date: Long) {
        startDate = date
        timer?.run {
            this.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        timer?.run {
            this.start()
        }
    }

    /**
     * Cancelling stops ticks while the view is off screen, and onAttachedToWindow starts them
     * again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.run {
            this.cancel()
        }
    }
}
