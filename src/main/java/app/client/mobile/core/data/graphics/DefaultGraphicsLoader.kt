/*
 * Reloads the graphic entity on the IO dispatcher. The result is assigned to the application's
 * graphicEntity after withContext returns, on the caller's context.
 */
package app.client.mobile.core.data.graphics

import app.core.data.GraphicStyleHelper
import app.framework.base.application.BaseApplication
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DefaultGraphicsLoader : GraphicsLoader {
    override suspend fun refresh() {
        FcaApplication.graphicEntity = withContext(Dispatchers.IO) {
            GraphicStyleHelper.loadGraphicEntityOrDefault(BaseApplication.getInstance())
        }
    }
}
