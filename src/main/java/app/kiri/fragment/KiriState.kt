package app.kiri.fragment

/**
 * What the Kiri card shows: the partner with its coins, or the plain invitation when no partner is set up.
 */
sealed class KiriState {
    data class PartnerState(val partnerId: Long?, val coins: Int?) : KiriState()

    object NoPartner : KiriState()
}
