/*
 * Dashboard card at sort order 8 that keeps the recall list given to setRecalls and returns it
 * through recalls(), which is null until the list is set.
 */
package app.shared.mobile.core.dashboard.card

import android.content.Context
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.RecallList

class RecallCard(context: Context) : DashboardCard(context, 8, R.layout.view_widget_generic) {

    private var recalls: RecallList? = null

    fun setRecalls(recalls: RecallList?) {
        this.recalls = recalls
    }

    fun recalls(): RecallList? = recalls
}
