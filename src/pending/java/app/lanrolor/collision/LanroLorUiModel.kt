package app.lanrolor.collision

import android.os.Parcelable
import com.zaldetra.global.telrerio.model.lanrolor.Shop
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LanroLorUiModel(
        val shop: Shop,
        val distance: Double,
):Parcelable
