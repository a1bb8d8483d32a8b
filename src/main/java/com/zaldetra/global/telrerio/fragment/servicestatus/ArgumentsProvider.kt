package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xtn.seapsdk.DSADF

// Supplies the fragment's arguments to NavArgsLazy and fails when none were set.
class ArgumentsProvider(
    private val fragment: Fragment
) : Function0<Bundle> {
    public override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException(
            DSADF.dsadg(
                "",
                ""
            ) + fragment + DSADF.dsadg(
                "", ""
            )
        )
    }
}
