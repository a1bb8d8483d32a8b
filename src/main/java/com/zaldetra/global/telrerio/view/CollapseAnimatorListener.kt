/*
 * Animator listener for the collapse animation of ExpandableWidgetView. At start it marks the
 * owner as animating and collapsed; at end it clears the animating flag and hides the content
 * view.
 */
package com.zaldetra.global.telrerio.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class CollapseAnimatorListener(owner: ExpandableWidgetView) : AnimatorListenerAdapter() {

    private val owner: ExpandableWidgetView

    init {
        this.owner = owner
    }

    override fun onAnimationEnd(animation: Animator) {
        owner.animating = false
        owner.contentView!!.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animator) {
        owner.animating = true
        owner.isCollapsed = true
    }
}
