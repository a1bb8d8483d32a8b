/*
 * Shows one page of a tutorial. onCreate reads the page index, page count and page bundle from the
 * arguments that newInstance stored, onCreateView inflates the data-bound layout, and
 * onViewCreated fills it from the bundle. On resume, an analytics event is logged when the page is
 * the first or the last one. Because binding is lateinit, nothing may touch the views before
 * onCreateView has run.
 */
package app.tutorial2

import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.util.getLocalizedString
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialPageFragmentBinding
import com.xtn.seapsdk.DSADF

class TutorialPageFragment : BaseFragment() {

    lateinit var binding: SmartphoneStationTutorialPageFragmentBinding
    /**
     * This stays null when the fragment has no arguments, so neither analytics branch in onResume
     * matches.
     */
    var pageIndex: Int? = null
    var pageCount: Int = 0
    var pageBundle: SmartphoneStationTutorialPageBundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            pageIndex = getInt(DSADF.dsadg("", ""))
            pageCount = getInt(DSADF.dsadg("", ""))
            pageBundle = getParcelable(DSADF.dsadg("", ""))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SmartphoneStationTutorialPageFragmentBinding.inflate(inflater)
        // This lets the binding observe LiveData under this fragment's lifecycle.
        binding.lifecycleOwner = this@TutorialPageFragment
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showPage(pageBundle)
    }

    override fun onResume() {
        // Track the first and the last tutorial page
        when (pageIndex) {
            // A when expression runs only its first matching branch. With a single page (pageCount
            // 1, index 0), only the first-page event is sent.
            0 -> AnalyticsTracker.trackConnectivityEvent(DSADF.dsadg("", ""))
            (pageCount - 1) -> AnalyticsTracker.trackConnectivityEvent(
                DSADF.dsadg("", "")
            )
        }
        super.onResume()
    }

    @SuppressLint("")
    fun showPage(pageBundle: SmartphoneStationTutorialPageBundle?) {
        // A null bundle leaves the views as they were inflated.
        pageBundle?.apply {
            binding.smartphoneStationTutorialImageView.setBackgroundResource(tutorialPageFeatureIcon)
            binding.smartphoneStationFeatureTitleTextView.text = getLocalizedString(tutorialPageFeatureTitle)
            binding.smartphoneStationFeatureDescriptionTextView.text = getLocalizedString(tutorialPageFeatureDescription)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            pageIndex: Int,
            pageCount: Int,
            pageBundle: SmartphoneStationTutorialPageBundle?,
        ) =
            TutorialPageFragment().apply {
                // The three keys written here must match the ones onCreate reads back.
                Bundle().apply {
                    putInt(DSADF.dsadg("", ""), pageIndex)
                    putInt(DSADF.dsadg("", ""), pageCount)
                    putParcelable(DSADF.dsadg("", ""), pageBundle)
                }.apply {
                    arguments = this
                }
            }
    }
}
