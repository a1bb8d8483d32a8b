package com.zaldetra.global.telrerio.activity

import app.banner.showBanner
import app.core.data.MapUtils.createInfoWindowBitmap
import app.core.data.MapUtils.drawDashedPolyline
import app.core.data.MapUtils.drawRadiusCircle
import app.core.data.getBoundaryWidth
import app.core.data.getDistanceInUserUnits
import app.core.shared.common.data.getMarkerIcon
import app.core.shared.common.data.getRadiusTooLargeMessage
import app.core.shared.common.data.getRadiusTooSmallMessage
import app.core.data.MapUtils.midpoint
import app.core.data.toLongitudeDegrees
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF
import kotlin.jvm.internal.Ref
import com.google.android.gms.maps.GoogleMap

class BoundaryMapRadiusDragListener(
    private val startPosition: Ref.ObjectRef<LatLng>,
    private val activity: BoundaryMapActivityV2,
    private val radiusMarker: Marker,
    private val movingMarker: Ref.ObjectRef<Marker?>,
    private val dragPositionRef: Ref.ObjectRef<LatLng>,
    private val lastPositionRef: Ref.ObjectRef<LatLng>
) : GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragStart(marker: Marker?) {

        if (marker?.tag == DSADF.dsadg("", "")) {

            startPosition.element = activity.centerMarkerOf()!!.position

            activity.centerMarkerOf()?.setIcon(
                getMarkerIcon(R.drawable.ic_active_circle_handle, activity)
            )

            radiusMarker.setIcon(
                getMarkerIcon(R.drawable.ic_inactive_radius_handle, activity)
            )

            val longitudeDelta = activity.latitudeDeltaOf(
                startPosition.element,
                marker!!.position
            )

            val longitudeOnLine =
                startPosition.element.latitude + longitudeDelta

            val longitudeOnLine2 =
                startPosition.element.longitude +
                toLongitudeDegrees(
                    activity.radiusMetersOf() / 1000,
                    startPosition.element.latitude
                )

            radiusMarker.position = LatLng(
                longitudeOnLine,
                longitudeOnLine2
            )

        } else if (marker?.tag == DSADF.dsadg("", "")) {

            radiusMarker
                .setIcon(getMarkerIcon(R.drawable.ic_active_radius_handle, activity))
        }


        activity.bottomSheetOf()
            .state = BottomSheetBehavior.STATE_HIDDEN

        activity.bindingOf()
            .toolbar
            .toolbarSave
            .gone()

        activity.setControlsVisibleOf(true)


    }

    override fun onMarkerDrag(marker: Marker?) {

        activity.boundaryLineOf()?.remove()
        movingMarker.element?.apply {
            remove()
            activity.markersOf().remove(this)
        }


        if (marker?.tag == DSADF.dsadg("", "")) {

            activity.resetCenterIconsOf()
            /** hvis det er cirklens midtpunkt som trækkes → ændr pin-position med samme offset */
            val dLat = activity.latitudeDeltaOf(
                startPosition.element,
                marker!!.position
            )
            val dLon =
                toLongitudeDegrees(
                    activity.radiusMetersOf() / 1000,
                    startPosition.element.latitude
                )

            radiusMarker.position =
                LatLng(
                    startPosition.element.latitude + dLat,
                    marker.position.longitude + dLon
                )

            // fjern/tegn selve cirklen igen
            activity.boundaryCircleOf()?.remove()
            activity.setBoundaryCircleOf(drawRadiusCircle(activity.googleMapOf(), activity.centerMarkerOf(), radiusMarker, activity, true))


        } else {

            activity.setRadiusMetersOf(
                getDistanceInUserUnits(
                    activity.centerMarkerOf()?.position,
                    marker!!.position
                )
            )

            dragPositionRef.element =
                midpoint(
                    activity.centerMarkerOf(),
                    radiusMarker
                )

            movingMarker.element = activity.googleMapOf()
                .addMarker(
                    MarkerOptions()
                        .position(dragPositionRef.element)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                createInfoWindowBitmap(
                                    activity.layoutInflater,
                                    activity.getScaleBarMeters()
                                )
                            )
                        )
                        .anchor(0.5f, 0.5f)
                )
            movingMarker.element?.let { activity.markersOf().add(it) }

            activity.setSliderProgressOf(Math.rint(activity.radiusMetersOf() / 1000 / activity.stepSizeOf()).toInt())

        }

        // lad den stiplede linje følge med pinnen
        activity.setBoundaryLineOf(
            drawDashedPolyline(
                activity.googleMapOf(),
                activity.centerMarkerOf(),
                radiusMarker,
                activity
            )
        )
    }


    override fun onMarkerDragEnd(marker: Marker?) {

        // 1. Ryd dragging-hjælpetingene
        activity.boundaryLineOf()?.remove()
        activity.boundaryCircleOf()?.remove()

        if (marker?.tag != DSADF.dsadg("", "")) { /// Radiuspilen trækkes

            if (activity.radiusMetersOf() < getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.ALERT,
                    getRadiusTooSmallMessage(),
                    null
                )

                lastPositionRef.element = LatLng(
                    activity.centerMarkerOf()?.position?.latitude ?: 0.0,
                    (activity.centerMarkerOf()?.position?.longitude ?: 0.0) +
                            toLongitudeDegrees(
                                getBoundaryWidth(DSADF.dsadg("", "")),
                                startPosition.element.latitude
                            )
                )

                radiusMarker.position = lastPositionRef.element

                activity.setRadiusMetersOf(
                    getBoundaryWidth(
                        DSADF.dsadg("", "")
                    ) * 1000
                )

            } else if (activity.radiusMetersOf() > getBoundaryWidth(DSADF.dsadg("", "")) * 1000) {
                showBanner(
                    activity.supportFragmentManager,
                    BannerType.ERROR,
                    getRadiusTooLargeMessage(),
                    null
                )

                lastPositionRef.element = LatLng(
                    activity.centerMarkerOf()?.position?.latitude ?: 0.0,
                    (activity.centerMarkerOf()?.position?.longitude ?: 0.0) +
                            toLongitudeDegrees(
                                getBoundaryWidth(DSADF.dsadg("", "")),
                                startPosition.element.latitude
                            )
                )

                radiusMarker.position = lastPositionRef.element

                activity.setRadiusMetersOf(
                    getBoundaryWidth(
                        DSADF.dsadg("", "")
                    ) * 1000
                )
            }
            // snap radiuspinnen til nærmeste trin mod øst
            radiusMarker.position = LatLng(
                activity.centerMarkerOf()?.position?.latitude ?: 0.0,
                (activity.centerMarkerOf()?.position?.longitude ?: 0.0) +
                        toLongitudeDegrees(
                            Math.rint(activity.radiusMetersOf() / 1000 / activity.stepSizeOf()).toInt() * activity.stepSizeOf(),
                            activity.centerMarkerOf()?.position?.latitude ?: 0.0
                        )
            )

            activity.onRadiusHandleDragged(marker!!.position)

        } else { /// hele cirklen trækkes
            activity.setCenterMarkerOf(marker)

            activity.setRadiusMetersOf(
                getDistanceInUserUnits(
                    activity.centerMarkerOf()?.position,
                    radiusMarker.position
                )
            )
        }

        //// Færdiggør pin og cirkel
        activity.centerMarkerOf()
            ?.setIcon(getMarkerIcon(R.drawable.ic_inactive_circle_handle, activity))
        radiusMarker.setIcon(getMarkerIcon(R.drawable.ic_inactive_radius_handle, activity))

        val snappedSteps = Math.rint(activity.radiusMetersOf() / 1000 / activity.stepSizeOf()).toInt()

        lastPositionRef.element = radiusMarker.position
        dragPositionRef.element =
            midpoint(activity.centerMarkerOf(),
                radiusMarker
            )

        movingMarker.element?.apply {
            remove()
            activity.markersOf().remove(this)
        }
        movingMarker.element = activity.googleMapOf()
            .addMarker(
                MarkerOptions()
                    .position(dragPositionRef.element)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            createInfoWindowBitmap(
                                activity.layoutInflater,
                                snappedSteps * activity.stepSizeOf() * 1000
                            )
                        )
                    )
                    .anchor(0.5f, 0.5f)
            )
        movingMarker.element?.let { activity.markersOf().add(it) }


        // 5. tegn stiplet linje og cirkel igen
        activity.setBoundaryLineOf(
            drawDashedPolyline(
                activity.googleMapOf(),
                activity.centerMarkerOf(),
                radiusMarker,
                activity
            )
        )


        activity.setBoundaryCircleOf(
            drawRadiusCircle(
                activity.googleMapOf(),
                activity.centerMarkerOf(),
                radiusMarker, activity
            )
        )

        activity.bindingOf()
            .toolbar
            .toolbarSave
            .show()

        activity.bottomSheetOf()
            .state = BottomSheetBehavior.STATE_EXPANDED

        activity.setControlsVisibleOf(false)
    }
}
