package com.zaldetra.global.telrerio

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The graphic styles name their fonts by hidden names, which no font resource has here: with this shadow (and
 * androidx.core.content.res instrumented) a style gets the default font instead of failing on resource 0.
 */
@Implements(ResourcesCompat::class)
class DefaultFontResources {
    companion object {
        @JvmStatic
        @Implementation
        fun getFont(context: Context, id: Int): Typeface? = null
    }
}
