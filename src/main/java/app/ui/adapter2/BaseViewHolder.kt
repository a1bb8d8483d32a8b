package app.ui.adapter2

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T : View>(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val views = SparseArray<T>()

    init {
        view.setOnClickListener(this)
    }

    val rootView: View
        get() = itemView

    // Returns the cached view, caching the one found in the item view on first lookup
    fun findView(id: Int): T? {
        var view: T? = views.get(id)
        val value: T? = itemView.findViewById<T>(id)
        if (view == null && value != null) {
            views.put(id, value)
            view = value
        }
        return view
    }

    fun putView(id: Int, view: T) {
        views.put(id, view)
    }

    fun getView(id: Int): T {
        return views.get(id)
    }

    override fun onClick(view: View) {
        // Subclasses handle clicks
    }
}
