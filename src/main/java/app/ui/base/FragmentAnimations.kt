/*
 * Carries the four fragment transition animation resources; each defaults to 0, which means no
 * animation in a fragment transaction.
 */
package app.ui.base

import androidx.annotation.AnimRes

class FragmentAnimations(
    @AnimRes private val enter: Int = 0,
    @AnimRes private val exit: Int = 0,
    @AnimRes private val popEnter: Int = 0,
    @AnimRes private val popExit: Int = 0
) {
    fun enterAnim(): Int = enter

    fun exitAnim(): Int = exit

    fun popEnterAnim(): Int = popEnter

    fun popExitAnim(): Int = popExit
}
