/*
 * Bundles a user id, a package name and an app name with an SSOSession, and makes the whole set
 * Parcelable. The parcel constructor reads the three strings and then builds the session from the
 * same parcel, which mirrors the order in writeToParcel. It turns any null string into an empty
 * one.
 */
package com.zaldetra.global.telrerio.model.sso

import android.os.Parcel
import android.os.Parcelable

data class SSOData(
    val userId: String,
    val packageName: String,
    val appName: String,
    val session: SSOSession,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        SSOSession(parcel),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(packageName)
        dest.writeString(appName)
        session.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SSOData> {
        override fun createFromParcel(parcel: Parcel): SSOData = SSOData(parcel)

        override fun newArray(size: Int): Array<SSOData?> = arrayOfNulls(size)
    }
}
