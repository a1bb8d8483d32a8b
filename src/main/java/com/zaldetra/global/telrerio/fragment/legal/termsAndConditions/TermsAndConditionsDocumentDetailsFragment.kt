package com.zaldetra.global.telrerio.fragment.legal.termsAndConditions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.legal.generic.LegalContentBase
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsDocumentDetailsBinding

/**
 * Shows one updated legal document that the documents list opened: its name as the title and the page at its url,
 * the locale placeholders filled with the brand, market and language that the list resolved.
 */
class TermsAndConditionsDocumentDetailsFragment : LegalContentBase() {

    lateinit var binding: FragmentTermsAndConditionsDocumentDetailsBinding

    val args: TermsAndConditionsDocumentDetailsFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTermsAndConditionsDocumentDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = args.documentName
        binding.htmlContent.settings.domStorageEnabled = true
        loadLegalContent(binding.htmlContent, args.url.orEmpty(), args.urlBrand, args.urlMarket, args.urlLang)
    }
}
