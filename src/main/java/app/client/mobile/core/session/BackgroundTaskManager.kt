/*
 * Holds an IO coroutine scope; its supervisor job keeps one failed child from cancelling its
 * siblings.
 */
package app.client.mobile.core.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class BackgroundTaskManager {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
