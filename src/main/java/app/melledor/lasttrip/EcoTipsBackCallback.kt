/*
 * Pops the host's fragment back stack on back presses from eco-tips screens. Before the last entry
 * is popped, it restores the container accessibility that was turned off when the screen opened.
 */
package app.melledor.lasttrip

import androidx.activity.OnBackPressedCallback
import com.zaldetra.global.telrerio.activity.EcoScoreActivity

class EcoTipsBackCallback(private val fragment: EcoTipsFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // With 0 or 1 entries left, this pop leaves no stacked screen.
        if (fragment.hostActivity.supportFragmentManager.backStackEntryCount < 2) {
            (fragment.hostActivity as? EcoScoreActivity)?.enableContainerAccessibility()
        }
        fragment.hostActivity.supportFragmentManager.popBackStack()
    }
}
