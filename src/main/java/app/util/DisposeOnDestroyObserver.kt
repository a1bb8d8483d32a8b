/*
 * Ties an Rx disposable to a lifecycle: on ON_DESTROY the observer unregisters itself from the
 * owner and disposes the subscription.
 */
package app.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

internal class DisposeOnDestroyObserver(
    private val owner: LifecycleOwner,
    private val disposable: Disposable
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other event is ignored, so the subscription lives until destroy.
        if (event == Lifecycle.Event.ON_DESTROY) {
            owner.lifecycle.removeObserver(this)
            disposable.dispose()
        }
    }
}
