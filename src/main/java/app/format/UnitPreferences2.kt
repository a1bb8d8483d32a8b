/*
 * Unit enums for the measurement system and for pressure; getUnitSystem delegates to
 * app.core.data.getUnitSystem.
 */
package app.format

object UnitPreferences2 {

    enum class System {
        METRIC,
        IMPERIAL
    }

    enum class Pressure {
        BAR,
        KPA,
        PSI
    }

    fun getUnitSystem(): System = app.core.data.getUnitSystem()
}
