package app.banner.core.ui.auth

import android.graphics.Point

/** Listener of the strokes drawn on a freehand canvas (implemented by the hosting screen). */
interface PasswordRules {

    fun onStrokeStarted()

    /** Called when the finger is lifted, with the points of the finished stroke. */
    fun onStrokeFinished(points: List<Point>)
}
