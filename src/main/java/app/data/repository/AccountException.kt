package app.data.repository

/** A failed call of the account service ([AccountService]). */
class AccountException(message: String?, cause: Throwable? = null) : Exception(message, cause)
