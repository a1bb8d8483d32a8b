package com.zaldetra.global.telrerio.fragment.servicestatus

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

/** Asks whether to go back and edit the answers to the dealer's estimate; editing returns to the estimate review. */
class ServiceStatusEditDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(getLocalizedString(DSADF.dsadg("", "")))
            .setMessage(getLocalizedString(DSADF.dsadg("", "")))
            .setPositiveButton(getLocalizedString(DSADF.dsadg("", ""))) { _, _ ->
                findNavController().popBackStack(R.id.reviewEstimateFragment, false)
            }
            .setNegativeButton(getLocalizedString(DSADF.dsadg("", "")), null)
            .create()
}
