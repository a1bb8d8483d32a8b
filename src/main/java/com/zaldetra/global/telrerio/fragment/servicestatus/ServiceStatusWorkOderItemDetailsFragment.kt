/*
 * Fills a work-order item layout from the navigation argument's service: its name and a price
 * line. The image and the comment views are hidden. If the host activity implements Callback, it
 * is told which service is shown before the fields are filled.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgsLazy
import app.util.gone
import com.zaldetra.global.telrerio.databinding.LayoutServiceStatusWorkOrderItemDetailsBinding
import com.zaldetra.global.telrerio.model.servicestatus.OriginalService

/**
 * Details of one originally requested service of a work order; the host shows the service name as title.
 */
class ServiceStatusWorkOderItemDetailsFragment : Fragment() {

    /**
     * Optional contract for the hosting activity; the safe cast in onViewCreated skips activities
     * that do not implement it.
     */
    interface Callback {
        fun showServiceTitle(service: OriginalService)
    }

    /**
     * Built lazily on first access from the arguments that ArgumentsProvider supplies for this
     * fragment.
     */
    val args by NavArgsLazy(
        ServiceStatusWorkOderItemDetailsFragmentArgs::class,
        ArgumentsProvider(this)
    )
    lateinit var binding: LayoutServiceStatusWorkOrderItemDetailsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutServiceStatusWorkOrderItemDetailsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val service = args.service.serviceData
        (activity as? Callback)?.showServiceTitle(service)
        binding.itemNameView.text = service.name
        // Nulls are dropped and the rest are joined with a space: a currency "EUR" with cost
        // "120.00" gives "EUR 120.00", a null currency leaves just the cost, and both null give an
        // empty text.
        binding.descriptionTextView.text = listOfNotNull(args.service.currency, service.cost).joinToString(" ")
        binding.itemImageView.gone()
        binding.serviceAdvisorCommentsValueTextView.gone()
        binding.generalCommentsValueTextView.gone()
        binding.yourOriginalCommentsTextView.gone()
        binding.yourOriginalCommentsValueTextView.gone()
    }
}
