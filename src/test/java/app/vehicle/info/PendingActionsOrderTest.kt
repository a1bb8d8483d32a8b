/*
 * Reads PendingActionsFragment's compareByTitle comparator by reflection and sorts three actions
 * with it. The action carrying the id the comparator singles out must come first whatever its
 * title, and the rest must follow in title order.
 */
package app.vehicle.info

import android.app.Application
import com.zaldetra.global.telrerio.HostTestRunner
import com.zaldetra.global.telrerio.model.PendingActionData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class PendingActionsOrderTest {

    @Test
    fun theSpecialActionComesFirstAndTheOthersByTitle() {
        // The stand-in's name for the hidden id that the list's comparator places first: "File.kt#<the comparator's method>"
        val special = "PendingActionsFragment.kt#" +
            PendingActionsFragment::class.java.declaredMethods.single { it.name.startsWith("compareByTitle\$lambda") }.name
        // get(null) reads the field without an instance, so compareByTitle must be static.
        @Suppress("UNCHECKED_CAST")
        val compareByTitle = PendingActionsFragment::class.java.getDeclaredField("compareByTitle")
            .apply { isAccessible = true }.get(null) as (PendingActionData?, PendingActionData?) -> Int
        // The titles are chosen so that plain title order would put the special action last (Zulu)
        // and a before b (Alpha before Bravo); the expected order is special, a, b.
        val actions = listOf(
            PendingActionData(special, "Zulu", ""),
            PendingActionData("b", "Bravo", ""),
            PendingActionData("a", "Alpha", ""),
        )
        assertEquals(listOf(special, "a", "b"), actions.sortedWith(Comparator(compareByTitle)).map { it.id })
    }
}
