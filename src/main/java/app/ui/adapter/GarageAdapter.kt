/*
 * Binds garage rows, each item pairing a VehicleDetails with a flag for whether that row is
 * checked. onBindViewHolder hands the shared click listener and display options to
 * GarageViewHolder.populate. populate fills in the year, name, brand icon, check marker and
 * accessibility text, then loads a vehicle image, either directly for PIMS vehicles or through an
 * asynchronous repository fetch. Each row's view tag holds the vehicle's VIN, so a fetch callback
 * can tell whether its view now shows a different vehicle before it writes to it.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.data.PimsVehicleRepository
import app.core.data.GraphicStyleHelper.buildBrandEntity
import app.core.data.dpToPxCeil
import app.core.data.getDrawableOrNull
import app.core.data.resolveColorStyle
import app.core.data.GraphicStyleHelper.resolveDrawable
import app.data.repository.ApiResult2
import app.util.getColorCompat
import app.util.gone
import app.util.isNotBlank
import app.util.loadImage
import app.util.localized
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.pendingactions.ConnectedTermsStatus
import com.zaldetra.global.telrerio.databinding.RowGarageSettingItemBinding
import com.xtn.seapsdk.DSADF

/**
 * layoutRes picks the row layout, but separator handling in populate applies only to the default
 * layout; isEditable decides whether rows get the click listener at all.
 */
class GarageAdapter(
    val clickListener: View.OnClickListener,
    @LayoutRes val layoutRes: Int = R.layout.row_garage_setting_item,
    val showLastSeparator: Boolean = true,
    val showYear: Boolean = true,
    val showArrow: Boolean = false,
    val usePimsStrings: Boolean = false,
    val isEditable: Boolean = true,
    val isProfilePage: Boolean = false,
    val isMockRemoteStartFeatureActive: Boolean = false
) : ListAdapter<Pair<VehicleDetails, Boolean>, GarageAdapter.GarageViewHolder>(
    VehicleDetailsDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GarageAdapter.GarageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The holder gets its own copies of layoutRes, showLastSeparator and showYear, taken from
        // the adapter when the holder is created.
        return GarageViewHolder(
            DataBindingUtil.inflate(layoutInflater, layoutRes, parent, false),
            layoutRes, showLastSeparator, showYear
        )
    }

    override fun onBindViewHolder(holder: GarageAdapter.GarageViewHolder, position: Int) {
        val vehicle = getItem(position)
        // The arrow shows when either showArrow or isProfilePage is true, so a profile page always
        // gets it.
        holder.bindVehicle(clickListener, position, vehicle.first, vehicle.second, showArrow || isProfilePage)
        // populate's fetch callback compares this tag with the VIN and drops results that belong
        // to a vehicle the row no longer shows.
        holder.itemView.tag = vehicle.first.vehicle?.vin
    }

    inner class GarageViewHolder(private val binding: RowGarageSettingItemBinding,
                                 @LayoutRes private val layoutRes: Int,
                                 val showLastSeparator: Boolean,
                                 val showYear: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindVehicle(clickListener: View.OnClickListener,
                        position: Int,
                        vehicleDetails: VehicleDetails,
                        checked: Boolean, showArrow: Boolean) {
            populate(layoutRes, binding.root, clickListener, position, vehicleDetails, checked, showArrow)
        }

        @SuppressLint("DefaultLocale")
        internal fun populate(@LayoutRes layoutRes: Int,
                              view: View,
                              clickListener: View.OnClickListener,
                              position: Int,
                              vehicleDetails: VehicleDetails,
                              checked: Boolean, showArrow: Boolean) {

            if(showArrow){
                binding.garageRightArrow.show()
            }else
            binding.garageRightArrow.gone()

            val vehicle = vehicleDetails.vehicle
            // Falls back to modelDescription when the nickname is null or blank; if vehicle is
            // null, both are null.
            val nickname = if (vehicle?.nickname.isNullOrBlank()) vehicle?.modelDescription else vehicle?.nickname
            // Nothing is attached when isEditable is false, so such rows take no clicks from this
            // adapter.
            if (isEditable) view.setOnClickListener(clickListener)

            val year = vehicleDetails.vehicle?.year
            binding.garageSpinnerYear.apply {
                text = year.toString()
                // Hidden when showYear is false or the year is null or not positive; a year of 0
                // still sets the text "0" but is never visible.
                goneIf(!showYear || (year == null || year <= 0 ))
            }
            binding.garageSpinnerModel.text = nickname
            binding.garageSpinnerCheck.apply {
                setBackgroundColor(resolveColorStyle(DSADF.dsadg("", "")).notificationLowColor)
                goneIf(!checked)
            }
            // The brand icon comes from make and subMake, and a DSADF string is used when make is
            // null. mutate() gives this drawable its own state, so the tint does not change other
            // users of the same drawable.
            val icon = resolveDrawable(buildBrandEntity(vehicleDetails.vehicle?.make ?: DSADF.dsadg("", ""), vehicleDetails.vehicle?.subMake).icons.get(DSADF.dsadg("", "")))
            icon?.mutate()?.setTint(view.context.getColorCompat(R.color.mainColor))
            binding.garageSpinnerImage.setImageDrawable(icon)

            // When connectedTermsManager is null, the status is null and falls through to the else
            // branches below.
            val termsStatus = FcaApplication.connectedTermsManager?.getTermsStatus(vehicleDetails.vehicle)
            val statusText = when(termsStatus){
                ConnectedTermsStatus.TC_PENDING -> DSADF.dsadg("", "").localized()
                ConnectedTermsStatus.TC_DECLINED -> DSADF.dsadg("", "").localized()
                else -> DSADF.dsadg("", "")
            }

            // The title falls back to a DSADF string when neither nickname nor modelDescription is
            // available.
            setStatusText(checked, nickname ?: DSADF.dsadg("", ""), statusText)

            // PIMS vehicles use the repository-built URL with the brand icon as placeholder and
            // error image, and never show the terms badge.
            if (vehicleDetails.vehicle?.isPIMSVehicle() == true) {
                binding.garageSpinnerImage.loadImage(PimsVehicleRepository.buildImageUrl(vehicleDetails.vehicle?.vehicleImageURL),  icon, icon)
                binding.garageSpinnerPending.gone()
            }else {
                // The fetch runs only while FcaApplication.selectedIndex is non-null; otherwise
                // this block leaves the image and badge as they are.
                FcaApplication.selectedIndex?.let { index ->
                    FcaApplication.repository.fetchVehicleImage(vehicleDetails.vehicle?.vin, false, index) { apiResult ->
                        if (apiResult.status != ApiResult2.Status.LOADING && view.isAttachedToWindow && view.tag == vehicleDetails.vehicle?.vin) {
                            if (apiResult.status == ApiResult2.Status.SUCCESS && apiResult.data != null) {
                                // Uses the first item's preciseImageURL; on failure or empty data,
                                // the brand icon set above stays.
                                binding.garageSpinnerImage.loadImage(apiResult.data?.items?.firstOrNull()?.preciseImageURL, icon, icon)
                            }

                            when (termsStatus) {
                                ConnectedTermsStatus.TC_PENDING -> {
                                    binding.garageSpinnerPending.apply {
                                        show()
                                        // The pending badge is 64dp wide and the declined badge
                                        // below is 105dp, both with a 10dp left margin; dpToPxCeil
                                        // converts dp to pixels for the current screen.
                                        layoutParams = (LinearLayout.LayoutParams(dpToPxCeil(64), ViewGroup.LayoutParams.MATCH_PARENT)).apply {
                                            leftMargin = dpToPxCeil(10)
                                        }
                                        text = DSADF.dsadg("", "").localized()
                                        background = context.getDrawableOrNull(R.drawable.ic_garage_pending)
                                    }
                                }
                                ConnectedTermsStatus.TC_DECLINED -> {
                                    binding.garageSpinnerPending.apply {
                                        show()
                                        layoutParams = (LinearLayout.LayoutParams(dpToPxCeil(105), ViewGroup.LayoutParams.MATCH_PARENT)).apply {
                                            leftMargin = dpToPxCeil(10)
                                        }
                                        text = DSADF.dsadg("", "").localized()
                                        background = context.getDrawableOrNull(R.drawable.ic_garage_not_connected)

                                    }
                                }
                                else -> binding.garageSpinnerPending.gone()
                            }
                        }
                    }
                }
            }

            // Only the default layout has its separator managed here; it is hidden for the first
            // row, or for every row when showLastSeparator is false.
            if (layoutRes == R.layout.row_garage_setting_item) {
                binding.garageSpinnerBottomSeparator.goneIf((position == 0 || !showLastSeparator))
            }
        }

        // Sets the row's content description from the string array matching the mode, check state and status.
        private fun setStatusText(checked: Boolean, title: String, statusText: String){
            // The three flags pick one of eight arrays. usePimsStrings chooses the V_M or V_DB
            // family, a non-blank status chooses the status-bearing pair, and checked chooses
            // within that pair; for example, non-PIMS, with a status, checked gives V_DB_014.
            val stringResId = if (usePimsStrings) {
                when{
                    statusText.isNotBlank() -> if(checked) R.array.V_M_011 else R.array.V_M_012
                    else -> if(checked) R.array.V_M_102 else R.array.V_M_103
                }
            }else {
                when {
                    statusText.isNotBlank() -> if (checked) R.array.V_DB_014 else R.array.V_DB_015
                    else -> if (checked) R.array.V_DB_006 else R.array.V_DB_007
                }
            }
            // The chosen array is passed with the title and status text to setViewDescription,
            // which builds the root view's description from them.
            binding.root.setViewDescription(binding.root.resources.getTextArray(stringResId), title, statusText)
        }
    }
}
