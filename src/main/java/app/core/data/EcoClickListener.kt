/*
 * Callback for a "view more" tap on a tip at a list position.
 */
package app.core.data

import com.zaldetra.global.telrerio.model.TipType

interface EcoClickListener {
    fun onClickViewMore(position: Int, tipType: TipType, text: String)
}
