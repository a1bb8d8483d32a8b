/*
 * Collects profile text into the MelleDor fragment's binding, setting the label and passing the
 * text with a resource string array to the layout's setViewDescription; null values are skipped,
 * leaving the previous text.
 */
package app.melledor.ui

import app.util.setViewDescription

import com.fca.myconnect.fiat.R

import kotlinx.coroutines.flow.FlowCollector

class ProfileTextCollector(private val fragment: MelleDorFragment) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value?.also { profileText ->
            fragment.binding.melleDorProfileText.text = profileText
            fragment.binding.melleDorProfileLayout.setViewDescription(
                fragment.resources.getTextArray(R.array.V_EC2_006), profileText
            )
        }
    }
}
