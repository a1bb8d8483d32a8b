package app.shared.android.lib.data

import app.core.data.Logger

/** Writes this text to the app debug log. */
fun String.log() = Logger.log(this)
