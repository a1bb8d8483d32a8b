/*
 * Spinner adapter over a list that uses the platform dropdown row layout, lets its items be
 * replaced in bulk, and trims the right padding of the shown view.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

open class ListSpinnerAdapter<T>(context: Context, list: List<T>) : ArrayAdapter<T>(context,
    android.R.layout.simple_spinner_dropdown_item, list) {

    fun replaceItems(list: ArrayList<T>){
        // Clearing first makes this a replace, not an append.
        this.clear()
        this.addAll(list)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // Negative right padding; the other paddings are kept as they are
        view.setPadding(view.paddingLeft, view.paddingTop, -20, view.paddingBottom)
        return view
    }
}
