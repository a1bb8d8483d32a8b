/*
 * Shows a bottom sheet with an optional title and Base64-encoded HTML content taken from its
 * navigation arguments. It shares an activity-scoped LegalContentViewModel with other screens.
 * Closing the sheet or destroying its view sets the agreement flag to false.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.vehicle.info.ProgressBottomSheetFragment
import app.enrollment.viewmodel.LegalContentViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import kotlin.text.Charsets

class DialogActionBarFragment : ProgressBottomSheetFragment() {

  val args by navArgs<DialogActionBarFragmentArgs>()

  /**
   * Scoped to the activity, so the agreement flag set here is the same instance other fragments of
   * that activity observe.
   */
  private val viewModel by activityViewModels<LegalContentViewModel>()

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_dialog_action_bar, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // When no title is passed, the text already in the layout stays.
    args.title?.let {
      view.findViewById<LocalizedTextView>(R.id.title_text_view).text = it
    }

    view.findViewById<View>(R.id.close_button).setOnClickListener {
      viewModel.setAgreed(false)
      dismiss()
    }

    setupContent()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Runs on every view teardown, so leaving the sheet without the close button still leaves the
    // flag false; after a close-button tap setAgreed(false) is called twice.
    viewModel.setAgreed(false)
  }

  /**
   * Uses requireView, so it is valid only while the view exists; it is called from onViewCreated
   * for that reason.
   */
  fun setupContent() {
    requireView().findViewById<TextView>(R.id.content_text_view)
        .apply {
          args.contentText?.let {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException. The decoded bytes
            // are read as UTF-8 and then parsed as HTML, so tags in the content render as styled
            // text.
            val decodedString = Base64.decode(it, Base64.DEFAULT)
            val str = String(decodedString, Charsets.UTF_8)

            text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
          }
        }
  }
}
