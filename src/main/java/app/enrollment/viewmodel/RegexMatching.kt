package app.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/** True when the whole string matches [regex]; a null string never matches. */
fun String?.matchesRegex(regex: Regex): Boolean = this?.matches(regex) == true

/** Live validity of this text against [regex]. */
fun LiveData<String?>.matchLive(regex: Regex): LiveData<Boolean> = map { it.matchesRegex(regex) }
