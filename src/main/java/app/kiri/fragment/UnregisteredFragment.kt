/*
 * Shows a static layout for the not-registered page, with no binding or view model; attachToRoot
 * is false because the fragment framework adds the returned view to container itself.
 */
package app.kiri.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.fca.myconnect.fiat.R

class UnregisteredFragment : BaseFragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.fragment_kiri_unregistered, container, false)
  }
  companion object { fun create(): UnregisteredFragment = UnregisteredFragment() }
}
