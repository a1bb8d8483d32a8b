/*
 * Adapts a bitmap callback into resuming a suspended coroutine with the delivered bitmap.
 */
package app.util

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BitmapResumeCallback(
    private val continuation: Continuation<Bitmap>
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        resumeWithBitmap(bitmap)
    }

    /**
     * A continuation may be resumed only once; a second call throws.
     */
    fun resumeWithBitmap(bitmap: Bitmap) {
        continuation.resume(bitmap)
    }
}
