package app.review.estimate

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.fca.myconnect.fiat.R

/**
 * Base ViewHolder for rows showing a name, a cost and an arrow.
 *
 * Subclasses bind items of type [T]; a click on the row is passed to the given listener.
 */
open class BaseCellViewHolder<in T>(view: View, onClick: (View) -> Unit) : RecyclerView.ViewHolder(view) {

    val nameView: TextView = view.findViewById(R.id.name_text_view)
    val costView: TextView = view.findViewById(R.id.cost_text_view)
    val arrowView: AppCompatImageView = view.findViewById(R.id.arrow_image_view)

    init { view.setOnClickListener { onClick(it) } }

    open fun bind(item: T) {
    }
}
