/*
 * Shows one service item's name, image and comments in a bottom sheet, which the close button
 * dismisses. NavArgsLazy builds args from the Bundle that ArgumentsProvider returns. If the
 * fragment has no arguments, reading args in onViewCreated throws IllegalStateException.
 * onCreateView must run first, because it inflates the binding that onViewCreated fills.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgsLazy
import app.util.addRequestErrorListener
import app.util.gone
import app.util.loadImageWith
import app.util.createLottieDrawable
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ServiceStatusWorkOrderAdditionalDetailsFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ServiceStatusWorkOrderAdditionalDetailsFragment : BottomSheetDialogFragment() {

    /**
     * NavArgsLazy creates the args object on first access rather than at construction, then keeps
     * the result.
     */
    val args by NavArgsLazy(
        ServiceStatusWorkOrderAdditionalDetailsFragmentArgs::class,
        ArgumentsProvider(this)
    )
    lateinit var binding: ServiceStatusWorkOrderAdditionalDetailsFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ServiceStatusWorkOrderAdditionalDetailsFragmentBinding.inflate(inflater)
        // The lifecycle owner lets LiveData expressions in the layout update with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val workOrder = args.mpiService
        binding.workOrderItemDetails.itemNameView.text = workOrder.name
        // With no image URL the image view is hidden. With a URL, the image loads fitted to center
        // with a Lottie placeholder, and the view is hidden if the request fails.
        workOrder.imageUrl?.let {
            binding.workOrderItemDetails.itemImageView.loadImageWith(it) { request -> request.apply {
                // context is null if the fragment is detached, and then placeholder receives null.
                placeholder(context?.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f))
                fitCenter()
                addRequestErrorListener { _, _, _, _ ->
                    binding.workOrderItemDetails.itemImageView.gone()
                }
            } }
        } ?: binding.workOrderItemDetails.itemImageView.gone()
        // This sheet sets no text for the description or original-comment views and hides them.
        binding.workOrderItemDetails.descriptionTextView.gone()
        binding.workOrderItemDetails.serviceAdvisorCommentsValueTextView.text =
            workOrder.serviceAdvisorComments
        binding.workOrderItemDetails.generalCommentsValueTextView.text = workOrder.comment
        binding.workOrderItemDetails.yourOriginalCommentsTextView.gone()
        binding.workOrderItemDetails.yourOriginalCommentsValueTextView.gone()
        binding.closeBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * DialogFragment uses this theme when it creates the bottom sheet dialog.
     */
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }
}
