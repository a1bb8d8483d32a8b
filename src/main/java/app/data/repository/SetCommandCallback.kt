/*
 * Completes a suspended SET command from its response map. The status entry decides between two
 * outcomes. One resumes the caller with the payload wrapped in Result.success. The other resumes
 * it with a Result.failure carrying a PimsCommandException of type SET, built from the parsed
 * error entry. The outer Result is success in both cases, so the caller inspects the inner Result
 * instead of catching an exception.
 */
package app.data.repository

import app.core.data.Logger
import com.zaldetra.global.telrerio.data.PimsCommandType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CancellableContinuation

class SetCommandCallback(
    val continuation: CancellableContinuation<Result<Any?>>,
    val name: String,
    val params: Map<String, Any?>,
) : (Map<String, Any?>) -> Unit {
    override fun invoke(p1: Map<String, Any?>) { handleSetResponse(p1) }
    private fun handleSetResponse(it: Map<String, Any?>) {
        // Any other status value, including null, resumes nothing, so the caller keeps waiting.
        when (it[DSADF.dsadg("", "")] as? String) {
            DSADF.dsadg("", "") -> {
                // Guards against resuming a cancelled or already-completed continuation, which
                // would throw.
                if (continuation.isActive) {
                    Logger.log("PIMS_LOG:  set::$name PARAMS::$params SUCCESS :: $it")
                    continuation.resumeWith(Result.success(
                        Result.success(it[DSADF.dsadg("", "")])
                    ))
                }
            }

            DSADF.dsadg("", "") -> {
                if (continuation.isActive) {
                    Logger.log("PIMS_LOG:  set::$name PARAMS::$params FAILURE :: $it")
                    continuation.resumeWith(Result.success(
                        Result.failure<Any?>(
                            PimsCommandException(
                                name, PimsCommandType.SET, PimsError.parse(it[DSADF.dsadg("", "")])
                            )
                        )
                    ))
                }
            }
        }
    }
}
