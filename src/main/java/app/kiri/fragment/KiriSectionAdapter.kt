/*
 * Supplies ViewPager2 with one page per KiriSection, mapping each section to a new fragment. Page
 * identity comes from each section's id, so replacing sections lets FragmentStateAdapter keep the
 * fragments whose id remains and discard the rest.
 */
package app.kiri.fragment

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zaldetra.global.telrerio.fragment.kiri.KiriSection

class KiriSectionAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
  var sections: List<KiriSection> = emptyList()
    @SuppressLint("NotifyDataSetChanged")
    set(value) {
      field = value
      // Refreshes every page, because the setter cannot tell which sections changed.
      notifyDataSetChanged()
    }

  override fun getItemCount(): Int = sections.size

  override fun createFragment(position: Int): Fragment =
    when (sections[position]) {
      KiriSection.NOT_REGISTERED -> UnregisteredFragment.create()
      KiriSection.LAST_EVENT -> LastEventFragment.create()
      KiriSection.THIS_WEEK -> KiriWeekFragment.create()
    }

  override fun getItemId(position: Int): Long = sections[position].id

  override fun containsItem(itemId: Long): Boolean =
    sections.any { it.id == itemId }
}
