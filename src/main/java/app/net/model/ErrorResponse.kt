/*
 * Error payload of two optional strings, HTML content and a URL, both null by default.
 */
package app.net.model

data class ErrorResponse(
    val errorHTML: String? = null,
    val errorUrl: String? = null
)
