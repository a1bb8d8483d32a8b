/*
 * Home screen container that inflates its layout and hosts a DashboardFragment in
 * dashboard_container.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.vehicle.info.DashboardFragment
import com.fca.myconnect.fiat.R

class HomeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation: after a restore, the child fragment manager brings the dashboard
        // back itself, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.dashboard_container, DashboardFragment())
                .commit()
        }
    }
}
