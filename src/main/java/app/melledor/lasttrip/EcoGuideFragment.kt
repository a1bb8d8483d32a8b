/*
 * Shows the eco-score guide by inflating its layout; tapping the close icon leaves the guide
 * through the host activity's back press, and the back handling set up in EcoTipsFragment pops the
 * back stack.
 */
package app.melledor.lasttrip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedImageView

class EcoGuideFragment : EcoTipsFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_eco_score_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added after super.onViewCreated, so the base class's accessibility change and back
        // callback are already in place.
        view.findViewById<LocalizedImageView>(R.id.close_guide).setOnClickListener(this::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        hostActivity.onBackPressed()
    }

    companion object {
        fun newInstance(): EcoGuideFragment {
            return EcoGuideFragment()
        }
    }
}
