/*
 * Groups fixed-length int arrays under StyleableIds and two nested objects; each array is
 * allocated zero-filled and nothing here fills it, so every element reads 0 until something writes
 * into it.
 */
package app.nav.alertdialog

object StyleableIds {

    @JvmField
    val daySelectorAttrs = IntArray(3)

    object ButtonStyleable {
        @JvmField val LocalizedButton = IntArray(10)
        @JvmField val LocalizedText = IntArray(10)
        @JvmField val RemoteVehicleStatusImageView = IntArray(1)
        @JvmField val localizedView = IntArray(1)
        @JvmField val localizationAttrs = IntArray(3)
        @JvmField val extraAttrs = IntArray(3)
        @JvmField val StepBar = IntArray(1)
        @JvmField val styleableAttrs = IntArray(1)
        @JvmField val localizedSwitch = IntArray(1)
        @JvmField val scrollViewAttrs = IntArray(2)
        @JvmField val localizedNoteView = IntArray(1)
        @JvmField val CONTENT_DESCRIPTION = IntArray(1)
        @JvmField val localizedTextInputLayout = IntArray(1)
        @JvmField val CustomPitchAndRollBarLayout = IntArray(1)
        @JvmField val ComfortSettingsViewAttrs = IntArray(6)
        @JvmField val appSearch = IntArray(2)
        @JvmField val attributes = IntArray(1)
        @JvmField val appSpinnerAttrs = IntArray(2)
        @JvmField val enrollmentOtpEditText = IntArray(3)
        @JvmField val textInputOtpView = IntArray(1)
        @JvmField val attrs = IntArray(2)
        @JvmField val dayHourViewAttrs = IntArray(2)
        @JvmField val ATTRIBUTES = IntArray(3)
    }

    object Styleable {
        @JvmField val ExpandableWidgetView = IntArray(5)
    }
}
