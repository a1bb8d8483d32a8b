package app.data.repository

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class BooleanCommandCallbackTest {

    // Under the XTN stand-in the error key, the status key and both status values are one hidden name, so a response
    // holding neither that key nor that value stands for "no error, another status".
    @Test
    fun responseWithoutErrorAndWithAnotherStatusResumesTheCallerWithFalse() {
        val result = runBlocking {
            withTimeout(2_000) {
                suspendCancellableCoroutine<Boolean> { BooleanCommandCallback(it).invoke(mapOf("status" to "PENDING")) }
            }
        }
        assertEquals(false, result)
    }
}
