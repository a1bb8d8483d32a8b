package app.core.feature.common.widget

import android.graphics.Point

/** Receives the strokes drawn by the user on the freehand boundary canvas. */
interface DrawCallback {

    /** The user started drawing. */
    fun onDrawStarted()

    /** The user lifted the finger; [points] are the screen points of the stroke. */
    fun onDrawFinished(points: ArrayList<Point>)
}
