/*
 * Inflates fragment_eco_score_splash as a bottom sheet, sets up its toolbar, and dismisses the
 * sheet when the background or the back arrow is tapped. The toolbar's info button navigates to
 * the guide destination through navController. navController is assigned in onViewCreated before
 * setUpToolbar runs, which keeps it set before any click listener can read it.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.vehicle.info.ProgressBottomSheetFragment
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab

class EcoScore2SplashFragment : ProgressBottomSheetFragment() {

  /**
   * Declared lateinit because it is assigned in onViewCreated. Reading it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var navController: NavController

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_eco_score_splash,
      container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    navController = findNavController()
    setUpToolbar()

    // With the safe call, a layout without this view simply gets no dismiss-on-tap listener and
    // nothing fails.
    view.findViewById<View>(R.id.eco_splash_background)?.setOnClickListener {
      dismiss()
    }

    // Sets the white leaf drawable as the icon's background and is skipped silently if the view is
    // absent.
    view.findViewById<ImageView>(R.id.eco_coaching_icon)
      ?.setBackgroundResource(R.drawable.ic_eco_v2_leaf_white)
  }

  @SuppressLint("SetTextI18n")
  private fun setUpToolbar() {
    // view is non-null here because this runs from onViewCreated, and the safe call would
    // otherwise skip all toolbar setup.
    view?.findViewById<Toolbar>(R.id.toolbar)
      ?.apply {
        // Unlike the safe-call lookups, the lookups inside this block are used without null
        // checks, so an id missing from the toolbar fails at its first use.
        findViewById<View>(R.id.toolbar_center_layout).show()

        findViewById<LocalizedTextView>(R.id.toolbar_title_center)
          .text = getLocalizedString("ED_02")

        findViewById<AppCompatImageView>(R.id.toolbar_center_back_arrow).apply {
          setViewDescription(resources.getTextArray(R.array.V_EC2_001))
          setOnClickListener {
            dismiss()
          }
        }

        findViewById<WarningBadgeFab>(R.id.toolbar_ic_info).apply {
          show()
          setOnClickListener {
            // Navigates by action id, so the current destination must define openEcoGuideScreen,
            // or NavController.navigate throws IllegalArgumentException.
            navController.navigate(R.id.openEcoGuideScreen)
          }
        }
      }
  }
}
