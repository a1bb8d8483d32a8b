// Stand-in for the Smartphone Station SDK, which no registry serves: the coroutine scope its background work runs in.
package com.lantera.smartphonestation.core.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object InternalCoroutine {
    val SCOPE_IO: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
