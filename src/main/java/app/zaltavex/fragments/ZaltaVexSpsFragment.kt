/*
 * Shows the pre-delivery SPS layout, inflated without attaching so the fragment manager adds it to
 * the container.
 */
package app.zaltavex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class ZaltaVexSpsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pre_delivery_sps, container, false)
}
