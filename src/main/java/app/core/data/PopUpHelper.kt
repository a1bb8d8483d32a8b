/*
 * Shows a bottom sheet dialog on the current activity. Plain labels go through showPopUp, which
 * pairs each label with -1 and delegates to showPopUpWithContentDescription. That function builds
 * the BottomSheetHost and adds it over the activity's content view in a fragment transaction.
 * PopUpHelper exposes the same entry points as static methods for Java callers.
 */
package app.core.data

import app.vehicle.info.BottomSheetHost
import com.zaldetra.global.telrerio.application.FcaApplication

fun showPopUp(
    title: String,
    msg: String,
    items: ArrayList<String>,
    listener: Any,
    isSuccess: Boolean = false,
    isCancelable: Boolean = true,
    invalidInstruction: Int = -1,
) {
    val list = ArrayList<Pair<String, Int>>()
    for (s in items) {
        list.add(Pair(s, -1))
    }
    showPopUpWithContentDescription(
        title,
        msg,
        list,
        listener,
        isSuccess,
        isCancelable,
        invalidInstruction
    )
}

fun showPopUpWithContentDescription(
    title: String,
    msg: String,
    items: ArrayList<Pair<String, Int>>,
    listener: Any,
    isSuccess: Boolean = false,
    isCancelable: Boolean = true,
    invalidInstruction: Int = -1,
) {
    val dialog = BottomSheetHost.newInstance(
        title,
        msg,
        items,
        listener,
        true,
        isSuccess,
        isCancelable,
        invalidInstruction
    )
    // The canonical class name serves as both the fragment tag and the back stack entry name.
    val navHostFragmentTag = BottomSheetHost::class.java.canonicalName
    // If there is no current activity or no fragment manager, nothing is shown and no error is
    // raised.
    FcaApplication.currentActivity?.let {
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // though the dialog may then be missing after a restore.
        it.supportFragmentManager?.beginTransaction()?.add(
            android.R.id.content,
            dialog,
            navHostFragmentTag
        )?.addToBackStack(navHostFragmentTag)?.setPrimaryNavigationFragment(dialog)?.commitAllowingStateLoss()
    }
}

object PopUpHelper {
    @JvmStatic
    fun showPopUp(title: String, msg: String, items: ArrayList<String>, listener: Any, isSuccess: Boolean = false, isCancelable: Boolean = true, invalidInstruction: Int = -1) = app.core.data.showPopUp(title = title, msg = msg, items = items, listener = listener, isSuccess = isSuccess, isCancelable = isCancelable, invalidInstruction = invalidInstruction)

    @JvmStatic
    fun showPopUpWithContentDescription(title: String, msg: String, items: ArrayList<Pair<String, Int>>, listener: Any, isSuccess: Boolean = false, isCancelable: Boolean = true, invalidInstruction: Int = -1) = app.core.data.showPopUpWithContentDescription(title = title, msg = msg, items = items, listener = listener, isSuccess = isSuccess, isCancelable = isCancelable, invalidInstruction = invalidInstruction)

    /**
     * Null labels become empty strings, and requestCode, boxed as an Int, is passed as the
     * listener.
     */
    @JvmStatic
    fun showPopUp(title: String, message: String, buttons: ArrayList<Pair<String?, Int>>, requestCode: Int) =
        showPopUpWithContentDescription(title, message, ArrayList(buttons.map { Pair(it.first.orEmpty(), it.second) }), requestCode)
}
