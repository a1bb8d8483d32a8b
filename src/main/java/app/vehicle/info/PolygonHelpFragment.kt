/*
 * Shows a static help screen by inflating one layout, with no logic or state of its own.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class PolygonHelpFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View ?{
        // Passing false leaves attaching the view to the fragment framework, which adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_polygon_help, container, false)
    }
}
