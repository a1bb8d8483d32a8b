/*
 * Animator listener for the expand animation of ExpandableWidgetView. At start it marks the owner
 * as animating and expanded; at end it clears the animating flag.
 */
package com.zaldetra.global.telrerio.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

internal class ExpandAnimatorListener(owner: ExpandableWidgetView) : AnimatorListenerAdapter() {

    private val owner: ExpandableWidgetView

    init {
        this.owner = owner
    }

    override fun onAnimationEnd(animation: Animator) {
        // With no fixed height, the last animated pixel height is replaced by WRAP_CONTENT so the
        // content can later resize itself.
        if (owner.configuredHeight < 0) {
            owner.contentView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            owner.contentView!!.requestLayout()
        }
        owner.animating = false
    }

    override fun onAnimationStart(animation: Animator) {
        owner.animating = true
        owner.isCollapsed = false
    }
}
