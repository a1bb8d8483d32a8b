/*
 * Gesture listener that hides the soft keyboard when a single tap is confirmed.
 */
package app.request

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import app.ui.base.BaseActivity
import com.xtn.seapsdk.DSADF

open class KeyboardDismissListener(val context: Context) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return true
    }

    /**
     * GestureDetector only delivers later events, such as a confirmed single tap, if onDown
     * returns true.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // The next line casts the context to BaseActivity, so any other context type throws.
        val imm = context.getSystemService(DSADF.dsadg("", "")) as InputMethodManager
        (context as BaseActivity).window?.let { imm.hideSoftInputFromWindow(it.currentFocus?.windowToken, 0) }
        return super.onSingleTapConfirmed(e)
    }
}
