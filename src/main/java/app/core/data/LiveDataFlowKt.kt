/*
 * Bridges LiveData and Flow streams of Event wrappers so callers receive only payloads that
 * getContentIfNotHandled still returns. Both observe functions register lifecycle-bound observers,
 * and the flow functions route through mapPayloads and PayloadCollector.
 */
package app.core.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

fun <T> LiveData<Event<T>>.observeLiveData(owner: LifecycleOwner, callback: (T) -> Unit) {
	observe(owner, EventObserver { callback(it) })
}

@JvmName("observeLiveDataOf")
fun <T> observeLiveData(liveData: LiveData<out Event<T>?>, owner: LifecycleOwner, callback: (T) -> Unit) {
	// Null events and events whose getContentIfNotHandled returns null are skipped.
	liveData.observe(owner) { it?.getContentIfNotHandled()?.let(callback) }
}

fun <T> LiveData<Event<T>>.toFlow(): Flow<T> = asFlow().mapPayloads()
suspend fun <T> Flow<Event<T>>.collectFlow(collector: FlowCollector<T>) {
	mapPayloads().collect(collector)
}

@JvmName("collectFlowOf")
suspend fun <T> collectFlow(flow: Flow<Event<T>>, collector: FlowCollector<T>) = flow.collectFlow(collector)

// Emits only the payloads of events that have not been handled yet
fun <T> Flow<Event<T>>.mapPayloads(): Flow<T> = flow {
	// Each upstream event is unwrapped by PayloadCollector and emitted into this flow's collector.
	this@mapPayloads.collect(PayloadCollector(this))
}
