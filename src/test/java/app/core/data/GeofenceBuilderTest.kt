/*
 * Builds two polygon geofences with one GeofenceBuilder and checks that the second call leaves the
 * first geofence's path at its single point.
 */
package app.core.data

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zaldetra.global.telrerio.data.local.Path
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** The boundary screen's polygon geofences, built one after another by the same builder. */
class GeofenceBuilderTest {

    /**
     * Builds a Marker through its only one-argument constructor, passing a dynamic proxy as the
     * delegate. Every delegate method returning LatLng answers with the given coordinates, and
     * every other method returns null. Proxy works only if that parameter type is an interface.
     */
    private fun marker(latitude: Double, longitude: Double): Marker {
        val constructor = Marker::class.java.constructors.single { it.parameterTypes.size == 1 }
        val delegateType = constructor.parameterTypes.single()
        val delegate = Proxy.newProxyInstance(delegateType.classLoader, arrayOf(delegateType)) { _, method, _ ->
            if (method.returnType == LatLng::class.java) LatLng(latitude, longitude) else null
        }
        return constructor.newInstance(delegate) as Marker
    }

    @Test
    fun aSecondPolygonLeavesTheFirstGeofencesPointsAsTheyWere() {
        val builder = GeofenceBuilder()
        val first = builder.createPolygonGeofence(arrayListOf(marker(45.0, 7.0)), 100.0)
        builder.createPolygonGeofence(arrayListOf(marker(46.0, 8.0), marker(46.5, 8.5)), 100.0)
        // Path(45.0, 7.0) alone means neither 46.0/8.0 nor 46.5/8.5 from the second call reached
        // the first result.
        assertEquals(listOf(Path(45.0, 7.0)), first.path)
    }
}
