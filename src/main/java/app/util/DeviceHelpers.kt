/*
 * Colour and drawable lookups through ContextCompat, each offered as a Context extension and as a
 * plain function, with @JvmName giving the plain ones distinct JVM names.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableCompat(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, id: Int): Int = context.getColorCompat(id)

@JvmName("getDrawableCompatOf")
fun getDrawableCompat(context: Context, id: Int): Drawable? = context.getDrawableCompat(id)
