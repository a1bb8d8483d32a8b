/*
 * Value holder of one sub-error: code, title and message, compared by value.
 */
package app.data.repository

data class SubErrorDetails(
    val code: String,
    val title: String,
    val message: String
)
