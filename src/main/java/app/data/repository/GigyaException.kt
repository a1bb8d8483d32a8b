package app.data.repository

import com.gigya.android.sdk.network.GigyaError

/** A failed Gigya call, carrying the [error] the SDK reported. */
class GigyaException(val error: GigyaError) : Exception(error.localizedMessage)
