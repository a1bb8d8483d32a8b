/*
 * Moves the reader's arguments through a Bundle under the keys pdfUrl and title. toBundle writes
 * them and fromBundle reads them back, so both must use the same keys.
 */
package com.zaldetra.global.telrerio.fragment

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of [PdfReaderFragment]: the (local) uri of the PDF to show and the toolbar title. */
data class PdfReaderFragmentArgs(
    val pdfUrl: Uri,
    val title: String?
) : NavArgs {
    fun toBundle() = Bundle().apply {
        putParcelable("pdfUrl", this@PdfReaderFragmentArgs.pdfUrl)
        putString("title", this@PdfReaderFragmentArgs.title)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfReaderFragmentArgs {
            // Sets the class loader so that the Uri can be unparceled from the bundle.
            bundle.setClassLoader(PdfReaderFragmentArgs::class.java.classLoader)
            // A missing pdfUrl throws IllegalArgumentException, because the reader cannot work
            // without it.
            @Suppress("DEPRECATION")
            val pdfUrl = bundle.getParcelable<Uri>("pdfUrl")
                ?: throw IllegalArgumentException("Argument \"pdfUrl\" is missing and does not have an android:defaultValue")
            // The title is optional and becomes null when absent.
            return PdfReaderFragmentArgs(pdfUrl, bundle.getString("title"))
        }
    }
}
