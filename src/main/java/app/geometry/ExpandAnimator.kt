/*
 * Runs a 400 ms float animation from 0 to a quarter of the starting bounds' width. On each frame
 * it exposes animatedValue and margin for the view's drawing code and invalidates the view. start2
 * is the entry point: it installs the state callback and the invalidating frame callback before
 * starting, because both listeners dereference them with !!. When the animation ends,
 * animatedValue resets to 0 and onEnd fires.
 */
package app.geometry

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View

class ExpandAnimator(private val view: View, val oldBounds: Rect, var senderString: String) {
    /**
     * Rect(Rect) copies the bounds, so later changes to oldBounds leave this copy unchanged.
     */
    private val initialBounds: Rect = Rect(oldBounds)
    private val degrees = 180

    var animatedValue = 0

    /**
     * Computed once at construction, for example a width of 400 gives 100; the animator range is
     * fixed in init, so changing divider later does not affect it.
     */
    var divider: Int = (oldBounds.right - oldBounds.left) / 4
    var margin = 0
    lateinit var animator: ValueAnimator
    var isAnimationRunning = false
    private var frameCallback: FrameCallback? = null
    private var stateCallback: StateCallback? = null

    init {
        setUpAnimation()
    }

    private fun setUpAnimation() {
        animator = ValueAnimator.ofFloat(0F, divider.toFloat())
        animator.duration = 400
        // Integer division. With divider 100, step is 1, so a value of 50 gives margin 180 - 50 =
        // 130, and the final value 100 gives 80.
        val step = degrees / divider
        animator.addUpdateListener {
            // Frames are ignored until onAnimationStart sets the flag.
            if (isAnimationRunning) {
                val value = it.animatedValue as Float
                animatedValue = value.toInt()
                margin = (degrees - value * step).toInt()

                frameCallback!!.onFrame()
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimationRunning = true
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            // ValueAnimator also calls this after a cancel, so onEnd fires on cancellation too.
            override fun onAnimationEnd(animation: Animator) {
                isAnimationRunning = false
                animatedValue = 0
                stateCallback!!.onEnd()
            }
        })
    }

    fun setOnFrameCallback(callback: FrameCallback) {
        frameCallback = callback
    }

    fun start2(callBack: StateCallback) {
        stateCallback = callBack
        // Replaces any frame callback set earlier with one that only redraws the view.
        setOnFrameCallback(object : FrameCallback {
            override fun onFrame() {
                view.invalidate()
            }
        })
        // onStart runs before animator.start, so it happens before the first frame.
        stateCallback!!.onStart()
        animator.start()
    }

    interface FrameCallback {
        fun onFrame()
    }

    interface StateCallback {
        fun onStart()
        fun onEnd()
    }
}
