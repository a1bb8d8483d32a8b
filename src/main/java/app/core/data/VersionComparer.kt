/*
 * Compares a built-in version string, obtained from DSADF.dsadg, against two given versions by
 * splitting all three into integer parts. compareVersions first calls parseVersions to fill the
 * three shared lateinit lists, which both comparison loops then read.
 */
package app.core.data

import com.xtn.seapsdk.DSADF

object VersionComparer {

    lateinit var defaultParts : ArrayList<Int>
    lateinit var leftParts : ArrayList<Int>
    lateinit var rightParts : ArrayList<Int>

    // compares the built-in version against left, then against right
    // return value : -1 == built-in less than left || -2 == built-in less than right || 1 == built-in greater than right || 0 == built-in equal to right
    fun compareVersions(left: String, right: String): Int {

        parseVersions(left, right)

        val comparator = Comparator<Int> { a, b -> a.compareTo(b) }

        // compare left against default, then right against default
        val maxLength = maxOf(defaultParts.size, leftParts.size)
        for (i in 0 until maxLength) {
            val pLeft = if (i >= defaultParts.size) 0 else defaultParts[i]
            val pRight = if (i >= leftParts.size) 0 else leftParts[i]
            val compare = comparator.compare(pLeft, pRight)

            if (compare == -1)
                return -1

            if (compare == 1)
                break
        }

        val maxRightLength = maxOf(defaultParts.size, rightParts.size)
        // Example: built-in parts [2,1], left [2,0,5], right [2,1,3]. Against left, index 1 gives
        // 1 > 0 and breaks; against right, index 2 gives 0 < 3, so -2 is returned.
        for (i in 0 until maxRightLength) {
            val pLeft = if (i >= defaultParts.size) 0 else defaultParts[i]
            val pRight = if (i >= rightParts.size) 0 else rightParts[i]
            val compare = comparator.compare(pLeft, pRight)

            if (compare == -1)
                return -2

            if (compare == 1)
                return 1
        }


        return 0
    }

    fun parseVersions(left: String, right: String) {
        defaultParts = DSADF.dsadg("","").split(DSADF.dsadg("","")).toIntList()
        leftParts = left.split(DSADF.dsadg("","")).toIntList()
        rightParts = right.split(DSADF.dsadg("","")).toIntList()
    }

    fun List<String>.toIntList(): ArrayList<Int> {
        val ints = ArrayList<Int>()
        this.forEach {
            // Non-integer parts, including empty ones, become 0 rather than failing the parse.
            val num = try {
                it.toInt()
            } catch (e: NumberFormatException) {
                0
            }
            ints.add(num)
        }
        return ints
    }

}
