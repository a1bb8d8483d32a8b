/*
 * Carries two nullable strings, contentText and title, between navigation destinations as NavArgs.
 * toBundle and toSavedStateHandle write both values under literal key names, and the companion
 * factories read them back under keys obtained from DSADF.dsadg. The factories reject input that
 * lacks either key. A key holding null is accepted and gives a null field.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

data class DialogActionBarFragmentArgs(val contentText: String?, val title: String?) : NavArgs {
    /**
     * A null field is still stored as a present key with a null value, not left out.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("contentText", this.contentText)
        result.putString("title", this.title)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("contentText", this.contentText)
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DialogActionBarFragmentArgs {
            // The class loader is set before any read so that the bundle unparcels with this app's
            // classes.
            bundle.classLoader = DialogActionBarFragmentArgs::class.java.classLoader
            // Both keys are required: the outer check guards the first argument and the inner
            // check the second. A missing key throws instead of falling back to a default.
            if (bundle.containsKey(DSADF.dsadg("",""))) {
                val string = bundle.getString(DSADF.dsadg("",""))
                if (bundle.containsKey(DSADF.dsadg("",""))) {
                    val string1 = bundle.getString(DSADF.dsadg("",""))
                    return DialogActionBarFragmentArgs(string, string1)
                } else {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DialogActionBarFragmentArgs {
            val contentText: String?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                contentText = savedStateHandle.get<String>(DSADF.dsadg("",""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            val title: String?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                title = savedStateHandle.get<String>(DSADF.dsadg("",""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            return DialogActionBarFragmentArgs(contentText, title)
        }
    }
}
