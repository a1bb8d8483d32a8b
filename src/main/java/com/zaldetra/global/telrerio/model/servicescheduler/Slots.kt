/*
 * Models bookable time. A segments reply lists dates, and each date holds slots identified by
 * slotId and a time string; all of these are Serializable and nullable. Advisor and Option are
 * Parcelable: they write their string fields in declaration order and read them back in that same
 * order. Several reply types are declared with no properties, and SearchVin holds only a
 * customerId.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TimeSegmentsResponse(
    val segments: List<TimeSegment>? = null,
) : Serializable

data class TimeSegment(
    val date: String? = null,
    val slots: List<Slot>? = null,
) : Serializable

data class Slot(
    val slotId: Long? = null,
    val time: String? = null,
) : Serializable

data class Advisor(
    val id: String? = null,
    val name: String? = null,
    val departmentId: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The order id, name, departmentId must match the three readString calls in createFromParcel,
     * or each value lands in the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(departmentId)
    }

    companion object CREATOR : Parcelable.Creator<Advisor> {
        override fun createFromParcel(source: Parcel): Advisor =
            Advisor(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<Advisor?> = arrayOfNulls(size)
    }
}

class GetAdvisorsResponse : Serializable

data class Option(
    val code: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(source: Parcel): Option = Option(source.readString())

        override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
    }
}

class TransportationOptionResponse : Serializable

class DealerDepartmentResponse

class TokenResponse

data class SearchVin(
    val customerId: String? = null,
)
