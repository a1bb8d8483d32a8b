package app.ui.base

import a.e.a.g.BaseMvpActivity
import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import app.banner.showNotificationBanner
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.Selectable
import app.core.data.buildNotificationDataDefault
import app.data.repository.ApiResult2
import app.demo.bridge.AppDemoHandlerImpl
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.util.isNotBlank
import app.vehicle.info.BottomSheetHost
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.model.sendandgo.AddressSDV
import com.zaldetra.global.telrerio.model.sendandgo.LocationSDV
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObjectList
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObjectMap
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoSearchType
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.google.gson.Gson
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.xtn.seapsdk.DSADF

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient?>(), Selectable, Host, ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {
    var adEnabled: Boolean = false
    var currentKey: String? = null
    var currentFragment: Fragment? = null
    lateinit var api: Lazy<*>
    lateinit var featureToggle: Lazy<*>
    lateinit var analytics: Lazy<*>
    lateinit var eventNameMapper: Lazy<*>
    lateinit var connectivityChecker: AppDemoHandlerImpl
    lateinit var preferences: SharedPreferences
    lateinit var userPrefs: SharedPreferences
    var bannerShown: Boolean = false

    fun reportFragmentState(isStopped: Boolean) {
        if (!cache!!.isEmpty()) {
            cache.clear()
        }
        cache.put(DSADF.dsadg("", ""), if (isStopped) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
        cache.put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        AnalyticsTracker.trackAction(
            this,
            currentFragment, DSADF.dsadg("", ""), cache
        )
    }

    fun loadSendAndGoMap(key: String): SendAndGoObjectMap {
        var storeMap = SendAndGoObjectMap()

        val storeMapJson = preferences.getString(key, DSADF.dsadg("", ""))

        if (storeMapJson != null && storeMapJson != DSADF.dsadg("", "") && storeMapJson != DSADF.dsadg("", "")) {
            storeMap = Gson().fromJson(storeMapJson, SendAndGoObjectMap::class.java)
        }

        return storeMap
    }

    fun loadSendAndGoList(key: String, vin: String): SendAndGoObjectList {
        val storeMap = loadSendAndGoMap(key)

        if (storeMap.size > 0 && storeMap[vin] != null) {
            return storeMap[vin]!!
        } else {
            return SendAndGoObjectList()
        }
    }

    fun addSendAndGoObject(sendAndGoObject: SendAndGoObject): Boolean {
        val key: String

        if (sendAndGoObject.type === SendAndGoType.FAVOURITES) {
            key = DSADF.dsadg("", "")
        } else if (sendAndGoObject.type === SendAndGoType.HISTORIES) {
            key = DSADF.dsadg("", "")
        } else {
            key = DSADF.dsadg("", "")
        }

        val storeList = loadSendAndGoList(key, sendAndGoObject.vin)

        // A full list rejects new favourites; history drops its last entry instead
        if (storeList.size == 20) {
            if (sendAndGoObject.type === SendAndGoType.FAVOURITES) {
                showNotificationBanner(
                    this.getSupportFragmentManager(),
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
                return false
            } else if (sendAndGoObject.type === SendAndGoType.HISTORIES) {
                if (!removeSendAndGoObject(sendAndGoObject, false)) {
                    val sendAndGoObjectToRemove = storeList[19]
                    removeSendAndGoObject(sendAndGoObjectToRemove, true)
                }
                saveSendAndGoObject(key, sendAndGoObject)

                return true
            } else {
                return false
            }
        } else {
            removeSendAndGoObject(sendAndGoObject, false)
            saveSendAndGoObject(key, sendAndGoObject)

            return true
        }
    }

    fun saveSendAndGoObject(key: String, sendAndGoObject: SendAndGoObject) {
        var storeList: SendAndGoObjectList? = null
        val storeMap = loadSendAndGoMap(key)

        if (storeMap[sendAndGoObject.vin] != null) {
            storeList = storeMap[sendAndGoObject.vin]
            storeList!!.add(0, sendAndGoObject)
        } else {
            storeList = SendAndGoObjectList()
            storeList.add(sendAndGoObject)
            storeMap.put(sendAndGoObject.vin, storeList)
        }

        val editor = preferences.edit()
        editor.putString(key, Gson().toJson(storeMap))
        editor.apply()
    }

    fun removeSendAndGoObject(sendAndGoObject: SendAndGoObject, fromUniqueId: Boolean): Boolean {
        val key: String

        if (sendAndGoObject.type === SendAndGoType.FAVOURITES) {
            key = DSADF.dsadg("", "")
        } else if (sendAndGoObject.type === SendAndGoType.HISTORIES) {
            key = DSADF.dsadg("", "")
        } else {
            key = DSADF.dsadg("", "")
        }

        var isItemDeleted = true
        val storeMap = loadSendAndGoMap(key)
        val storeList = storeMap[sendAndGoObject.vin]

        var sendAndGoObjectComparison: SendAndGoObject?

        if (fromUniqueId && storeList!!.contains(sendAndGoObject)) {
            storeList.remove(sendAndGoObject)
        } else if (storeList != null) {
            isItemDeleted = false
            for (sendAndGoObjectStored in storeList) {
                sendAndGoObjectComparison = sendAndGoObjectStored

                if ((isNotBlank(sendAndGoObjectComparison!!.poiName) && isNotBlank(
                        sendAndGoObject.poiName
                    ) && sendAndGoObjectComparison.poiName == sendAndGoObject.poiName) ||
                    (isNotBlank(sendAndGoObjectComparison.poiAddress) && isNotBlank(
                        sendAndGoObject.poiAddress
                    ) && sendAndGoObjectComparison.poiAddress == sendAndGoObject.poiAddress) ||
                    (isNotBlank(sendAndGoObjectComparison.placeId) && isNotBlank(
                        sendAndGoObject.placeId
                    ) && sendAndGoObjectComparison.placeId == sendAndGoObject.placeId)
                ) {
                    storeList.remove(sendAndGoObjectComparison)
                    isItemDeleted = true
                    break
                }
            }
        } else {
            isItemDeleted = false
        }

        val editor = preferences.edit()
        editor.putString(key, Gson().toJson(storeMap))
        editor.apply()

        return isItemDeleted
    }

    fun findFavoriteByPlaceId(placeId: String): SendAndGoObject? {
        val sendAndGoObjectListFavorites = loadSendAndGoList(
            DSADF.dsadg("", ""), cacheManager.vehicle!!.vin
        )

        for (sendAndGoObjectFavorite in sendAndGoObjectListFavorites) {
            if (sendAndGoObjectFavorite.placeId == placeId) {
                return sendAndGoObjectFavorite
            }
        }

        return null
    }

    fun findFavoriteByNameOrAddress(poiName: String?, poiAddress: String?): SendAndGoObject? {
        val storeList = loadSendAndGoList(
            DSADF.dsadg("", ""), cacheManager.vehicle!!.vin
        )

        for (sendAndGoObjectFavorite in storeList) {
            if ((isNotBlank(sendAndGoObjectFavorite.poiName) && isNotBlank(poiName) && sendAndGoObjectFavorite.poiName == poiName) ||
                (isNotBlank(sendAndGoObjectFavorite.poiAddress) && isNotBlank(poiAddress) && sendAndGoObjectFavorite.poiAddress == poiAddress)
            ) {
                return sendAndGoObjectFavorite
            }
        }

        return null
    }

    fun navigateToDestination(
        name: String,
        address: String?,
        locationId: String?,
        vehicleId: String?,
        latLng: LatLng?,
        addToRecent: Boolean,
        provider: PoiInfoProvider?,
        distance: PlaceResultDistance?,
        chargeStation: ChargeStationLocatorModel.ChargeStation? = null,
        jeepTrail: AlvoToLocatorModel.JeepTrail? = null
    ) {
        startPrimaryLoader()
        SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))

        if (addToRecent) {
            val sendAndGoObject = SendAndGoObject(
                cacheManager.vehicle!!.vin,
                System.currentTimeMillis(),
                SendAndGoType.HISTORIES,
                SendAndGoSearchType.ITEM,
                name,
                address,
                latLng,
                locationId,
                vehicleId,
                distance,
                provider,
                chargeStation,
                jeepTrail
            )
            addSendAndGoObject(sendAndGoObject)
        }

        // Google provider: load the place details first
        if (provider === PoiInfoProvider.GOOGLE_MAPS) {
            userViewModel.loadPlaceDetails(locationId ?: DSADF.dsadg("", ""))
            userViewModel.placeDetailsLiveData.observe(
                this,
                Observer { result -> handleGoogleDetails(this, vehicleId, result) })
            return
        }

        // Fallback: send from local data
        val poiName = if (name == "") null else name
        val lat = latLng!!.lat
        val lng = latLng.lng

        val latitude = lat
        val longitude = lng
        val builder = AddressSDV(address)
        val externalPoiDataProvider =
            if (vehicleId == null || vehicleId.isBlank()) null else vehicleId
        val sdv = LocationSDV(
            latitude,
            longitude,
            null,
            builder,
            locationId,
            poiName,
            null,
            externalPoiDataProvider
        )

        mvpPresenter!!.sendLocationDestination(cacheManager.userId, cacheManager.vehicle!!.vin, sdv,
            if (provider === PoiInfoProvider.F2M) PoiInfoProvider.CUSTOM_ADDRESS else provider,
            { response -> onFallbackSent(this, response) },
            { error -> onFallbackError(this, error) })
    }

    companion object {
        const val REQUEST_CODE: Int = 100001

        fun handleGoogleDetails(activity: BaseActivity, vehicleId: String?, result: ApiResult2<*>?) {
            if (result?.status == ApiResult2.Status.SUCCESS) {
                activity.mvpPresenter!!.sendPlaceDestination(
                    activity.cacheManager.userId, activity.cacheManager.vehicle!!.vin,
                    result!!.data as PlaceDetails, vehicleId, PoiInfoProvider.CUSTOM_ADDRESS,
                    { response -> onDestinationSent(activity, response) },
                    { error -> onDestinationError(activity, error) }
                )
                activity.userViewModel.placeDetailsLiveData.removeObservers(activity)
            } else if (result?.status == ApiResult2.Status.ERROR) {
                activity.runOnUiThread { Companion.showNoRouteError(activity) }
                val instance = FcaApplication.instance
                instance.repository.addNotification(
                    buildNotificationDataDefault(
                        DSADF.dsadg("", ""),
                        instance.settings.vehicle!!.vin, DSADF.dsadg("", ""), null
                    )
                )
                activity.userViewModel.placeDetailsLiveData.removeObservers(activity)
            }
        }

        fun onDestinationSent(
            activity: BaseActivity,
            value: VehicleDestinationResponse?
        ) {
            activity.runOnUiThread { Companion.showSendSuccess(activity) }
        }

        fun showSendSuccess(activity: BaseActivity) {
            activity.stopPrimaryLoader()
            showNotificationBanner(
                activity.supportFragmentManager,
                BannerType.SUCCESS,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
            FcaApplication.instance.dataModule.destinationManager.refresh()
        }

        fun onDestinationError(activity: BaseActivity, error: VolleyError?) {
            activity.runOnUiThread { Companion.showSendError(activity) }
            val repo = FcaApplication.instance
            repo.repository.addNotification(
                buildNotificationDataDefault(
                    DSADF.dsadg("", ""),
                    repo.settings.vehicle!!.vin, DSADF.dsadg("", ""), null
                )
            )
        }

        fun showSendError(activity: BaseActivity) {
            activity.stopPrimaryLoader()
            showNotificationBanner(
                activity.supportFragmentManager,
                BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        }

        fun showNoRouteError(activity: BaseActivity) {
            activity.stopPrimaryLoader()
            showNotificationBanner(
                activity.supportFragmentManager,
                BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
        }

        fun onFallbackSent(
            activity: BaseActivity,
            value: VehicleDestinationResponse?
        ) {
            activity.runOnUiThread { Companion.showFallbackSuccess(activity) }
        }

        fun showFallbackSuccess(activity: BaseActivity) {
            activity.stopPrimaryLoader()
            showNotificationBanner(
                activity.supportFragmentManager, BannerType.SUCCESS,
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
            FcaApplication.instance.dataModule.destinationManager.refresh()
        }

        fun onFallbackError(activity: BaseActivity, error: VolleyError?) {
            activity.runOnUiThread { activity.showLoadError(activity) }
            val repo = FcaApplication.instance
            repo.repository.addNotification(
                buildNotificationDataDefault(
                    DSADF.dsadg("", ""),
                    repo.settings.vehicle!!.vin, DSADF.dsadg("", ""), null
                )
            )
        }
    }
}
