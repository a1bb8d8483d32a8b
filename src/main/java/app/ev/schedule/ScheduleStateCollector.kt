package app.ev.schedule

import app.core.data.Resource
import app.network.api.CNowModels
import kotlinx.coroutines.flow.FlowCollector

/** Reports the end of a schedule request of [viewModel]: success when it is done, failure when it failed. */
class ScheduleStateCollector(private val viewModel: EvChargeViewModel) : FlowCollector<Resource<Any?>> {

    override suspend fun emit(value: Resource<Any?>) {
        when (value.getContent()) {
            is CNowModels.CNowRequestState.Done -> viewModel.postResult(true)
            is CNowModels.CNowRequestState.Failed -> viewModel.postResult(false)
            else -> Unit
        }
    }
}
