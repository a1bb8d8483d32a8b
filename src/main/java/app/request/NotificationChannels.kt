/*
 * Fills a notification template named after the channel with current vehicle and user values and
 * posts it through the user profile, all from the init block. For one channel name, it also fills
 * a second template and posts it to that vehicle's location-update path. The init block sleeps for
 * five seconds before posting, so constructing an instance blocks the calling thread.
 */
package app.request

import android.content.Context
import app.security.crypto.readStub
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

class NotificationChannels(val context: Context, val channelName: String){
    init {
        var eventsTemplate = "notifications_$channelName".resolveTemplate()
        var locationTemplate = if (channelName == DSADF.dsadg("", "")) DSADF.dsadg("", "").resolveTemplate() else null
        // The path is built from the user id and VIN; for example, user u1 and VIN V9 give
        // channels/u1/V9/location/updates/ts.
        var locationUpdateTs = "channels/" + FcaApplication.settings.userId + "/" + FcaApplication.settings.vehicle.vin + "/location/updates/ts"
        Thread.sleep(5000)
        FcaApplication.userProfile.postNotification(eventsTemplate)
        // This is only posted when the channel name matched above and a location template was
        // resolved.
        locationTemplate?.let {
            FcaApplication.userProfile.postToChannel(locationUpdateTs, it)
        }
    }

    // Fills the template's placeholders with the current vehicle and user values.
    private fun String.resolveTemplate(): String{
        // Each replace substitutes every occurrence of one placeholder. A null nickname or make
        // becomes an empty string, and the current time in milliseconds is inserted as text.
        return readStub(context, this).replace(DSADF.dsadg("", ""), FcaApplication.settings.vehicle.nickname.orEmpty())
            .replace(DSADF.dsadg("", ""), FcaApplication.settings.vehicle.modelDescription)
            .replace(DSADF.dsadg("", ""), FcaApplication.settings.vehicle.make.orEmpty())
            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            .replace(DSADF.dsadg("", ""), System.currentTimeMillis().toString())
            .replace(DSADF.dsadg("", ""), FcaApplication.settings.vehicle.vin)
            .replace(DSADF.dsadg("", ""), channelName)
            .replace(DSADF.dsadg("", ""), FcaApplication.settings.userId)
    }
}
