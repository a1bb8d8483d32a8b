/*
 * Holds a fixed title with a replaceable, nullable countdown timer and subtitle.
 */
package app.core.data

import android.os.CountDownTimer

class CountdownHolder(
        val title: String,
        var timer: CountDownTimer?,
        var subtitle: String?
)
