/*
 * Shows an alert dialog once, when a LiveData emits. On the first value it detaches from the
 * LiveData it was given and reads the value as a failed request state. It then navigates the
 * activity's nav_host_fragment controller to an alert dialog built from four DSADF.dsadg keys, the
 * last two localized.
 */
package com.zaldetra.global.telrerio.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import app.nav.alertdialog.AlertDialogFragmentDirections
import app.network.api.CNowModels
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class NavigateObserver(
    private val data: LiveData<*>,
    private val activity: ScheduleV1Activity
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Reacts to the first emission only.
        data.removeObserver(this)
        val state = value as CNowModels.CNowRequestState.Failed
        val dialog =
            AlertDialogFragmentDirections.openAlertDialog(
                DSADF.dsadg("",""),
                DSADF.dsadg("",""),
                getLocalizedString(DSADF.dsadg("","")),
                getLocalizedString(DSADF.dsadg("",""))
            )
        // The action must exist in the graph the activity set on this host; ScheduleV1Activity
        // sets that graph in onCreate before it registers this observer.
        activity.findNavController(R.id.nav_host_fragment).navigate(dialog)
    }

}
