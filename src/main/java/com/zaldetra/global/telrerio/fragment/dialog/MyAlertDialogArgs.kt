/*
 * Holds the options for MyAlertDialog and converts them to and from a Bundle or a
 * SavedStateHandle. The to-methods write every field, including a null tag or negativeText. The
 * from-methods enforce the field rules. The tag, title, message and positiveText keys must be
 * present, and the last three must also be non-null. negativeText and isCancelable may be absent
 * and then default to null and false. Any breach throws IllegalArgumentException.
 */
package com.zaldetra.global.telrerio.fragment.dialog

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class MyAlertDialogArgs(
    val tag: String?,
    val title: String,
    val message: String,
    val positiveText: String,
    val negativeText: String? = null,
    val isCancelable: Boolean = false
) : NavArgs {
    /**
     * Writes each field under a fixed key; putString with a null value still creates the key, so
     * the key is present even when the field is null.
     */
    fun toBundle() = Bundle().apply {
        putString("tag", this@MyAlertDialogArgs.tag)
        putString("title", this@MyAlertDialogArgs.title)
        putString("message", this@MyAlertDialogArgs.message)
        putString("positiveText", this@MyAlertDialogArgs.positiveText)
        putString(
            "negativeText",
            this@MyAlertDialogArgs
                .negativeText
        )
        putBoolean(
            "isCancelable",
            this@MyAlertDialogArgs
                .isCancelable
        )
    }

    /**
     * Mirrors toBundle into a new SavedStateHandle; set with a null value also creates the entry.
     */
    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        set("tag", this@MyAlertDialogArgs.tag)
        set("title", this@MyAlertDialogArgs.title)
        set("message", this@MyAlertDialogArgs.message)
        set("positiveText", this@MyAlertDialogArgs.positiveText)
        set("negativeText", this@MyAlertDialogArgs.negativeText)
        set(
            "isCancelable",
            this@MyAlertDialogArgs
                .isCancelable
        )
    }

    companion object {
        /**
         * JvmStatic lets NavArgsLazy find this method by reflection when MyAlertDialog reads
         * mArgs.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = bundle.run {
            // Set before any read so that stored values are unparcelled with the app's class
            // loader.
            bundle.setClassLoader(MyAlertDialogArgs::class.java.classLoader)
            // A missing key throws, but a present key holding null is accepted because tag is
            // nullable.
            val tag = when {
                containsKey(DSADF.dsadg("", "")) -> getString(DSADF.dsadg("", ""))
                else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val title = when {
                containsKey(DSADF.dsadg("", "")) -> getString(DSADF.dsadg("", ""))
                else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // getString can return null for a present key, so each non-null field needs this
            // second check.
            if (title == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val message = when {
                containsKey(DSADF.dsadg("", "")) -> getString(DSADF.dsadg("", ""))
                else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            if (message == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val positiveText = when {
                containsKey(DSADF.dsadg("", "")) -> getString(DSADF.dsadg("", ""))
                else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            if (positiveText == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Optional: an absent key gives null, matching the constructor default.
            val negativeText = if (containsKey(DSADF.dsadg("", ""))) {
                getString(DSADF.dsadg("", ""))
            } else {
                null
            }
            // An absent key gives false; getBoolean also returns false when the stored value is
            // not a boolean.
            val isCancelable = if (containsKey(DSADF.dsadg("", ""))) {
                getBoolean(DSADF.dsadg("", ""))
            } else {
                false
            }
            // Reached only after all checks pass, so title, message and positiveText are
            // smart-cast to non-null String.
            MyAlertDialogArgs(
                tag,
                title,
                message,
                positiveText,
                negativeText,
                isCancelable
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle) =
            savedStateHandle.run {
                // Follows the same presence and null rules as fromBundle, but the values are cast,
                // so a wrongly typed stored value throws ClassCastException instead of falling
                // back to a default.
                val tag = when {
                    contains(DSADF.dsadg("", "")) -> get(DSADF.dsadg("", "")) as String?
                    else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                val title = when {
                    contains(DSADF.dsadg("", "")) -> get(DSADF.dsadg("", "")) as String?
                    else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                if (title == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                val message = when {
                    contains(DSADF.dsadg("", "")) -> get(DSADF.dsadg("", "")) as String?
                    else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                if (message == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                val positiveText = when {
                    contains(DSADF.dsadg("", "")) -> get(DSADF.dsadg("", "")) as String?
                    else -> throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                if (positiveText == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
                val negativeText = if (contains(DSADF.dsadg("", ""))) {
                    get(DSADF.dsadg("", "")) as String?
                } else {
                    null
                }
                val isCancelable = if (contains(DSADF.dsadg("", ""))) {
                    // Unlike fromBundle, a present key holding null throws here instead of meaning
                    // false; a stored true gives true and a stored false gives false.
                    if (get(DSADF.dsadg("", "")) as Boolean?
                        ?: throw IllegalArgumentException(DSADF.dsadg("", ""))) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
                MyAlertDialogArgs(
                    tag,
                    title,
                    message,
                    positiveText,
                    negativeText,
                    isCancelable
                )
            }
    }
}
