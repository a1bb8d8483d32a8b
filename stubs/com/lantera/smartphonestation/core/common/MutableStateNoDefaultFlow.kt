// Stand-in for the Smartphone Station SDK, which no registry serves: a flow that keeps its latest value like a state flow, but starts with none.
package com.lantera.smartphonestation.core.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

fun <T> MutableStateNoDefaultFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
