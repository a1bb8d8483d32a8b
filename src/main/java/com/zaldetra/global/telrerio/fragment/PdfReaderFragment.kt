/*
 * Renders a local PDF as a vertical list of page bitmaps. onViewCreated reads the navigation
 * arguments, opens the uri through the content resolver and wraps the descriptor in a PdfRenderer.
 * The inner adapter renders each page only when it is bound. The renderer field is the state the
 * fragment and adapter share: onDestroyView closes and clears it, after which the adapter reports
 * zero pages and its bind does nothing.
 */
package com.zaldetra.global.telrerio.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.zaldetra.global.telrerio.databinding.FragmentPdfReaderBinding

/** Shows the PDF at [PdfReaderFragmentArgs.pdfUrl], one page under the other, below its title. */
class PdfReaderFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: FragmentPdfReaderBinding
    /**
     * Null when the uri could not be opened, and again after onDestroyView.
     */
    private var renderer: PdfRenderer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPdfReaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = PdfReaderFragmentArgs.fromBundle(requireArguments())
        binding.pdfTitle.text = args.title
        binding.pdfClose.setOnClickListener {
            // popBackStack returns false when there is nothing to pop, for example when this is
            // the start destination; the activity is then finished instead.
            if (!findNavController().popBackStack()) requireActivity().finish()
        }
        // A null descriptor leaves the renderer null, so the list shows no pages rather than
        // failing.
        renderer = requireContext().contentResolver.openFileDescriptor(args.pdfUrl, "r")?.let(::PdfRenderer)
        binding.pdfPages.layoutManager = LinearLayoutManager(requireContext())
        binding.pdfPages.adapter = PageAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        renderer?.close()
        renderer = null
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Zero when no renderer is open, which keeps the list empty.
         */
        override fun getItemCount(): Int = renderer?.pageCount ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                // Full width with wrapped height, and adjustViewBounds below makes the view follow
                // the bitmap's aspect ratio.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // With no renderer the holder is left as it is.
            val page = renderer?.openPage(position) ?: return
            val width = resources.displayMetrics.widthPixels
            // Keeps the page's aspect ratio at screen width, multiplying before dividing so
            // integer division loses little. For example, a 1080 px wide screen and a 612 by 792
            // page give 1080 * 792 / 612 = 1397 px of height.
            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
            // Fills the bitmap with white first, so any part of the page that rendering leaves
            // transparent shows as white.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // the next bind opens another.
            page.close()
            (holder.itemView as ImageView).setImageBitmap(bitmap)
        }
    }
}
