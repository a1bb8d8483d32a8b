/*
 * Shows the weekly page by inflating a data-bound layout and passing it the KiriPhevViewModel
 * scoped to the host activity, so it shares one instance with other fragments there that use
 * activityViewModels.
 */
package app.kiri.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.kiri.phev.KiriPhevViewModel
import com.zaldetra.global.telrerio.databinding.FragmentKiriWeekBinding

class KiriWeekFragment : BaseFragment() {
  lateinit var binding: FragmentKiriWeekBinding
  val viewModel: KiriPhevViewModel by activityViewModels()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentKiriWeekBinding.inflate(inflater, container, false)
    // Ties layout updates to the view lifecycle rather than the fragment's, since a pager fragment
    // can outlive its view.
    binding.lifecycleOwner = viewLifecycleOwner
    binding.viewModel = viewModel
    return binding.root
  }

  companion object {
    fun create(): KiriWeekFragment = KiriWeekFragment()
  }
}
