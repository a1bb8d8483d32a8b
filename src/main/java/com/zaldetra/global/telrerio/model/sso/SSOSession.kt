/*
 * Holds a session token, a secret and an expiration time as a Parcelable. The parcel constructor
 * reads the fields in the order writeToParcel writes them and turns null strings into empty ones.
 * SSOData writes and reads a session inline within its own parcel.
 */
package com.zaldetra.global.telrerio.model.sso

import android.os.Parcel
import android.os.Parcelable

data class SSOSession(
    val token: String,
    val secret: String,
    val expirationTime: Long,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readLong(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(secret)
        dest.writeLong(expirationTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SSOSession> {
        override fun createFromParcel(parcel: Parcel): SSOSession = SSOSession(parcel)

        override fun newArray(size: Int): Array<SSOSession?> = arrayOfNulls(size)
    }
}
