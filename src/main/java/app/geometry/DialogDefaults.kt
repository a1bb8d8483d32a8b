/*
 * Named FragmentAnimations presets built from the app's slide animation resources.
 */
package app.geometry

import app.ui.base.FragmentAnimations
import com.fca.myconnect.fiat.R

object DialogDefaults {
    fun defaultTransition(): FragmentAnimations =
        FragmentAnimations(R.anim.anim_slide_in_left, R.anim.no_animation, R.anim.no_animation, R.anim.anim_slide_out_right)

    /**
     * Same preset as defaultTransition.
     */
    fun defaultContainerTransform(): FragmentAnimations = defaultTransition()

    /**
     * Slides in upward and out downward, with no animation in the two middle slots.
     */
    fun guideTransition(): FragmentAnimations =
        FragmentAnimations(R.anim.slide_in_up, R.anim.no_animation, R.anim.no_animation, R.anim.slide_out_down)

    /**
     * Uses the defaults of FragmentAnimations' own constructor.
     */
    fun splashTransition(): FragmentAnimations = FragmentAnimations()
}
