package app.enrollment.viewmodel

/** Limits a password must respect before the login form can be submitted. */
object PasswordRules {
    private const val MIN_LENGTH = 8
    private const val MAX_LENGTH = 64

    /** Number of characters a password may have. */
    fun lengthRange(): IntRange = MIN_LENGTH..MAX_LENGTH
}
