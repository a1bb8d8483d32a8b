package app.tutorial2

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SmartphoneStationTutorialPageBundle(
    @DrawableRes val tutorialPageFeatureIcon: Int,
    val tutorialPageFeatureTitle: String,
    val tutorialPageFeatureDescription: String,
) : Parcelable
