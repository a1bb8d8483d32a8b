/*
 * Shows the collision repair detail page and wires its two buttons. The first starts
 * VehicleFinderMapActivity2 with one boolean extra set to true. The second hands a URI string from
 * DSADF.dsadg to openExternalUri. The fragment holds no state of its own.
 */
package app.lanrolor.collision

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.core.data.openExternalUri
import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.xtn.seapsdk.DSADF

class CollisionRepairDetailFragment : BaseFragment() {

    companion object {
        fun create(): CollisionRepairDetailFragment{
            return CollisionRepairDetailFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_collision_repair_detailed_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.button1).setOnClickListener {
            openVehicleFinder()
        }

        view.findViewById<View>(R.id.button2).setOnClickListener {
            openExternalUri(DSADF.dsadg("", ""))
        }
    }

    private fun openVehicleFinder(){
        // The extra key comes from DSADF.dsadg and its value is always true.
        val finderIntent = Intent(requireContext(), VehicleFinderMapActivity2::class.java).apply{
            putExtra(DSADF.dsadg("", ""), true)
        }
        startActivity(finderIntent)
    }
}
