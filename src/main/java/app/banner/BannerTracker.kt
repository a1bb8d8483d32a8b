/*
 * Lets each banner type be shown once per foreground session: callers check canShow, then
 * markShown, and the set is cleared whenever the whole app stops.
 */
package app.banner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.zaldetra.global.telrerio.fragment.BannerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_API_USAGE")
object BannerTracker: LifecycleObserver {

    private val shownBanners = HashSet<BannerType>()

    init {
        // Observers must be added on the main thread; immediate dispatch adds it at once if
        // already there.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@BannerTracker)
        }
    }

    fun canShow(type: BannerType) = type !in shownBanners

    fun markShown(type: BannerType) {
        shownBanners.add(type)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        shownBanners.clear()
    }

}
