/*
 * AppBarLayout behavior whose drag callback allows dragging the app bar only while isDraggable is
 * true. It starts false, so touch drags are refused until setIsDraggable(true) is called.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

class FixedAppBarLayoutBehavior(context: Context, attrs: AttributeSet) :
    AppBarLayout.Behavior(context, attrs) {
    private var isDraggable = false

    init {
        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return isDraggable
            }
        })
    }

    fun setIsDraggable(isDraggable: Boolean) {
        this.isDraggable = isDraggable
    }
}
