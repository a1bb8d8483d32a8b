/*
 * Adapts a payload collector to accept nullable Events, forwarding only the payloads that
 * getContentIfNotHandled returns.
 */
package app.core.data

import kotlinx.coroutines.flow.FlowCollector

class PayloadCollector<T>(private val collector: FlowCollector<T>) :
	FlowCollector<Event<T>?> {
	override suspend fun emit(value: Event<T>?) {
		value?.getContentIfNotHandled()?.let { collector.emit(it) }
	}
}
