/*
 * Shortcuts over select: each passes the same DSADF.dsadg string, and only selectWithDefaults
 * forwards an id; the others pass null.
 */
package app.network.api

import app.core.data.Selectable
import com.xtn.seapsdk.DSADF

fun Selectable.select() = select(null, DSADF.dsadg("", ""))

fun Selectable.selectWithDefaults(id: Int? = null) = select(id, DSADF.dsadg("", ""))

fun Selectable.reset() = select(null, DSADF.dsadg("", ""))

operator fun Selectable.invoke() = select(null, DSADF.dsadg("", ""))
