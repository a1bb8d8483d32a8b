/*
 * Resumes a suspended caller with a Boolean decoded from a command response map; keys and expected
 * strings all come from DSADF.dsadg, and only one branch yields true.
 */
package app.data.repository

import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CancellableContinuation

internal class BooleanCommandCallback(private val continuation: CancellableContinuation<Boolean>) : (Map<String, Any>) -> Unit{
    override fun invoke(p1: Map<String, Any>) { handleBooleanResponse(p1) }
    private fun handleBooleanResponse(it: Map<String, Any>) {
        when {
            // This check comes first, so a non-null value here means false whatever else the map
            // holds.
            it[DSADF.dsadg("", "")] != null -> continuation.resumeWith(Result.success(false))
            it[DSADF.dsadg("", "")] as? String == DSADF.dsadg("", "") -> continuation.resumeWith(Result.success(true))
            it[DSADF.dsadg("", "")] as? String == DSADF.dsadg("", "") -> continuation.resumeWith(Result.success(false))
            else -> continuation.resumeWith(Result.success(false))
        }
    }
}
