/*
 * Lists contacts that have postal addresses under letter headers and turns a picked address into a
 * place search with a distance lookup. Once the permission checked in onCreate is held, onResume
 * fills the data: loadContacts reads postal rows into buckets by the name's first character, and
 * buildIndexedList adds header entries into indexedContacts, which the adapter shows. A pick goes
 * through navigateTo, which opens an address chooser fragment or calls searchPlace.
 * PlacesSearchCallback takes the first place hit and asks for its distance. DistanceMatrixCallback
 * then returns contact and distance as the activity result or, in address-error mode, passes them
 * to navigateToDestination.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.ContactModel
import app.ui.adapter.ContactsListAdapter
import app.ui.adapter.Navigator
import app.banner.showTopBanner
import app.geometry.DialogDefaults
import app.core.data.MapUtils
import app.core.data.MapsRequests
import app.core.data.buildNotificationDataDefault
import app.core.data.hasPermissions
import app.core.data.Logger.logError
import app.vehicle.info.ContactAddressesFragment
import app.ui.base.BaseActivity
import app.util.addIfAbsentMutable
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.onlyNumberRX
import com.fca.myconnect.utils.onlyParenthesisRX
import com.fca.myconnect.utils.onlySpecialAndNumberRX
import com.fca.myconnect.utils.onlySpecialRX
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivitySendAndGoContactsListBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.google.android.gms.maps.model.LatLng
import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.DistanceMatrixElement
import com.google.maps.model.PlacesSearchResponse
import com.google.maps.model.PlacesSearchResult
import com.xtn.seapsdk.DSADF

class SendAndGoContactsListActivity : BaseActivity(), Navigator{
    lateinit var binding: ActivitySendAndGoContactsListBinding
    lateinit var adapter: ContactsListAdapter
    /**
     * Read from the launch extras in onCreate, with true as the default, and passed to the adapter
     * when the recycler is built.
     */
    var extraFlag = false

    /**
     * Rows the adapter shows: real contacts plus one header entry per category, in display order.
     */
    val indexedContacts = ArrayList<ContactModel>()
    /**
     * Real contacts only, filled by loadContacts; no header entries are stored here.
     */
    var contacts = ArrayList<ContactModel>()

    /**
     * Set in onResume from the launch intent; searchPlace reads it, so a search before onResume
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var currentLocation : LatLng

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySendAndGoContactsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The index bar stays hidden until setupRecycler runs, which happens only once the
        // permission is held.
        binding.contactsRecycler.setIndexBarVisibility(false)
        // If the permission is missing, a request is made with request code 0; the list itself is
        // built later in onResume.
        checkRequiredPermission()
        extraFlag = intent?.extras?.getBoolean(DSADF.dsadg("", ""),true) ?: true
    }

    private fun setupRecycler() {
        val manager = LinearLayoutManager(this)
        // The adapter is given indexedContacts, which onResume clears and refills before it calls
        // notifyDataSetChanged.
        adapter = ContactsListAdapter(indexedContacts, this, extraFlag)

        binding.contactsRecycler.apply {
            setIndexBarVisibility(true)
            setHasFixedSize(true)
            layoutManager = manager
            adapter = this@SendAndGoContactsListActivity.adapter
            setIndexTextSize = 16
            setIndexBarTextColor(R.color.default_blue)
            setIndexBarTransparentValue(0F)
            setIndexBarStrokeVisibility(false)
            setIndexbarMargin(25F)
        }
    }

    /**
     * loadContacts fills the contacts field first, and the loop then walks the passed list, which
     * from onResume is that same field. With sorted names Alex, Anna, Bob, the result is header A,
     * Alex, Anna, header B, Bob.
     */
    fun buildIndexedList(contacts: ArrayList<ContactModel>) {
        loadContacts()

        // A header entry is inserted before each new leading letter
        var temp = DSADF.dsadg("", "")
        for (index in contacts.indices) {
            val name = contacts[index].name

            // substring(0, 1) throws on an empty name, so every name must have at least one
            // character.
            var firstChar = name.substring(0, 1).uppercase()
            // Names that start with a digit or special character all share one fixed category, so
            // they fall under a single header.
            if (firstChar.matches(onlySpecialAndNumberRX)) {
                firstChar = DSADF.dsadg("", "")
            }
            contacts[index].category = firstChar
            // temp holds the last category seen, so a header is added only when the category
            // changes between neighbours; this relies on contacts being ordered by category.
            if (!TextUtils.equals(temp, firstChar)) {
                indexedContacts.add(ContactModel(DSADF.dsadg("", ""), firstChar, true))
                temp = firstChar
            }
            indexedContacts.add(contacts[index])
        }
    }

    private fun setupToolbar() {
        val toolbarTitle = binding.toolbar.toolbarTitle
        show(toolbarTitle)
        // Runs on every onResume, so the title, listeners and accessibility description are reset
        // each time the activity returns.
        toolbarTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        toolbarTitle.setOnClickListener { view -> onToolbarTitleClick(this, view) }
        gone(binding.toolbar.toolbarIcNotifications)
        gone(binding.toolbar.toolbarIcMenu)
        val toolbarBackArrow = binding.toolbar.toolbarBackArrow
        show(toolbarBackArrow)
        toolbarBackArrow.setOnClickListener { view -> onBackArrowClick(this, view) }

        val toolbarTitleLayout = this.findViewById(R.id.toolbar_title_layout) as View
        val V_L_005 = resources.getTextArray(R.array.V_L_005)
        toolbarTitleLayout.setViewDescription(V_L_005)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
        // Without the permission, only the toolbar is set up and the list stays as it is.
        if (!hasPermissions(DSADF.dsadg("", "")))
            return

        setupRecycler()
        // Both lists are cleared before rebuilding, because onResume runs again after every return
        // to this screen.
        contacts.clear()
        indexedContacts.clear()
        buildIndexedList(contacts)
        (binding.contactsRecycler.adapter as? ContactsListAdapter)?.notifyDataSetChanged()

        // The launching intent must carry a LatLng under this key; without it the !! throws, and
        // the cast fails if the extra has another type.
        val parcelable: Parcelable = intent.getParcelableExtra(DSADF.dsadg("", ""))!!
        currentLocation = parcelable as LatLng
    }

    private fun checkRequiredPermission() {
        if (ContextCompat.checkSelfPermission(this, DSADF.dsadg("", "")) != PackageManager.PERMISSION_GRANTED) {
            requestRequiredPermission()
        }
    }

    private fun requestRequiredPermission() = ActivityCompat.requestPermissions(this, arrayOf(DSADF.dsadg("", "")), 0)

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the denied case is handled here: the counter and list are hidden and the
        // empty-results view is shown.
        if (!hasPermissions(DSADF.dsadg("", ""))) {
            gone(binding.contactsCounter)
            gone(binding.contactsRecycler)
            show(binding.contactsNoResults)
        }
    }

    private fun loadContacts() {
        val specialCharacters = ArrayList<ContactModel>()
        val digits = ArrayList<ContactModel>()
        val paranthesis = ArrayList<ContactModel>()

        // A null projection returns every column of the structured postal data rows, one row per
        // address, so a contact with several addresses appears in several rows.
        val cursor: Cursor? = this.contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, null, null, null)

        // A null cursor counts as zero rows and leads to the empty-results view.
        if ((cursor?.count ?: 0) > 0) {
            // Each index is -1 when the column is absent; the row checks below then skip rows that
            // lack an id, street or type.
            val idIndex = cursor?.getColumnIndex(DSADF.dsadg("", "")) ?: -1
            val nameIndex = cursor?.getColumnIndex(DSADF.dsadg("", "")) ?: -1
            val streetIndex = cursor?.getColumnIndex(DSADF.dsadg("", "")) ?: -1
            val typeIndex = cursor?.getColumnIndex(DSADF.dsadg("", "")) ?: -1


            while (cursor != null && cursor.moveToNext()) {
                if (idIndex >= 0) {
                    val id = cursor.getString(idIndex)
                    var name = if (nameIndex >= 0) cursor.getString(nameIndex) else null
                    if (streetIndex >= 0) {
                        val street = cursor.getString(streetIndex)
                        if (street != null && typeIndex >= 0) {
                            val type = cursor.getString(typeIndex)
                            if (type != null) {
                                val phoneContactLabel: CharSequence
                                        = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(this.resources, type.toInt(), DSADF.dsadg("", ""))
                                val namePhoneType = phoneContactLabel.toString()

                                var found = false
                                // Looks for an entry with the same id among the letter contacts,
                                // so a second address row for that id is added to the existing
                                // entry.
                                for (c in contacts)
                                    if (c.id == id) {
                                        found = true
                                        break
                                    }

                                if (found) {
                                    // attributes maps a type label to a street, so a second
                                    // address with the same label replaces the first.
                                    contacts.first { it.id == id }
                                            .attributes.put(namePhoneType, street)
                                } else {
                                    if (specialCharacters.any { it.id == id })
                                        specialCharacters.first { it.id == id }
                                                .attributes.put(namePhoneType, street)
                                    else if (digits.any { it.id == id })
                                        digits.first { it.id == id }
                                                .attributes.put(namePhoneType, street)
                                    else if (paranthesis.any { it.id == id })
                                        paranthesis.first { it.id == id }
                                                .attributes.put(namePhoneType, street)
                                }

                                if(name == null)
                                    // Contacts without a display name get a localized placeholder
                                    // wrapped in parentheses.
                                    name = "(" + getLocalizedString(DSADF.dsadg("", "")) + ")"
                                // A new model holding only this row's address is built for every
                                // row, whether or not the id was already found above.
                                val newContact = ContactModel(id, name, false)
                                newContact.attributes.put(namePhoneType, street)

                                // The first character picks the bucket, and the checks run in
                                // order: special characters, digits, parentheses, then everything
                                // else.
                                when {
                                    name.substring(0,1).matches(onlySpecialRX)  ->  {
                                        addIfAbsentMutable(specialCharacters, newContact)
                                    }
                                    name.substring(0,1).matches(onlyNumberRX) -> {
                                        addIfAbsentMutable(digits, newContact)
                                    }
                                    name.substring(0,1).matches(onlyParenthesisRX) -> {
                                        addIfAbsentMutable(paranthesis, newContact)
                                    }
                                    else -> {
                                        addIfAbsentMutable(contacts, newContact)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            gone(binding.contactsCounter)
            gone(binding.contactsRecycler)
            show(binding.contactsNoResults)
        }

        if (contacts.size > 1)
            // Letter contacts are sorted ascending by name; the other buckets are sorted
            // descending because inserting at index 0 reverses them again.
            contacts.sortWith(compareBy { it.name })

        if (specialCharacters.size > 1)
            specialCharacters.sortWith(compareByDescending { it.name })

        if (digits.size > 1)
            digits.sortWith(compareByDescending { it.name })

        // Special characters, parentheses and digits are placed before the letters
        for (c in specialCharacters)
            contacts.add(0, c)

        for (c in paranthesis)
            contacts.add(0, c)

        for (c in digits)
            contacts.add(0, c)

        // A different localized counter string is used when exactly one contact is listed than for
        // any other count, including zero.
        if (contacts.size == 1)
            binding.contactsCounter.text = getLocalizedString(DSADF.dsadg("", ""), contacts.size)
        else
            binding.contactsCounter.text = getLocalizedString(DSADF.dsadg("", ""), contacts.size)

        cursor?.close()
    }

    override fun onBackPressed() {
        // An open fragment, such as the address chooser, is popped first; only an empty back stack
        // cancels and closes the activity.
        if (supportFragmentManager.backStackEntryCount != 0) {
            super.onBackPressed()
            return
        }
        this.setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Called with address-error mode set. With no address, the contact's first stored street is
     * used; if both the contact and the address are null, nothing is searched and no loader
     * starts.
     */
    override fun onNavigationFailed(contact: ContactModel?, address : String?) {
        var streetAddress = address
        if (streetAddress == null)
            streetAddress = contact?.attributes?.get(contact.attributes.keys.first())
        if (streetAddress != null) {
            startPrimaryLoader()
            // No location bias is passed here, unlike in searchPlace.
            MapsRequests.textSearch(streetAddress).setCallback(createPlacesCallback(contact,true))
        }
    }

    fun searchPlace(contact: ContactModel, address : String) {
        startPrimaryLoader()
        // address is used as a type-label key into attributes, and a blank one selects the first
        // stored label; a key with no entry falls back to a fixed search string.
        var streetAddress = contact.attributes[if (address.isBlank()) contact.attributes.keys.first() else address]
        if (streetAddress == null)
            streetAddress = DSADF.dsadg("", "")
        MapsRequests.textSearch(streetAddress,currentLocation).setCallback(createPlacesCallback(contact))
    }

    override fun navigateTo(contact: ContactModel, shouldAsk: Boolean, address : String) {
        // A contact with several addresses opens the chooser fragment unless shouldAsk is true. A
        // single address, or shouldAsk set, searches at once.
        if (contact.attributes.size > 1 && !shouldAsk)
            this.replaceFragment(ContactAddressesFragment.newInstance(contact), R.id.contact_container, DialogDefaults.defaultTransition(), true)
        else
            searchPlace(contact, address)
    }

    /**
     * First stage of a lookup: it keeps the activity, the mode flag and the contact so the second
     * stage can act on them.
     */
    class PlacesSearchCallback(private val activity: SendAndGoContactsListActivity, private val fromAddressError: Boolean, private val contact: ContactModel?) : PendingResult.Callback<PlacesSearchResponse> {
        override fun onFailure(e: Throwable?) {
            // Library callbacks may arrive off the main thread, so banner and loader work is
            // posted to the UI thread.
            activity.runOnUiThread { showLookupFailure(activity, fromAddressError) }
        }

        override fun onResult(result: PlacesSearchResponse?) {
            // Only the first place hit is used; a null or empty response is treated like a
            // failure, with a null error.
            if (result != null && !result.results.isNullOrEmpty()) {
                val placesSearchResult = result.results[0]
                val ds = DistanceMatrixCallback(fromAddressError, activity, placesSearchResult, contact)
                MapUtils.requestDistanceMatrix(arrayOf(placesSearchResult), ds)
            } else {
                onFailure(null)
            }
        }

        /**
         * Second stage. In normal mode it returns a result or shows an error on the UI thread; in
         * address-error mode both outcomes go to onDistanceResolved, which does its own UI-thread
         * posting.
         */
        class DistanceMatrixCallback(private val fromAddressError: Boolean, private val activity: SendAndGoContactsListActivity, val monoResult: PlacesSearchResult, private val contact: ContactModel?) : PendingResult.Callback<DistanceMatrix> {
            private fun handleDistanceMatrixError(e: Throwable?) {
                // On failure the place is still passed on, with a null distance element, so
                // navigation can go ahead without a distance.
                val distance = PlaceResultDistance(monoResult, null)
                onDistanceResolved(activity, contact, distance)
            }

            private fun handleDistanceMatrixResult(matrix: DistanceMatrix?) {
                // Reads the single origin-destination pair at row 0, element 0, since the request
                // was made for one place.
                val element = matrix?.rows?.get(0)?.elements?.get(0)
                val distance = PlaceResultDistance(monoResult, element)
                onDistanceResolved(activity, contact, distance)
            }

            override fun onFailure(e: Throwable?) {
                logError(e)
                if (!fromAddressError) {
                    activity.runOnUiThread {
                        showSearchError(activity)
                    }
                } else {
                    handleDistanceMatrixError(e)
                }
            }

            override fun onResult(result: DistanceMatrix?) {
                if (!fromAddressError) {
                    activity.runOnUiThread {
                        returnDistanceResult(activity, monoResult, result, contact)
                    }
                } else {
                    handleDistanceMatrixResult(result)
                }
            }

            companion object {
                fun showSearchError(activity: SendAndGoContactsListActivity) {
                    activity.stopPrimaryLoader()
                    showTopBanner(activity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                }

                /**
                 * Ends the screen with RESULT_OK, putting the contact and the resolved distance in
                 * the result intent for the caller.
                 */
                fun returnDistanceResult(activity: SendAndGoContactsListActivity, placesSearchResult: PlacesSearchResult, result: DistanceMatrix?, contact: ContactModel?) {
                    activity.stopPrimaryLoader()

                    val element: DistanceMatrixElement? = result?.rows?.get(0)?.elements?.get(0)
                    val distance = PlaceResultDistance(placesSearchResult, element)

                    val resultIntent = Intent()
                    resultIntent.putExtra(DSADF.dsadg("", ""), contact)
                    resultIntent.putExtra(DSADF.dsadg("", ""), distance)
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                }
            }
        }

        companion object {
            /**
             * In address-error mode the banner uses different texts and a default notification
             * record for the selected vehicle's VIN is also saved to the repository.
             */
            fun showLookupFailure(activity: SendAndGoContactsListActivity, fromAddressError: Boolean) {
                activity.stopPrimaryLoader()
                if (!fromAddressError) {
                    showTopBanner(activity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                } else {
                    showTopBanner(activity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                    FcaApplication.repository.saveNotificationData(buildNotificationDataDefault(DSADF.dsadg("", ""), FcaApplication.settings.selectedVehicle().vin, DSADF.dsadg("", ""), null))
                }
            }
        }
    }

    /**
     * fromAddressError defaults to false, so only onNavigationFailed starts lookups in
     * address-error mode.
     */
    fun createPlacesCallback(contact: ContactModel?, fromAddressError: Boolean = false): PendingResult.Callback<PlacesSearchResponse> = PlacesSearchCallback(this, fromAddressError, contact)

    fun showDistanceOnUiThread(contact: ContactModel?, distance: PlaceResultDistance) {
        runOnUiThread { showPlaceDetails(this, distance, contact) }
    }

    companion object {
        fun showPlaceDetails(activity: SendAndGoContactsListActivity, distance: PlaceResultDistance, contact: ContactModel?) {
            activity.stopPrimaryLoader()
            val result = distance.placesSearchResult
            // The place's name, address, id and location come from the search hit; the note comes
            // from the contact, and a null contact gives a null note.
            activity.navigateToDestination(result.name, result.formattedAddress, result.placeId, contact?.note, result.geometry.location, true, PoiInfoProvider.UNKNOWN, distance)
        }

        fun onToolbarTitleClick(activity: SendAndGoContactsListActivity, v: View) {
            // Goes through onBackPressed, so an open address chooser is closed first and otherwise
            // the result is set to cancelled.
            activity.onBackPressed()
        }

        fun onBackArrowClick(activity: SendAndGoContactsListActivity, v: View) {
            // Closes the activity at once, skipping any open fragment; no result is set here.
            activity.finish()
        }

        /**
         * Posts showPlaceDetails to the UI thread, since distance callbacks may arrive on a
         * background thread.
         */
        fun onDistanceResolved(activity: SendAndGoContactsListActivity, contact: ContactModel?, distance: PlaceResultDistance) {
            activity.showDistanceOnUiThread(contact, distance)
        }

    }
}
