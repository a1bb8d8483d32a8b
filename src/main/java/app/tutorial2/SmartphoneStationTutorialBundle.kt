/*
 * Holds a tutorial's title and its ordered list of page bundles.
 */
package app.tutorial2

data class SmartphoneStationTutorialBundle(
    val tutorialTile: String,
    val tutorialPages: List<SmartphoneStationTutorialPageBundle>,
)
