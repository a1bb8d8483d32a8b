// Stand-in for the Smartphone Station SDK, which no registry serves: a flow extension its classes use.
package com.lantera.smartphonestation.core.base.extensions.coroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

fun <T : Any> Flow<T?>.notNull(): Flow<T> = filterNotNull()
