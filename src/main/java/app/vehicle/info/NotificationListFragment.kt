/*
 * Inflates the notification list layout. The fragment requires its host context to implement
 * OnNotificationSelectedListener and keeps that reference only while attached.
 */
package app.vehicle.info

import android.app.Notification
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class NotificationListFragment : BaseFragment() {

    var listener: OnNotificationSelectedListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_notification_list,
                container,
                false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other context throws at once, so the host activity must implement the
        // interface.
        if (context is OnNotificationSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the host after detachment.
        listener = null
    }

    interface OnNotificationSelectedListener {
        fun onNotificationSelected(notification: Notification)
    }

}
