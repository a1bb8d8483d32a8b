/*
 * A remote-control button with its icon, name, tag and a status that can be changed in place.
 */
package com.zaldetra.global.telrerio.model.graphic

import android.graphics.drawable.Drawable
import app.banner.RemoteButtonView.NewRemoteButtonStatus

data class RemoteButtonModel(
    val icon: Drawable?,
    val name: String,
    @get:JvmName("tagValue")
    val tag: String,
    var status: NewRemoteButtonStatus,
) {
    /**
     * The property getter is renamed tagValue, so this explicit getTag() avoids a JVM signature
     * clash.
     */
    fun getTag(): String = tag
}
