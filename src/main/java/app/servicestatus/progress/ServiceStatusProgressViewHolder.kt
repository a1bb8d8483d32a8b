/*
 * Draws one row of the progress list. Its views are looked up once per holder, and because holders
 * are recycled, bind sets visibility, icon and text on every call. Name and description strings
 * use keys built from the lowercased enum name, as the functions below show.
 */
package app.servicestatus.progress

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.appendUrlSpan
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.show

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusGlobal
import com.zaldetra.global.telrerio.view.servicestatus.Status
import com.xtn.seapsdk.DSADF

internal class ServiceStatusProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val upLine: View = view.findViewById(R.id.up_line)
    private val downLine: View = view.findViewById(R.id.down_line)
    private val iconView: ImageView = view.findViewById(R.id.image_view)
    private val nameView: TextView = view.findViewById(R.id.name_text_view)
    private val descriptionView: TextView = view.findViewById(R.id.description_text_view)

    fun bind(item: ServiceStatusProgressItem) {
        // The connector below is dropped for the step where isPickedUp holds, and the one above
        // for the step where isFirst holds.
        downLine.goneIf(item.serviceId.isPickedUp())
        upLine.goneIf(item.serviceId.isFirst())
        // Because this when is used as an expression, it must cover every Status value, so a new
        // value will not compile until it has an icon here.
        val resId: Int = when (item.status) {
            Status.COMPLETED -> R.drawable.ic_checkmark_round
            Status.STEP_COMPLETED -> R.drawable.ic_bullet_black
            Status.UPCOMING_STEP -> R.drawable.ic_bullet_empty
            Status.CURRENT_STEP -> R.drawable.ic_bullet_empty_bold
        }
        iconView.setImageResource(resId)
        // A tag takes precedence: a CURRENT_STEP item with a tag shows the tag rather than the
        // localized text. Each builder is copied into an immutable SpannedString.
        nameView.text = if (item.tag != null) {
            SpannableStringBuilder().apply {
                append(item.serviceId.localizeName())
                append(DSADF.dsadg("", ""))
                appendUrlSpan(DSADF.dsadg("", "")) { append(item.tag) }
            }.let { SpannedString(it) }
        } else if (item.status == Status.CURRENT_STEP) {
            SpannableStringBuilder().apply {
                append(item.serviceId.localizeName())
                append(DSADF.dsadg("", ""))
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(getLocalizedString(DSADF.dsadg("", "")))
                }
            }.let { SpannedString(it) }
        } else {
            item.serviceId.localizeName()
        }
        // Only CURRENT_STEP and COMPLETED show a description. The else branch hides it so that a
        // recycled row does not keep an earlier item's text.
        if (item.status == Status.CURRENT_STEP || item.status == Status.COMPLETED) {
            descriptionView.apply {
                text = item.serviceId.localizeDescription()
                show()
            }
        } else {
            descriptionView.gone()
        }
    }

}

/** Localized display name of the service step, looked up by its status key. */
private fun ServiceStatusGlobal.localizeName(): String =
    getLocalizedString("service_status_${name.lowercase()}_name")

/** Localized description of the service step, looked up by its status key. */
private fun ServiceStatusGlobal.localizeDescription(): String =
    getLocalizedString("service_status_${name.lowercase()}_description")
