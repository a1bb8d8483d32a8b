/*
 * Sealed, so a when over it can cover Loading, MoparYoutube and IShowroom with its URL without an
 * else branch.
 */
package com.zaldetra.global.telrerio.model.iShowroom

sealed class IShowroomState {
    object Loading : IShowroomState()

    object MoparYoutube : IShowroomState()

    data class IShowroom(val url: String) : IShowroomState()
}
