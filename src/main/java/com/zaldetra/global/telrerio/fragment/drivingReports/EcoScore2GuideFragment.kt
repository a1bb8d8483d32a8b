/*
 * Inflates fragment_eco_score_guide inside a ProgressBottomSheetFragment and closes it when
 * close_guide is tapped.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.vehicle.info.ProgressBottomSheetFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedImageView

class EcoScore2GuideFragment :
  ProgressBottomSheetFragment() {
  /**
   * Passing false for attach leaves it to the fragment to add the returned view to the container.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? =
    inflater.inflate(R.layout.fragment_eco_score_guide,
        container,
        false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<LocalizedImageView>(R.id.close_guide).setOnClickListener {
      // Dismisses only when popBackStack reports that an entry was popped. When there is nothing
      // to pop, the click leaves the sheet open.
      if (findNavController().popBackStack()) {
        dismiss()
      }
    }
  }
}
