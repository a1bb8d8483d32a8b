/*
 * Shows a vehicle that is not yet connected, with its brand, model, year and an email, and lets
 * the user start activation. newInstance packs every input into the argument bundle. onViewCreated
 * reads them back, assigns the vehicle and email fields, then wires the header, info dialog, brand
 * image, agent call and activate buttons. The activate button requests a vehicle image and opens
 * enrollment with a response built from the stored vehicle.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.VinInfoDialogFragment
import app.banner.normalizeText
import app.core.data.GraphicStyleHelper
import app.core.data.StyledTextSpan
import app.core.data.fetchEmail
import app.data.repository.ApiResult2
import app.util.NavUtils
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.nonBlankOrEmpty

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

class ActivationStatusFragment : CallAgentFragment() {

    /**
     * Assigned only in onViewCreated; the activate click listener reads it later, once the view
     * exists.
     */
    private lateinit var vehicle: Vehicle
    private lateinit var userEmail: String



    companion object {
        /**
         * Each value is stored under its own DSADF.dsadg key, and onViewCreated must read it back
         * with the same key; the vehicle is read with getSerializable, so it travels as a
         * Serializable.
         */
        fun newInstance(vehicle: Vehicle?, userEmail: String,brand:String?,carModel:String?,year:Int?,loggedInEmail:String?
        ): ActivationStatusFragment {
            val fragment = ActivationStatusFragment()
            fragment.arguments = bundleOf(
                DSADF.dsadg("", "") to vehicle,
                DSADF.dsadg("", "") to userEmail,
                DSADF.dsadg("", "") to brand,
                DSADF.dsadg("", "") to carModel,
                DSADF.dsadg("", "") to year,
                DSADF.dsadg("", "") to loggedInEmail
            )

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_activation_status_not_connected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null assertions here and at loadBrandImage require that the vehicle, user email
        // and brand were all supplied to newInstance.
        vehicle = requireArguments().getSerializable(DSADF.dsadg("", "")) as Vehicle
        userEmail = requireArguments().getString(DSADF.dsadg("", "")) !!
        val brandName = requireArguments().getString(DSADF.dsadg("", ""))?.normalizeText()
        val carModelName = requireArguments().getString(DSADF.dsadg("", ""))?.normalizeText()
        // getInt gives 0 when the year was stored as null.
        val year = requireArguments().getInt(DSADF.dsadg("", ""))
        view.findViewById<LocalizedTextView>(R.id.logged_in_email)?.text = arguments?.getString(DSADF.dsadg("", ""))
        populateVehicleTexts(brandName, carModelName, year, userEmail)
        setupToolbar()
        setupVehicleInfoButton()
        // The same normalized brand name that labels the vehicle also selects its graphic entity.
        loadBrandImage(brandName!!)
        setupCallAgentButton()
        setupActivateButton()
    }
    private fun setupVehicleInfoButton() {
        view?.findViewById<ImageView>(R.id.vehicle_info_button)?.setOnClickListener {
            val dialog = VinInfoDialogFragment()
            dialog.show(hostActivity().supportFragmentManager,DSADF.dsadg("", ""))
        }
    }
    private fun loadBrandImage(brandName: String) {
        // Finds the graphic entity for the brand, takes one icon attribute from its icons map, and
        // lets GraphicStyleHelper turn it into a drawable; a missing icon entry reaches
        // resolveDrawable as null.
        view?.findViewById<ImageView>(R.id.activation_status_vehicle_brand_image_view)?.setImageDrawable(GraphicStyleHelper.resolveDrawable(GraphicStyleHelper.findGraphicEntity(brand = brandName.nonBlankOrEmpty()).icons.get(DSADF.dsadg("", "")) as GraphicEntityAttribute?))
    }

    /**
     * Builds two styled lines. The name line joins brand and model with a space, then a separator
     * and the year: brand X, model Y and year 2020 give "X Y", the separator, then "2020", each
     * segment with its own StyledTextSpan. The second line puts a localized label and a space
     * before the email. SPAN_EXCLUSIVE_EXCLUSIVE keeps each style from spreading into text
     * appended next to it.
     */
    fun populateVehicleTexts(brandName: String?, carModelName: String?, year: Int?, email: String?) {
        val vehicleNameText = "$brandName $carModelName"
        val yearText = year.toString()
        view?.let {
            it.findViewById<LocalizedTextView>(R.id.activation_status_vehicle_name)?.text = SpannedString(SpannableStringBuilder().apply { append(vehicleNameText, StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(DSADF.dsadg("", ""), StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(yearText, StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) })

            it.findViewById<LocalizedTextView>(R.id.activation_status_vin)?.text = SpannedString(SpannableStringBuilder().apply { append(DSADF.dsadg("", "").getLocalizedString() + " ", StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(email, StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) })
        }
    }

    /**
     * Hides the host's toolbar so the layout's own title bar takes its place; the cast requires
     * the host to be an AccountProfileActivity. With the step bar and close button hidden, back is
     * the only header action.
     */
    @SuppressLint("")
    private fun setupToolbar() {
        (hostActivity() as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)?.gone()
        view?.findViewById<LocalizedTextView>(R.id.title_textView)?.text = DSADF.dsadg("", "").getLocalizedString()
        view?.findViewById<StepBar>(R.id.stepBar)?.gone()
        view?.findViewById<LocalizedImageView>(R.id.close_button)?.hide()
        view?.findViewById<LocalizedImageView>(R.id.back_button)?.setOnClickListener {
            goBack()
        }
    }

    private fun setupActivateButton() {
        view?.findViewById<LocalizedButton>(R.id.activate_button)?.setOnClickListener {
            hostActivity().trackClick(TrackedClickType.ENROLLMENT_ACTIVATE_VEHICLE_CLICK, screenNameOverride = DSADF.dsadg("", ""))
            // The click is tracked before the request. LOADING shows the loader; any other status,
            // failures included, hides it and starts enrollment.
            FcaApplication.repository.fetchVehicleImage(vehicle.vin, true, NavUtils.getScreenWidth(hostActivity())) { res ->
                when (res.status) {
                    ApiResult2.Status.LOADING -> {
                        showLoader()
                    }
                    else -> {
                        hideLoader()
                        // imageUrl is the first item's precise URL, or null when data is null.
                        // vinLastEightDigits is the VIN's tail: a 17-character VIN gives
                        // substring(9). CLEAR_TOP brings an EnrollmentActivity already on the back
                        // stack to the top and finishes the activities above it.
                        startActivity(EnrollmentActivity.createContainerIntent(context = context, smsStart = false, accountEmail = fetchEmail(), newUser = false, response = VehicleDetailsFromVinResponse(imageUrl = (res.data as VehiclesImageResponse?)?.items?.get(0)?.preciseImageURL, modelDescription = vehicle.modelDescription, make = vehicle.make, subMake = vehicle.subMake, year = vehicle.year, vin = vehicle.vin, vinLastEightDigits = vehicle.vin.substring(vehicle.vin.length - 8), tcuType = vehicle.tcuType, userId = vehicle.userId, sdp = vehicle.sdp, market = vehicle.market), isPendingActivation = true, isDeepLink = false).addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        // Applies the slide-in animation to the enrollment transition just
                        // started.
                        hostActivity().overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
                    }
                }
            }
        }
    }


}
