/*
 * Failure of a Pims command; the exception message is the command name.
 */
package app.data.repository

import com.zaldetra.global.telrerio.data.PimsCommandType

class PimsCommandException(
    val name: String,
    val type: PimsCommandType,
    val error: PimsError?
) : Exception(name)
