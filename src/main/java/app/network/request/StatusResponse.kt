/*
 * Holds one status string in a Serializable data class.
 */
package app.network.request

import java.io.Serializable

data class StatusResponse(val status: String): Serializable {
    override fun toString(): String {
        return "RecallDismissalResponse(status=$status)"
    }
}
