/*
 * Displays a static help screen from its layout, with no arguments, state or listeners.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.base.BaseFragment

import com.fca.myconnect.fiat.R

class CircularHelpFragment : BaseFragment(){
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_circular_help, container, false)
    }
}
