/*
 * Offers two entry points, favourites and history, that open the same send-and-go list activity
 * with a different list type, and shows how many entries each list holds for the current vehicle.
 * The binding is created in onCreateView, filled in onViewCreated and cleared in onDestroyView.
 * Each onResume recounts both lists. Back navigation goes to the host when it implements
 * BackHandler.
 */
package app.vehicle.info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.SendAndGoListActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentPoiSearchBaseBinding
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.ui.base.BackHandler
import app.util.getIconDrawable
import app.util.getLocalizedString

class PoiSearchBaseFragment : BaseFragment() {

    private var _binding: FragmentPoiSearchBaseBinding? = null
    /**
     * Non-null accessor that works only between onCreateView and onDestroyView; reading it outside
     * that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here stops the fragment from holding on to the destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPoiSearchBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.favoritesImg.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        binding.historyImg.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

        binding.favoritesLayout.setOnClickListener { openFavourites(it) }
        binding.historyLayout.setOnClickListener { openHistories(it) }

    }

    private fun openFavourites(view: View) {
        val intent = Intent(hostActivity, SendAndGoListActivity::class.java)
        // CLEAR_TOP reuses a list activity already running in the task and finishes the activities
        // above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(DSADF.dsadg("", ""), SendAndGoType.FAVOURITES)
        intent.putExtra(DSADF.dsadg("", ""), true)
        // The host receives request code 201 in its result callback when this list closes; the
        // history launch uses 202.
        hostActivity.startActivityForResult(intent, 201)
        hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    private fun openHistories(view: View) {
        val intent = Intent(hostActivity, SendAndGoListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(DSADF.dsadg("", ""), SendAndGoType.HISTORIES)
        intent.putExtra(DSADF.dsadg("", ""), true)
        hostActivity.startActivityForResult(intent, 202)
        hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
    }

    private fun updateCounts() {
        val favoritesList =
            hostActivity.loadSendAndGoList(DSADF.dsadg("", ""), FcaApplication.settings.currentVehicle().vin)

        // An empty list hides the counter. A size of one picks the first text key, and any larger
        // size picks the second. Both keys are formatted with the size, so 3 favourites take the
        // second branch with 3 as the argument.
        if (favoritesList.isNotEmpty()) {
            binding.favoritesCountTxt.text =
                if (favoritesList.size == 1) getLocalizedString(
                    DSADF.dsadg("", ""), favoritesList.size
                ) else getLocalizedString(DSADF.dsadg("", ""), favoritesList.size)
            binding.favoritesCountTxt.visibility = View.VISIBLE
        } else {
            binding.favoritesCountTxt.visibility = View.GONE
        }

        // History is counted by the same rule, for the same current vehicle's VIN.
        val historiesList =
            hostActivity.loadSendAndGoList(DSADF.dsadg("", ""), FcaApplication.settings.currentVehicle().vin)

        if (historiesList.isNotEmpty()) {
            binding.historyCountTxt.text =
                if (historiesList.size == 1) getLocalizedString(
                    DSADF.dsadg("", ""), historiesList.size
                ) else getLocalizedString(DSADF.dsadg("", ""), historiesList.size)
            binding.historyCountTxt.visibility = View.VISIBLE
        } else {
            binding.historyCountTxt.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Counting on every resume rather than once in onViewCreated picks up entries changed
        // while another activity was in front.
        updateCounts()
    }

    override fun goBack() {
        // If the host does not implement BackHandler, nothing happens.
        if (hostActivity is BackHandler) {
            (hostActivity as BackHandler).handleBack()
        }
    }
}
