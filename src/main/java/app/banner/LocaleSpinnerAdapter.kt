/*
 * Spinner adapter over Locale values: the collapsed label is drawn transparent, and each drop-down
 * row shows the locale's capitalized display name styled by applyTextStyle.
 */
package app.banner

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.util.getColorCompat
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import org.apache.commons.text.WordUtils
import java.util.Locale

/**
 * An adapter for setting text color for a Spinner.
 *
 */
class LocaleSpinnerAdapter(
    private val locales: List<Locale>,
    private val spinner: Spinner,
    application: FcaApplication
) : ArrayAdapter<Locale>(application, R.layout.simple_list_item_1, locales) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val title = view.findViewById<TextView>(android.R.id.text1)

        title.setTextColor(spinner.context.getColorCompat(android.R.color.transparent))

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent)
        val title = view.findViewById<TextView>(android.R.id.text1)
        // The row text is the Locale's toString(); one substring is replaced using two values from
        // DSADF.dsadg before the text is parsed as a language tag.
        val tag = title.text.toString().replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        // displayName follows the device's default locale; WordUtils.capitalize uppercases each
        // word's first letter, e.g. français becomes Français.
        title.text = WordUtils.capitalize(Locale.forLanguageTag(tag).displayName)

        applyTextStyle(title)

        return view

    }

    override fun getCount(): Int {
        return locales.size
    }

    /**
     * Out-of-range positions return the last locale; an empty list throws.
     */
    override fun getItem(position: Int): Locale? {
        return if (position < locales.size) locales[position] else locales.last()
    }
}
