/*
 * Models a bookable service, the same service with a user comment, the list reply and a review
 * row. Service and ServiceWithCommentItem are Parcelable. The commented item writes the service
 * fields inline, so its reader calls Service.createFromParcel on the same parcel before it reads
 * the comment.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import android.os.Parcel
import android.os.Parcelable

data class Service(
    val id: String? = null,
    val name: String? = null,
    val price: Double? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        // writeValue tags the value's type, so a null price round-trips as null; readValue with
        // Double's class loader then casts the result back to Double?.
        dest.writeValue(price)
    }

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(source: Parcel): Service =
            Service(source.readString(), source.readString(), source.readValue(Double::class.java.classLoader) as Double?)

        override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
    }
}

data class ServiceWithCommentItem(
    val service: Service,
    var comment: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Because the fields are written inline rather than through writeParcelable, no class name
        // comes before them, and the three service fields must come before the comment.
        service.writeToParcel(dest, flags)
        dest.writeString(comment)
    }

    companion object CREATOR : Parcelable.Creator<ServiceWithCommentItem> {
        override fun createFromParcel(source: Parcel): ServiceWithCommentItem =
            ServiceWithCommentItem(Service.createFromParcel(source), source.readString())

        override fun newArray(size: Int): Array<ServiceWithCommentItem?> = arrayOfNulls(size)
    }
}

data class ServiceResponse(
    val services: List<Service>? = null,
)

data class ServiceListReviewItem(
    val name: String? = null,
    val price: Double? = null,
    val currency: String? = null,
)
