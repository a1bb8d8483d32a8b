/*
 * Stores a two-dimensional grid as an array of columns indexed cells[x][y]; the factories build
 * it, and forEach visits the columns in x order and each column's cells in y order.
 */
package app.core.data

class Grid<T>(val cells: Array<Array<T>>, val defaultValue: T? = null) {
    companion object Factory {
        inline fun <reified T> empty() = Grid(emptyArray<Array<T>>())
        /**
         * Cells start as null despite type T until they are set.
         */
        inline fun <reified T> create(w: Int, h: Int) = Grid(Array<Array<T>>(w) { arrayOfNulls<T>(h) as Array<T> })
        inline fun <reified T> filled(w: Int, h: Int, value: T) = Grid(Array(w) { Array(h) { value } })
        inline fun <reified T> generated(w: Int, h: Int, builder: (x: Int, y: Int) -> T) = Grid(Array(w) { x -> Array(h) { y -> builder(x, y) } })
    }

    operator fun get(x: Int, y: Int): T = cells[x][y]
    operator fun set(x: Int, y: Int, value: T) { cells[x][y] = value; }

    fun forEach(action: (T) -> Unit) = cells.forEach { it.forEach(action) }
}
