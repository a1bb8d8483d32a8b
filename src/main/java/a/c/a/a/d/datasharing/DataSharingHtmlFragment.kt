/*
 * Shows Base64-encoded HTML as styled text in a bottom sheet that the user can only close with its
 * button. newInstance puts the encoded string into the fragment arguments. On first use in
 * onViewCreated, htmlArgument reads it back and showHtml decodes it as UTF-8 and renders it. If
 * reading or decoding throws, the error is logged and the sheet is dismissed. The view binding is
 * valid only between onCreateView and onDestroyView.
 */
package a.c.a.a.d.datasharing

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.core.data.DebugLog
import app.vehicle.info.ProgressBottomSheetFragment
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingHtmlBinding
import com.xtn.seapsdk.DSADF
import kotlin.LazyThreadSafetyMode
import kotlin.text.Charsets

class DataSharingHtmlFragment : ProgressBottomSheetFragment() {
    companion object {
        fun newInstance(html: String): DataSharingHtmlFragment = DataSharingHtmlFragment()
            .apply {
                // Keeping the text in the arguments rather than a field means the framework
                // restores it when the fragment is recreated.
                arguments = bundleOf(DSADF.dsadg("","") to html)
            }

        /**
         * A missing argument throws here, and onViewCreated catches that and dismisses the sheet.
         */
        private fun DataSharingHtmlFragment.readHtmlArgument(): String =
            requireArguments().getString(DSADF.dsadg("","")) ?: throw RuntimeException(DSADF.dsadg("",""))

        private fun DataSharingHtmlFragment.dismissOnClick(view: View?) = this.dismiss()
    }

    private var _binding: FragmentDataSharingHtmlBinding? = null
    /**
     * The !! throws if this is read before onCreateView or after onDestroyView clears the backing
     * field.
     */
    private val binding: FragmentDataSharingHtmlBinding
        get() = _binding!!

    /**
     * Read at most once; NONE skips locking, which holds up only while access stays on the main
     * thread, as in the lifecycle callbacks.
     */
    private val htmlArgument: String by lazy(LazyThreadSafetyMode.NONE) { readHtmlArgument() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDataSharingHtmlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // show the html
        try {
            showHtml(htmlArgument)
        } catch (e: Exception) {
            DebugLog.log("ERROR: DataSharingHtmlFragment ${e.message}")
            dismiss()
        }

        // setup click button
        binding.closeButton.setOnClickListener { dismissOnClick(it) }
    }

    override fun onStart() {
        super.onStart()
        // With both back press and outside touch disabled, only the close button dismisses the
        // sheet.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun showHtml(html: String) {
        // For example, "PGI+aGk8L2I+" decodes to the bytes of "<b>hi</b>", which then renders as
        // bold "hi".
        val data = Base64.decode(html, Base64.DEFAULT)
        val result = String(data, Charsets.UTF_8)
        // Legacy mode separates block-level elements with blank lines.
        binding.contentTextView.text = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY)
    }

    fun showIn(manager: FragmentManager) {
        super.show(manager, DSADF.dsadg("",""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
