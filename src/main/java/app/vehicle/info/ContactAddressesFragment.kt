/*
 * Shows one contact's name, first phone number and postal addresses, each labeled by address type,
 * and passes a picked address on to the host activity. The contact comes serialized in the
 * arguments set by newInstance. onViewCreated reads it, fills its note and attributes from the
 * device contacts provider, then binds the header and the list. The adapter reads the attributes
 * map it was given, so onResume only refills the map and notifies the adapter. Row clicks go to
 * the host, which must be the contacts list activity acting as Navigator.
 */
package app.vehicle.info

import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.adapter.ContactModel
import app.ui.adapter.Navigator
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.SendAndGoContactsListActivity
import com.zaldetra.global.telrerio.databinding.FragmentSendGoConatctMultipleAddressesBinding
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ContactAddressesFragment : BaseFragment() {

    private var _binding: FragmentSendGoConatctMultipleAddressesBinding? = null
    private val binding get() = _binding!!
    private lateinit var contact: ContactModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            FragmentSendGoConatctMultipleAddressesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the loads below, which write into this field, and the key has to
        // match the one newInstance stores under.
        contact = arguments?.getSerializable(DSADF.dsadg("", "")) as ContactModel
        loadPhoneNumbers(contact)
        loadAddresses(contact)

        binding.apply {

            // Binding comes after both loads so that the header and the adapter see the filled
            // note and attributes.
            contactName.text = contact.name
            contactPhone.text = contact.note

            addressesRecycler.adapter = AddressAdapter(contact.attributes)
            addressesRecycler.layoutManager = LinearLayoutManager(context)

            closeMultipleChoice.setOnClickListener {
                host.onBackPressed()
            }
        }
    }

    fun loadPhoneNumbers(contact: ContactModel) {

        val phoneNos = mutableListOf<String>()

        // The only selection argument is the contact id, and a null cursor leaves the list empty.
        val phones = context!!.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            DSADF.dsadg("", ""),
            arrayOf(contact.id), null
        )

        while (phones != null && phones.moveToNext()) {

            val phoneNo = phones.getString(phones.getColumnIndex(DSADF.dsadg("", "")))
            phoneNos.add(phoneNo)
        }

        phones?.close()

        // Only the first number is kept, and with no rows the note becomes null.
        this.contact.note = phoneNos.firstOrNull()

    }

    fun loadAddresses(contact: ContactModel) {

        val addresses = context!!.contentResolver.query(
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
            DSADF.dsadg("", ""),
            arrayOf(contact.id), null
        )

        while (addresses != null && addresses.moveToNext()) {

            val addresse = addresses.getString(addresses.getColumnIndex(DSADF.dsadg("", "")))
            val type = addresses.getString(addresses.getColumnIndex(DSADF.dsadg("", "")))
            // The stored numeric type is turned into a localized label, which becomes the map key.
            val readableType =
                ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(resources, type.toInt(), DSADF.dsadg("", ""))
            // Entries are keyed by label, so two addresses of the same type leave only the last
            // one read, and a rerun overwrites entries instead of duplicating them.
            this.contact.attributes.set(readableType.toString(), addresse)
        }

        addresses?.close()
    }

    override fun onResume() {
        super.onResume()
        // The provider is queried again on every resume. The safe calls skip the refresh once the
        // view is gone.
        loadAddresses(contact)
        _binding?.addressesRecycler?.adapter?.notifyDataSetChanged()
    }

    inner class AddressAdapter(val addresses: Map<String, String>) :
        RecyclerView.Adapter<AddressViewHolder>() {

        lateinit var listener: Navigator


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            // The listener is set here because a holder is always created before it is bound. A
            // host of any other type fails this cast.
            listener = host as SendAndGoContactsListActivity
            return AddressViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.contacts_list_content_item, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return addresses.size
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {

            // Rows follow the map's iteration order, and elementAt walks the keys up to position
            // on each bind.
            val key = addresses.keys.elementAt(position)
            holder.addressText.text = addresses[key]
            holder.nameText.text = addresses.keys.elementAt(position)

            // The right-side container handles its own taps and reports the address string as a
            // failed navigation, so those taps do not reach the item listener below.
            holder.container.setOnClickListener {
                listener.onNavigationFailed(contact, addresses[key])
            }
            holder.itemView.setOnClickListener {
                listener.navigateTo(contact, true, key)
            }
        }
    }

    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameText: LocalizedTextView = view.findViewById(R.id.contact_name)
        val addressText: LocalizedTextView = view.findViewById(R.id.contact_address)
        val container: LinearLayout = view.findViewById(R.id.resultRightContainer)
    }


    companion object {

        fun newInstance(contact: ContactModel): ContactAddressesFragment {
            val fragment = ContactAddressesFragment()
            // The contact is stored under the key onViewCreated reads, so ContactModel must be
            // Serializable.
            fragment.arguments = Bundle().apply {
                putSerializable(DSADF.dsadg("", ""), contact)
            }
            return fragment
        }
    }
}
