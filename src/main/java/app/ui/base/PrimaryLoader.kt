/*
 * Holds the activity it belongs to and has no behaviour of its own.
 */
package app.ui.base

import android.app.Activity

class PrimaryLoader(val activity: Activity)
