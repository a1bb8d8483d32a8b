/*
 * Carries one tutorial page's icon resource, title and description, and is Parcelable so it can be
 * put into a fragment's argument Bundle and read back.
 */
package app.tutorial2

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class SmartphoneStationTutorialPageBundle(
    @DrawableRes val tutorialPageFeatureIcon: Int,
    val tutorialPageFeatureTitle: String,
    val tutorialPageFeatureDescription: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The fields are written in the order icon, title, description, and createFromParcel must read
     * them back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tutorialPageFeatureIcon)
        dest.writeString(tutorialPageFeatureTitle)
        dest.writeString(tutorialPageFeatureDescription)
    }

    companion object CREATOR : Parcelable.Creator<SmartphoneStationTutorialPageBundle> {
        /**
         * A null string read from the parcel becomes an empty string through orEmpty, so the
         * non-null String fields are always satisfied.
         */
        override fun createFromParcel(source: Parcel): SmartphoneStationTutorialPageBundle =
            SmartphoneStationTutorialPageBundle(source.readInt(), source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int): Array<SmartphoneStationTutorialPageBundle?> = arrayOfNulls(size)
    }
}
