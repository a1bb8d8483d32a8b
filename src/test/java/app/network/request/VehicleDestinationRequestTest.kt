/*
 * Builds the body of a VehicleDestinationRequest for a custom-address destination and checks it
 * twice: once by its exact closing text, once by parsing it strictly and comparing it with the
 * expected command and params.
 */
package app.network.request

import android.app.Application
import com.google.maps.model.LatLng
import com.zaldetra.global.telrerio.HostTestRunner
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.StringReader

/** The body of a destination sent without a prepared request (all details given: the stand-in's hidden strings fill the absent ones). */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class VehicleDestinationRequestTest {

    /**
     * Built anew for each test, since JUnit creates an instance per test method.
     */
    private val body = VehicleDestinationRequest(
        "https://example.com/sendPlaceDestination", "place1", LatLng(45.07, 7.68), "Home", "Home",
        "Via Roma 1, Torino", "+39 011 123456", PoiInfoProvider.CUSTOM_ADDRESS, null, {}, {}
    ).getBodyString()

    @Test
    fun theBodyClosesItsLastValueAndItsObjects() {
        // Compares raw text, so the indentation, tabs and newlines before the two closing braces
        // count, which the JSON comparison below ignores.
        assertTrue(body, body.endsWith("\"poiInfoProvider\": \"CUSTOM_ADDRESS\"\n\t}\n}"))
    }

    @Test
    fun theBodyIsJsonWithEveryDetailUnderItsKey() {
        val location = """{"placeid":"place1","latitude":45.07,"longitude":7.68,"label":"Home","description":"Home",
            "address":"Via Roma 1, Torino","phoneNumber":"+39 011 123456"}"""
        val expected = """{"command":"SDV","params":{"location":$location,"routePreference":"Fast","poiInfoProvider":"CUSTOM_ADDRESS"}}"""
        // A JsonReader created this way is not lenient, unlike JsonParser.parseString, so unquoted
        // or trailing text in the body fails here; JsonElement equality then ignores whitespace
        // and key order.
        val strict = Gson().getAdapter(JsonElement::class.java).read(JsonReader(StringReader(body)))
        assertEquals(JsonParser.parseString(expected), strict)
    }
}
