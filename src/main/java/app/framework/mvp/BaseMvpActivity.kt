/*
 * Activity base that creates its API client by reflection on first use and caches it.
 */
package app.framework.mvp

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

abstract class BaseMvpActivity<A>(private val apiClass: Class<A>? = null) : AppCompatActivity() {
    private var client: A? = null

    protected open fun createApiClient(): A {
        val type = apiClass ?: throw IllegalStateException(javaClass.name)
        return try {
            // Prefers a constructor taking a Context and passes this activity; without one, it
            // falls back to the no-argument constructor.
            type.getConstructor(Context::class.java).newInstance(this)
        } catch (e: NoSuchMethodException) {
            type.getConstructor().newInstance()
        }
    }

    open fun apiClient(): A = client ?: createApiClient().also { client = it }
}
