/*
 * Fragment that only inflates the item detail layout without attaching it to the container, and
 * sets no data or listeners.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fca.myconnect.fiat.R

class ItemDetailFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val customView = inflater.inflate(R.layout.fragment_send_and_go_item_detail, container, false)
        return customView
    }
}
