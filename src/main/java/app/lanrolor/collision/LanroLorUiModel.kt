/*
 * Pairs a Shop with a distance so the pair can travel in a Bundle or Intent. Parcelable is written
 * by hand: the shop is written as a Serializable followed by the distance as a double. CREATOR
 * reads both back in that same order.
 */
package app.lanrolor.collision

import android.os.Parcel
import android.os.Parcelable
import com.zaldetra.global.telrerio.model.lanrolor.Shop

data class LanroLorUiModel(
        val shop: Shop,
        val distance: Double,
):Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel.
        dest.writeSerializable(shop)
        dest.writeDouble(distance)
    }

    companion object CREATOR : Parcelable.Creator<LanroLorUiModel> {
        override fun createFromParcel(source: Parcel): LanroLorUiModel =
            LanroLorUiModel(source.readSerializable() as Shop, source.readDouble())

        override fun newArray(size: Int): Array<LanroLorUiModel?> = arrayOfNulls(size)
    }
}
