/*
 * Lazily supplies a fragment's arguments Bundle, throwing IllegalStateException with the fragment
 * in its message when arguments are null.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

internal class ArgumentsSupplier(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException(
        DSADF.dsadg("", "") + fragment + DSADF.dsadg("", "")
    )
}
