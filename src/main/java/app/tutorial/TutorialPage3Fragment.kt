/*
 * Third schedule tutorial page; it only inflates its static layout and inherits everything else
 * from BaseFragment.
 */
package app.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class TutorialPage3Fragment : BaseFragment() {

    companion object {
        /**
         * Returns a fresh instance, since the page takes no arguments.
         */
        fun create() = TutorialPage3Fragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_schedule_tutorial_page_3, container, false)
}
