package app.ui.adapter2

/** Told which item of a [BasePagerAdapter] the pager has moved to. */
fun interface ItemCallback<T> {
    fun onItemSelected(item: T)
}
