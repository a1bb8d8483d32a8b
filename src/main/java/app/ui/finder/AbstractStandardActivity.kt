/*
 * Base activity that inflates a shared layout holding a toolbar back title and a navigation host.
 * Each subclass then supplies the navigation graph. In onCreate, setContentView runs before
 * setupNavigation, because the controller is found through the nav_host_fragment view. Subclasses
 * build the graph in createNavGraph and may pass start-destination arguments. navController can be
 * read only after onCreate; reading it earlier throws, as the lateinit field is still unset.
 */
package app.ui.finder

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.findNavController
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityAbstractStandardBinding

abstract class AbstractStandardActivity: BaseActivity() {
    lateinit var binding: ActivityAbstractStandardBinding
    lateinit var navController: NavController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAbstractStandardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Tapping the back title runs the same path as the system back button.
        binding.absToolbarBackTitle.setOnClickListener { this::onToolbarBackClick.invoke(it) }
        setupNavigation()
    }

    private fun onToolbarBackClick(view: View) {
        onBackPressed()
    }

    private fun setupNavigation() {
        // This fails if R.id.nav_host_fragment is not in the content view, which is why it must
        // follow setContentView.
        navController = findNavController(R.id.nav_host_fragment)

        val navGraph = createNavGraph(navController.navInflater)

        navController.setGraph(navGraph, getStartArguments())
    }

    // Arguments handed to the graph's start destination; none by default.
    open fun getStartArguments(): Bundle? = null

    abstract fun createNavGraph(navInflater: NavInflater): NavGraph
}
