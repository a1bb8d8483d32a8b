package app.enrollment.viewmodel

/** Format the vehicle PIN typed during enrollment must have: four digits. */
object UrlPatterns {
    val pattern: Regex = Regex("\\d{4}")
}
