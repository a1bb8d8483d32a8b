/*
 * Models a service code with its description as a Parcelable, writing the code before the
 * description and reading them in that same order. Alongside it are a checked list row, a wrapper
 * for a nullable service list, and an enum that carries a string for each constant.
 */
package com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati

import android.os.Parcel
import android.os.Parcelable

data class ServiceMaserati(
    val code: String? = null,
    val description: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<ServiceMaserati> {
        override fun createFromParcel(source: Parcel): ServiceMaserati =
            ServiceMaserati(source.readString(), source.readString())

        override fun newArray(size: Int): Array<ServiceMaserati?> = arrayOfNulls(size)
    }
}

data class ServiceListItem(
    val service: ServiceMaserati,
    val checked: Boolean,
)

data class ServiceList(
    val servicesList: List<ServiceMaserati>? = null,
)

enum class ServiceListFlags(val string: String)
