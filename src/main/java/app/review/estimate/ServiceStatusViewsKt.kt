/*
 * Binds a service status card and sets up its contact actions. bindServiceCard fills in the title
 * and a count subtitle, then puts one of two adapters on the card's list: message strings for
 * assistance cards, otherwise services paired with the call center number. bindClickableText turns
 * contact text into a clickable span. The span opens a dialog whose positive button starts a call
 * intent and whose negative button starts an SMS intent. applyExpandIconTint recolors an
 * expandable widget's expand icon gray.
 */
package app.review.estimate

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.banner.createAlertDialog
import app.util.appendClickableSpan
import app.util.getLocalizedString
import app.util.gone
import app.util.setExpandIconLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.OriginalService
import com.zaldetra.global.telrerio.model.servicestatus.OriginalServiceAdapterItem
import com.zaldetra.global.telrerio.view.ExpandableWidgetView
import com.xtn.seapsdk.DSADF

fun applyExpandIconTint(expandableWidgetView: ExpandableWidgetView) {
    val iconExpand: ImageView = expandableWidgetView.findViewById(R.id.icon_expand)
    iconExpand.setColorFilter(expandableWidgetView.resources.getColor(R.color.gray_6d6d6d, null))
    expandableWidgetView.setExpandIconLayout()
}

@SuppressLint("")
fun bindServiceCard(
    view: View,
    title: String,
    services: List<OriginalService>? = null,
    messages: List<String>? = null,
    isAssistance: Boolean = false,
    callCenterNumber: String? = null,
    onCallOriginalServiceClicked: ((View) -> Unit)? = null
) {
    view.findViewById<TextView>(R.id.title_text_view)?.text = getLocalizedString(title)
    // The count is the size of services, else the size of messages, else 0; for example, services
    // null with 3 messages gives 3.
    view.findViewById<TextView>(R.id.subtitle_text_view)?.text = getLocalizedString(
        DSADF.dsadg("", ""),
        services?.size ?: messages?.size ?: 0
    )

    // Without a recycler view the card keeps only its title and subtitle.
    val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view) ?: return
    if (isAssistance) {
        val adapter = StringListAdapter(StringCellViewHolder.itemComparator, ServiceItemInflater::inflateItemView)
        // A null messages list is submitted as is, which shows no rows.
        adapter.submitList(messages)
        recyclerView.adapter = adapter
    } else {
        val adapter = ServiceItemAdapter(ServiceStatusViewHolder.diffCallback, ServiceItemInflater::inflateItemView, onCallOriginalServiceClicked)
        // Every service is wrapped with the same callCenterNumber, and null services submit a null
        // list, giving no rows.
        adapter.submitList(services?.map {
            OriginalServiceAdapterItem(
                callCenterNumber,
                it
            )
        })
        recyclerView.adapter = adapter
    }
}

fun bindClickableText(textView: TextView, text: String?, fragment: Fragment) {
    if (text != null) {
        // LinkMovementMethod lets the clickable span receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = SpannableStringBuilder()
        spannableString.appendClickableSpan({
            append(text)
        }, {
            // Tapping the span opens the contact dialog, using the text itself as the number.
            showContactDialog(fragment, text, it)
        })
        textView.text = SpannedString(spannableString)
    } else {
        // Null text hides the view rather than showing an empty link.
        textView.gone()
    }
}

private fun showContactDialog(
    fragment: Fragment,
    contactNumber: String,
    view: View
) {
    createAlertDialog(
        fragment.requireContext(),
        title = getLocalizedString(DSADF.dsadg("", "")),
        message = null,
        positiveText = getLocalizedString(DSADF.dsadg("", "")),
        negativeText = getLocalizedString(DSADF.dsadg("", "")),
        positiveAction = { dialog, id -> dialCall(contactNumber, fragment, dialog, id) },
        negativeAction = { dialog, id -> sendSms(contactNumber, fragment, dialog, id) }
    )
}

private fun dialCall(
    contactNumber: String,
    fragment: Fragment,
    dialog: DialogInterface,
    id: Int
) {
    val callFlow = Intent(DSADF.dsadg("", ""))
    callFlow.data = Uri.parse("$contactNumber")
    // Fragment.startActivity requires the fragment to be attached when the dialog button is
    // pressed.
    fragment.startActivity(callFlow)
}

private fun sendSms(
    contactNumber: String,
    fragment: Fragment,
    dialog: DialogInterface,
    id: Int
) {
    val sendSmsFlow = Intent(DSADF.dsadg("", ""))
    // The smsto: scheme puts the number into the SMS intent's data.
    sendSmsFlow.data = Uri.parse("smsto:$contactNumber")
    fragment.startActivity(sendSmsFlow)
}
