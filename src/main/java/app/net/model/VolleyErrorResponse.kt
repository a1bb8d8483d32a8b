/*
 * Holds an error message and name as two non-null strings.
 */
package app.net.model

data class VolleyErrorResponse(
    val message: String,
    val name: String,
)
