/*
 * Collapses an ExpandableTextView holding long text to one line, and only then sets its "more"
 * string, checking that the collapsed text is rebuilt to end with that link.
 */
package com.zaldetra.global.telrerio.view

import android.app.Application
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A collapsed text view given its "more" link afterwards, as the product list does. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class ExpandableTextViewMoreLinkTest {

    @Test
    fun aCollapsedTextShowsTheMoreLinkItIsGiven() {
        val view = ExpandableTextView(RuntimeEnvironment.getApplication())
        view.trimLines = 1
        view.text = "word ".repeat(50)
        // Lays the view out 200 pixels wide, so fifty words cannot fit on one line and collapsing
        // has text to trim.
        view.layout(0, 0, 200, 50)
        view.collapse()
        // Runs the width-change handling by hand, before moreStr is set.
        ExpandableTextView.onWidthChanged(view)

        view.moreStr = "more"

        assertTrue(view.isCollapsed())
        // The trimmed text must end with an ellipsis, a space and the link that was set after
        // collapsing.
        assertTrue(view.text.toString().endsWith("... more"))
    }
}
