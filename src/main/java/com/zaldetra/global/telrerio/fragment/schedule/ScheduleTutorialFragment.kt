/*
 * Shows a three-page tutorial in a ViewPager2 with tab indicators, a page counter, a next button,
 * a close button and a skip link. onViewCreated wires it all together: the adapter supplies one
 * fragment per page, and PageChangeListener refreshes the counter, button label and skip-link
 * visibility on each page change. The next button and the back handler step forward or backward
 * and dismiss at either end. The page count of 3 appears in getItemCount, in the counter text and
 * in the index checks against 0 and 2, so all of these must change together.
 */
package com.zaldetra.global.telrerio.fragment.schedule

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.vehicle.info.ProgressBottomSheetFragment
import app.tutorial.TutorialPage1Fragment
import app.tutorial.TutorialPage2Fragment
import app.tutorial.TutorialPage3Fragment
import app.util.appendClickableSpan
import app.util.getLocalizedString
import app.util.setInvisibleIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.google.android.material.tabs.TabLayoutMediator
import com.xtn.seapsdk.DSADF

/**
 * Three-page tutorial for the service schedule, shown in a pager.
 */
class ScheduleTutorialFragment : ProgressBottomSheetFragment() {

    /**
     * Assigned in onViewCreated; the next-button and back-press lambdas read it later, so touching
     * it before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var viewPager: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment ties the page fragments to its child fragment manager and
        // lifecycle.
        val adapter = TutorialPagerAdapter(this)
        viewPager = view.findViewById(R.id.view_pager)
        viewPager.adapter = adapter

        // The empty configure lambda leaves tabs untitled, so they serve only as one indicator per
        // page; attach() runs after the adapter is set because the mediator builds its tabs from
        // it.
        TabLayoutMediator(view.findViewById(R.id.tab_layout), viewPager) { tab, position -> }.attach()
        val nextButton = view.findViewById<LocalizedButton>(R.id.next_button)
        val viewPageText = view.findViewById<TextView>(R.id.page_text_view)
        val skipText = view.findViewById<TextView>(R.id.skip_text_view)
        // Without LinkMovementMethod, the clickable span below would not receive taps.
        skipText.movementMethod = LinkMovementMethod.getInstance()
        skipText.text = buildSpannedString {
            appendClickableSpan({
                append(getLocalizedString("EV_152"))
            }, {
                dismiss()
            })
        }
        viewPager.registerOnPageChangeCallback(PageChangeListener(nextButton, viewPageText, skipText))
        view.findViewById<View>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        nextButton.setOnClickListener {
            // Index 2 is the last of the three pages, so next closes the tutorial there instead of
            // advancing.
            if (viewPager.currentItem == 2) {
                dismiss()
            } else {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }

        // Back steps to the previous page; on the first page it closes the tutorial.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Registered with this fragment as lifecycle owner, so the callback is active
                    // only while the fragment is started and is removed when it is destroyed.
                    if (viewPager.currentItem == 0) {
                        dismiss()
                    } else {
                        viewPager.setCurrentItem(viewPager.currentItem - 1)
                    }
                }
            })

    }

    class TutorialPagerAdapter(fragment: Fragment) : FragmentStateAdapter(
        fragment
    ) {
        /**
         * Must match the hard-coded last index 2 used by the button, back handler and listener.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> TutorialPage1Fragment.create()
                1 -> TutorialPage2Fragment.create()
                else -> TutorialPage3Fragment.create()
            }
        }

    }

    class PageChangeListener(
        val button: LocalizedButton,
        val pageText: TextView,
        val skipText: TextView
    ) : ViewPager2.OnPageChangeCallback() {
        @SuppressLint("")
        override fun onPageSelected(position: Int) {
            button.text = if (position == 2) {
                getLocalizedString(DSADF.dsadg("", ""))
            } else {
                getLocalizedString(DSADF.dsadg("", ""))
            }
            // The counter is 1-based; for example, position 0 shows "1/3".
            pageText.text = "${position + 1}/3"
            // The skip link is hidden on the last page, where the next button already dismisses.
            skipText.setInvisibleIf(position == 2)
        }

    }

}
