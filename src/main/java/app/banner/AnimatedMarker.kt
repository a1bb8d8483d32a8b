/*
 * Binds a map marker's ValueAnimator to a lifecycle: each frame goes to the subclass's
 * onAnimationFrame, and the animator pauses, resumes and ends with the owner. attach starts both
 * observing and running, and detach undoes both.
 */
package app.banner

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.maps.model.Marker

abstract class AnimatedMarker(
    private val lifecycleOwner: LifecycleOwner,
    val marker: Marker,
    val animator: ValueAnimator
) : LifecycleObserver {

    init {
        // Registered once at construction, so the listener stays on the animator across detach and
        // attach.
        animator.addUpdateListener {
            onAnimationFrame(marker, animator)
        }
    }

    abstract fun onAnimationFrame(marker: Marker, animator: ValueAnimator)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        animator.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        animator.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The observer is removed before end(), so no further lifecycle events reach this
        // instance.
        lifecycleOwner.lifecycle.removeObserver(this)
        animator.end()
    }

    fun attach() {
        lifecycleOwner.lifecycle.addObserver(this)
        animator.start()
    }

    fun detach() {
        lifecycleOwner.lifecycle.removeObserver(this)
        // pause() rather than end(), so a later attach calls start(), which runs the animation
        // from its beginning.
        animator.pause()
    }
}
