package app.core.android.main.activity.base

import androidx.fragment.app.FragmentManager
import app.base.BaseFragment
import app.ui.base.BaseActivity
import app.ui.base.FragmentAnimations

/** Clears the activity's back stack and shows [fragment] as its new root, with [animations]. */
fun BaseActivity.navigateToRoot(fragment: BaseFragment, animations: FragmentAnimations = FragmentAnimations()) {
    supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    replaceFragment(fragment, -1, animations, addToBackStack = false)
}
