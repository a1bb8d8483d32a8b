package app.core.feature.common.data

import app.core.data.labelThree

/** Alert shown when a polygon boundary would keep too few points. */
fun defaultEmptyString(): String = labelThree

/** Radius of a newly drawn circle boundary, in the user's distance unit (km or miles). */
fun defaultRadius(): Double = 1.0
