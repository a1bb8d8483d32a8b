/*
 * Shows device contacts in a RecyclerView, mixing letter header rows with contact rows, and gives
 * a fast-scroll indexer letters to jump between. Each item's isSection flag picks the row type.
 * getSections must run before getPositionForSection, because getSections fills the start positions
 * that getPositionForSection reads. Binding a contact row queries the contacts provider for its
 * phone numbers and stores the first one in the model's note. Taps hand the model to Navigator,
 * with the hosting activity as listener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.gone
import app.util.getLocalizedString
import app.util.isVisible
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.onlySpecialAndNumberRX
import com.zaldetra.global.telrerio.activity.SendAndGoContactsListActivity
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Locale

class ContactsListAdapter(
    private val items: ArrayList<ContactModel>,
    val context: Context,
    private val showSendAndGo: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    /**
     * Start index in items of each section, in the same order as the array getSections returns;
     * only getSections appends to it.
     */
    private val sectionPositions = ArrayList<Int>(26)
    /**
     * View type for header rows; the create and bind branches compare against it, so it must stay
     * different from contentViewType.
     */
    var headerViewType: Int = 0
    private val contentViewType: Int = 1
    /**
     * Assigned in every onCreateViewHolder from the context, so it can be read only after the
     * first holder has been created.
     */
    lateinit var listener: Navigator


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context must be a SendAndGoContactsListActivity; any other context makes this cast
        // throw ClassCastException.
        listener = context as SendAndGoContactsListActivity

        val rv: RecyclerView.ViewHolder
        if (headerViewType == viewType) {
            val v =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.contacts_list_header_item,
                    parent,
                    false
                )
            rv = HeaderViewHolder(v)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.contacts_list_content_item,
                    parent,
                    false
                )
            rv = ContactViewHolder(v)
        }
        return rv
    }

    override fun getItemViewType(position: Int): Int {
        // Rows flagged isSection render as headers, and all others as contact rows.
        return if (items[position].isSection) headerViewType else contentViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (headerViewType == getItemViewType(position)) {
            // The label is the first character of the name as stored, so a section item needs a
            // non-empty name; a first character matching onlySpecialAndNumberRX is replaced by a
            // fixed text.
            val sectionLetter = items[position].name.substring(0, 1)
            val viewHolder = holder as HeaderViewHolder
            viewHolder.sectionLabel?.text =
                if (sectionLetter.matches(onlySpecialAndNumberRX)) DSADF.dsadg(
                    "",
                    ""
                ) else sectionLetter

        } else {
            val viewHolder = holder as ContactViewHolder
            val contactModel = items[position]
            loadPhoneNumber(items[position])
            viewHolder.contactName?.text = contactModel.name
            viewHolder.contactAddress?.text =
                when {
                    // With exactly one attribute, its value is shown as the address, the arrow is
                    // hidden and the send-and-go button follows showSendAndGo. With zero or two or
                    // more attributes, the button is hidden, the arrow is shown and a fixed
                    // localized text replaces the address.
                    contactModel.attributes.size == 1 -> {
                        if (showSendAndGo) {
                            viewHolder.sendAndGoButton?.show()
                        } else {
                            viewHolder.sendAndGoButton?.gone()
                        }
                        viewHolder.arrow?.gone()
                        contactModel.attributes[contactModel.attributes.keys.first()]
                    }
                    else -> {
                        viewHolder.sendAndGoButton?.gone()
                        viewHolder.arrow?.show()
                        getLocalizedString(DSADF.dsadg("", ""))
                    }
                }

            // Refreshes note from the provider at tap time, before the model is handed to
            // Navigator.
            viewHolder.contactItem?.setOnClickListener {
                loadPhoneNumber(contactModel)
                Navigator.navigateToWithDefaultArgs(listener, contactModel, false, "", 4, null)
            }
            viewHolder.sendAndGoButton?.apply {
                // The click listener is attached only while the button is shown, which happens
                // only for single-attribute contacts when showSendAndGo is true.
                if (isVisible())
                    setOnClickListener {
                        listener.onNavigationFailed(contactModel, null)
                    }
            }
            viewHolder.resultLeftContainer?.apply {
                // Combines the V_L_036 text array with the name and address bound above, so it
                // must run after those texts are set.
                setViewDescription(
                    viewHolder.itemView.resources.getTextArray(R.array.V_L_036),
                    viewHolder.contactName?.text.toString(),
                    viewHolder.contactAddress?.text.toString(),
                )
            }
            viewHolder.resultRightContainer?.apply {
                setViewDescription(
                    holder.itemView.resources.getTextArray(R.array.V_L_032),
                    contactModel.name
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var sectionLabel: TextView? = view.findViewById(R.id.section_index)
    }

    /**
     * Fields typed nullable tolerate a missing view id; imageView and both result containers are
     * non-null types, so the layout must contain those ids.
     */
    class ContactViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var contactItem: ConstraintLayout? = view.findViewById(R.id.contact_item)
        var contactName: LocalizedTextView? = view.findViewById(R.id.contact_name)
        var contactAddress: LocalizedTextView? = view.findViewById(R.id.contact_address)
        val sendAndGoButton: LinearLayout? = view.findViewById(R.id.send_n_go_button)
        val arrow: ImageView? = view.findViewById(R.id.arrow)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val resultLeftContainer: LinearLayout = view.findViewById(R.id.resultLeftContainer)
        val resultRightContainer: LinearLayout = view.findViewById(R.id.resultRightContainer)
    }


    // Collects the index letters and remembers the first position of each section
    override fun getSections(): Array<String> {
        val sectionList = ArrayList<String>(26)
        val len = items.size
        for (i in 0 until len) {
            // Uppercased with Locale.ROOT so the letter does not depend on the device locale; as
            // with the header, an empty name would throw here.
            val s = items[i].name.substring(0, 1).uppercase(Locale.ROOT)
            val section = if (s.matches(onlySpecialAndNumberRX)) DSADF.dsadg(
                "",
                ""
            ) else s

            // Writes the computed section into every item, not only into the first item of each
            // letter.
            items[i].category = section
            // Example: names anna, Bob, alex give sections [A, B] and positions [0, 1]; alex
            // repeats A and adds nothing.
            if (!sectionList.contains(section)) {
                sectionList.add(section)
                sectionPositions.add(i)
            }
        }

        return sectionList.toTypedArray()
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // sectionIndex must be below the number of positions recorded by getSections, or this
        // throws IndexOutOfBoundsException.
        return sectionPositions[sectionIndex]
    }

    fun loadPhoneNumber(contact: ContactModel) {
        val allNumbers = ArrayList<String>()
        // Queries phone rows for this contact with contact.id as the single selection argument;
        // the cursor may be null.
        val phones: Cursor? = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            DSADF.dsadg("", ""),
            arrayOf(contact.id), null
        )
        // The == true check ends the loop both when the rows run out and when the cursor is null.
        while (phones?.moveToNext() == true) {
            val phoneNumber =
                phones.getString(phones.getColumnIndex(DSADF.dsadg("", "")))
            allNumbers.add(phoneNumber)
        }
        phones?.close()

        // Keeps only the first number in cursor order, or null when no row was read.
        contact.note = allNumbers.firstOrNull()
    }
}
