/*
 * After a response arrives, stores data for some request types in a local cache and then hands the
 * parsed response to the request's listener. run branches on the request's type. A drive alerts
 * config passes its body and its alert list to writeCachedUrl. A schedule request has its
 * schedules merged into the cached vehicle info JSON, and a VEHICLEINFO event is posted on
 * EventBus. Every other request only picks a key. That key goes to NotificationChannels before the
 * listener gets responseJson parsed into the request's responseType.
 */
package app.network.api

import common.net.request.ApiCallback
import app.net.request.ApiRequest
import app.mqtt.MqttChannelEvent
import app.network.request.DriveAlertsConfigRequest
import app.network.request.ScheduleV2Request
import app.request.NotificationChannels
import app.security.crypto.readCachedUrl
import app.security.crypto.writeCachedUrl
import com.android.volley.Response
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * body is a var because the drive alerts branch rewrites it before caching; responseJson stays
 * unparsed until the listener is called.
 */
internal class ResponseSaveCoroutine(
    private val request: ApiRequest<Any?>,
    private var body: String,
    private val gson: Gson,
    private val client: RemoteApiClient,
    private val responseJson: String
) {

  /**
   * Runs on the caller's thread. The listener is called last, so any exception from parsing or
   * caching above stops it from being reached.
   */
  fun run() {
      // Only for drive alerts configs, every match of one DSADF string in the body is replaced
      // with another, case-sensitively (ignoreCase false), before caching.
      if (request is DriveAlertsConfigRequest) {
          body = body.replace(DSADF.dsadg(
    "",
    ""
), DSADF.dsadg(
    "",
    ""
), false)
      }

// Save cache
      val cacheKey = if (request is DriveAlertsConfigRequest) {
          // The alert list, as JSON bytes, is the payload written; the rewritten body goes in as
          // the other argument.
          val deviceIds = gson.toJson(request.vehicleDriveAlerts.driveAlerts)

          writeCachedUrl(
              RemoteApiClient.contextOf(client),
              DSADF.dsadg(
    "",
    ""
),
              body,
              deviceIds.toByteArray()
          )

          DSADF.dsadg(
    "",
    ""
)
      }
      else if (request is ScheduleV2Request) {

          // The body is split on a DSADF separator and read by position: parts 5 and 7 fill the
          // vehicle info URL, and part 7 is also the vin for the event. A body with fewer than
          // eight parts throws IndexOutOfBoundsException here.
          val split = body.split(DSADF.dsadg(
    "",
    ""
))
          val vin = split[7]

          val vehicleInfoUrl =
              FcaApplication.appConfig().vehicleInfoUrl

          // String.format uses the default locale. The cached JSON read for this URL has a DSADF
          // placeholder swapped for client.storage.storedValue() before parsing, and JSONObject
          // throws JSONException if the result is not valid JSON.
          val formattedUrl = String.format(
              vehicleInfoUrl,
              split[5],
              split[7]
          )

          // Step 1: read existing cached config
          val cachedJson = readCachedUrl(
              RemoteApiClient.contextOf(client),
              DSADF.dsadg(
    "",
    ""
),
              formattedUrl
          )

          // Step 2: parse config JSON
          val jsonObject = JSONObject(
              cachedJson.replace(
                  DSADF.dsadg(
    "",
    ""
),
                  client.storage.storedValue().toString()
              )
          )

          // Step 3: update schedule only
          val configObject = jsonObject
              .getJSONObject(
                  DSADF.dsadg(
    "",
    ""
)
              )
              .put(
                  DSADF.dsadg(
    "",
    ""
),
                  JSONArray(
                      gson.toJson(request.request.schedules)
                  )
              )
          // getJSONObject returns the nested object itself, so the put above already changed
          // jsonObject; this put stores configObject under the given key.
          jsonObject.put(
              DSADF.dsadg(
    "",
    ""
),
              configObject
          )

          // Step 4: write the updated config
          writeCachedUrl(
              RemoteApiClient.contextOf(client),
              DSADF.dsadg(
    "",
    ""
),
              formattedUrl,
              jsonObject.toString().toByteArray()
          )

          // Post a vehicle info update event
          EventBus.getDefault().post(
              MqttChannelEvent(
                  MqttChannelType.VEHICLEINFO,
                  vin,
                  System.currentTimeMillis()
              )
          )

          // The schedule branch supplies its own DSADF key.
          DSADF.dsadg(
    "",
    ""
)
      }
      else {
          // Any other request type writes nothing to the cache and only supplies a default key.
          DSADF.dsadg(
    "",
    ""
)
      }

      // NotificationChannels gets the context and the chosen key; the instance is not kept. The
      // request is then cast to ApiCallback so that its listener can receive the parsed response.
      NotificationChannels(
          RemoteApiClient.contextOf(client),
          cacheKey
      )
    (request

      as
       ApiCallback<Any>
    ).apply {
      (listener

              as
    Response.Listener<Any>)
        .onResponse(gson.fromJson(responseJson, responseType))
    }
  }
}
