/*
 * Gives the wrapped fragment's arguments Bundle through invoke(), throwing IllegalStateException
 * when none are set, with the fragment's string form in the message.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

class AddTaxIdEntryPointFragmentArguments(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException("${DSADF.dsadg("", "")}$fragment${DSADF.dsadg("", "")}")
}
