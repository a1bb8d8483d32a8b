/*
 * Models a recommended-maintenance reply as nested, nullable data. Each plan holds a title, a
 * maintenance block of intervals and services, and ancillary groups, and MaintenanceServiceDetail
 * pairs such a reply with an Odometer. Every field defaults to null, so a partial or empty reply
 * still builds. Only MaintenanceAncillaryResponse is Parcelable: it writes the title and then the
 * services, and reads them back in that same order.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import android.os.Parcel
import android.os.Parcelable

data class MaintenanceRecommendedResponse(
    val maintenancePlans: List<MaintenancePlansResponse>? = null,
)

data class MaintenancePlansResponse(
    val title: String? = null,
    val maintenance: MaintenanceResponse? = null,
    val ancillary: List<MaintenanceAncillaryResponse>? = null,
)

data class MaintenanceResponse(
    val intervals: List<MaintenanceIntervalResponse>? = null,
    val services: List<MaintenanceServiceResponse>? = null,
)

data class MaintenanceIntervalResponse(
    val distance: Int? = null,
    val years: Int? = null,
    val services: List<Int>? = null,
)

data class MaintenanceServiceResponse(
    val description: String? = null,
)

data class MaintenanceAncillaryResponse(
    val title: String? = null,
    val services: List<String>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel. A null services list is written as a null
     * marker, and createStringArrayList reads it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringList(services)
    }

    companion object CREATOR : Parcelable.Creator<MaintenanceAncillaryResponse> {
        override fun createFromParcel(source: Parcel): MaintenanceAncillaryResponse =
            MaintenanceAncillaryResponse(source.readString(), source.createStringArrayList())

        override fun newArray(size: Int): Array<MaintenanceAncillaryResponse?> = arrayOfNulls(size)
    }
}

data class MaintenanceServiceDetail(
    val maintenanceRecommendedResponse: MaintenanceRecommendedResponse? = null,
    val odometer: Odometer? = null,
)

enum class TipType {
    TITLE,
    ITEM,
}

data class Tip(
    val text: String,
    val type: TipType,
) {
    val value: String get() = text
}
