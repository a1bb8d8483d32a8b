package app.util

import android.view.View

import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation

/**
 * A provider function meant to be used for [lazy] property initialization.
 *
 * It finds a [NavController] by a given id.
 * If called before creation of the view hierarchy, will produce an [IllegalStateException].
 */
class FragmentNavProvider(
    private val fragment: Fragment,
    @IdRes private val id: Int
) : Function0<NavController> {

    override fun invoke(): NavController {
        val view = ViewCompat.requireViewById<View>(fragment.requireView(), id)
        return try {
            Navigation.findNavController(view)
        } catch (e: IllegalStateException) {
            throw IllegalStateException("Fragment $fragment does not have a NavController set on $id")
        }
    }
}
