/*
 * Holds a context and has no behaviour of its own.
 */
package app.ui.base

import android.content.Context

class EventNameMapper(val context: Context)
