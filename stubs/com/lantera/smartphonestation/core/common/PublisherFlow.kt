// Stand-in for the Smartphone Station SDK, which no registry serves: a hot flow that publishes events to whoever listens, dropping the oldest when full.
package com.lantera.smartphonestation.core.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

fun <T> PublisherFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
