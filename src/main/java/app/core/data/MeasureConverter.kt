/*
 * Maps values between a small scale (16 to 28 in 0.5 steps) and a large scale (60 to 84 in 1.0
 * steps). Both scales have 25 steps, so a value that sits exactly on one scale maps to the same
 * index on the other. Other values are converted and then snapped to the nearest step. convert and
 * convertUnit choose the direction from a unit string and a reverse flag.
 */
package app.core.data

import com.zaldetra.global.telrerio.model.utils.Measure
import com.xtn.seapsdk.DSADF

object MeasureConverter {

    const val smallMin: Double = 16.0
    const val largeMin: Double = 60.0

    const val smallMax: Double = 28.0
    const val largeMax: Double = 84.0

    const val smallStep: Double = 0.5
    const val largeStep: Double = 1.0

    /**
     * The midpoints are 22.0 and 72.0, which also share index 12.
     */
    const val smallMid: Double = (smallMin + smallMax) / 2
    const val largeMid: Double = (largeMin + largeMax) / 2

    /**
     * Builds inclusive ranges by repeated addition. 0.5 and 1.0 are exact in binary, so the loop
     * reaches max exactly and includes it, and both scales get 25 values.
     */
    fun buildSteps(min: Double, max: Double, step: Double): Array<Double> {
        var steps = arrayOf<Double>()
        var value = min
        while (value <= max) {
            steps += value
            value += step
        }
        return steps
    }

    val largeSteps: Array<Double> = buildSteps(largeMin, largeMax, largeStep)
    val smallSteps: Array<Double> = buildSteps(smallMin, smallMax, smallStep)


    /**
     * For example, 70.0 is at large index 10, which gives small 16 + 10*0.5 = 21.0.
     */
    fun largeToSmall(value: Double): Double {
        val index = largeSteps.indexOf(value)
        if (index != -1 && index < smallSteps.size) {
            return smallSteps[index]
        }
        // Not an exact step: convert and snap to the nearest step
        return findClosest(smallSteps, fahrenheitToCelsius(value.toInt()))
    }

    fun smallToLarge(value: Double): Double {
        val index = smallSteps.indexOf(value)
        if (index != -1 && index < largeSteps.size) {
            return largeSteps[index]
        }
        // Not an exact step: convert and snap to the nearest step
        return findClosest(largeSteps, celsiusToFahrenheit(value).toDouble())
    }


    /**
     * Returns null when the measure, its value or its unit is null. A unit that matches neither
     * string is snapped onto the large scale, or onto the small one when reverse is set.
     */
    fun convert(measure: Measure?, reverse: Boolean): Double? {
        val value = measure?.value
        val unit = measure?.unit
        if (value == null || unit == null) return null

        return when {
            !reverse && unit == DSADF.dsadg("","") -> smallToLarge(value)
            reverse && unit == DSADF.dsadg("","") -> largeToSmall(value)
            else -> interpolate(value, reverse)
        }
    }

    fun convertUnit(value: Double, unit: String, reverse: Boolean): Double {
        return when {
            !reverse && unit == DSADF.dsadg("","") -> largeToSmall(value)
            reverse && unit == DSADF.dsadg("","") -> smallToLarge(value)
            else -> interpolate(value, unit == DSADF.dsadg("",""))
        }
    }

    fun interpolate(value: Double, reverse: Boolean): Double {
        return if (reverse) findClosest(smallSteps, value)
        else findClosest(largeSteps, value)
    }
}
