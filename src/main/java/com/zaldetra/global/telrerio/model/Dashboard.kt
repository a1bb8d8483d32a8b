/*
 * Lists the dashboard cards with their layouts and holds the user's card order. toReadObj merges a
 * stored order with the cards currently available. toStoreObj and getDefault make fresh copies of
 * the list, for saving or as a starting order.
 */
package com.zaldetra.global.telrerio.model

import androidx.annotation.LayoutRes
import com.fca.myconnect.fiat.R

/**
 * Each card maps to one layout resource.
 */
enum class DashboardCard(@LayoutRes val layoutId: Int) {
    Map(R.layout.dashboard_card_map),
    DriverAlerts(R.layout.dashboard_card_driver_alerts),
    MobilityServices(R.layout.dashboard_card_mobility_services),
    ChargeSchedule(R.layout.dashboard_card_charge_schedule),
    EventSchedule(R.layout.dashboard_card_event_schedule),
    Sps(R.layout.dashboard_card_sps),
    ServiceScheduler(R.layout.dashboard_card_service_scheduler),
    OffRoadPages(R.layout.dashboard_card_off_road_pages),
    XevoMarket(R.layout.dashboard_card_xevo_market),
    BrimenoSchedule(R.layout.dashboard_card_brimeno_schedule),
    TripReport(R.layout.dashboard_card_trip_report),
    NoSubscription(R.layout.dashboard_card_no_subscription),
    CalendarSync(R.layout.dashboard_card_calendar_sync),
    VentilationSchedule(R.layout.dashboard_card_ventilation_schedule),
    ;

    /** Localization key of the card's title: the card's name. */
    val title: String
        get() = name
}

data class DashboardOrganizerObj(
    val cards: List<DashboardCard> = emptyList(),
) {
    /**
     * Keeps the stored order for cards that are still available, drops the rest, then appends the
     * missing available cards in their given order. Example: stored [Sps, Map, TripReport] with
     * available [Map, Sps, CalendarSync] gives [Sps, Map, CalendarSync]. Any duplicates in the
     * stored list are kept.
     */
    fun toReadObj(available: List<DashboardCard> = DashboardCard.values().toList()): DashboardOrganizerObj {
        val ordered = cards.filter { it in available }
        return DashboardOrganizerObj(ordered + available.filter { it !in ordered })
    }

    fun toStoreObj(): DashboardOrganizerObj = DashboardOrganizerObj(cards.toList())

    companion object {
        // With no argument, every card is included in declaration order.
        fun getDefault(cards: List<DashboardCard> = DashboardCard.values().toList()): DashboardOrganizerObj =
            DashboardOrganizerObj(cards.toList())
    }
}
