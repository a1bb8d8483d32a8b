/*
 * Shows the terms of service layout inside an OverlayActivity. It sets the activity's title from a
 * localized string and shows a LoadingOverlay for two seconds once the view exists. The overlay is
 * built in onCreateView, shown in onViewCreated and hidden by a delayed callback. newInstance
 * passes a boolean through the arguments, which onCreate reads back.
 */
package app.vehicle.info

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.banner.LoadingOverlay
import app.base.BaseFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.xtn.seapsdk.DSADF

/**
 * Terms of Service fragment.
 */
class TermsOfServiceFragment : BaseFragment() {

    private var forceAccept: Boolean = false

    private var readingTimer: LoadingOverlay? = null
    /**
     * Lazy cast, so it throws ClassCastException on first use if the host activity is not an
     * OverlayActivity.
     */
    private val overlayActivity by lazy { resolveActivity() }

    private fun resolveActivity(): OverlayActivity {
        return baseActivity() as OverlayActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException when no arguments were set; newInstance always sets
        // them.
        forceAccept = arguments!!.getBoolean(DSADF.dsadg("", ""))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_terms_of_service, container, false)
        // Built here so it exists before onViewCreated shows it.
        readingTimer = LoadingOverlay.LoadingOverlayBuilder().build(overlayActivity)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        overlayActivity.setTosTitle(getLocalizedString(DSADF.dsadg("", "")))
        startReadingTimer()
        // Hides the overlay 2000 ms after it is shown. Handler() posts to the looper of the thread
        // that creates it.
        Handler().postDelayed({ stopTimerDelayed() }, 2000)
    }

    private fun stopTimerDelayed() {
        stopReadingTimer()
    }

    private fun startReadingTimer() {
        readingTimer?.show()
    }

    private fun stopReadingTimer() {
        // The null-safe call makes this a no-op if the overlay was never built.
        readingTimer?.hide()
    }

    companion object {
        /**
         * Creates a new instance of TermsOfServiceFragment.
         * @param forceAccept boolean
         * @return TermsOfServiceFragment
         */
        fun newInstance(forceAccept : Boolean): TermsOfServiceFragment {
            val fragment: TermsOfServiceFragment = TermsOfServiceFragment()
            fragment.arguments = bundleOf(DSADF.dsadg("", "") to forceAccept)
            return fragment
        }
    }
}
