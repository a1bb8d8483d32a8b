package com.zaldetra.global.telrerio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportSubsetListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripTagListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripThumbnailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentUnitSettingBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardNoVehiclesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardStolenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardVehicleheaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemoveReasonBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemovedSuccessfullyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehiclesDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeForgotMenuBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeStatusV1BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentWebviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.InfoWindowTripReportBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemDataSharingPreferencesBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemDynamicMapListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEco2CoachingItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemMelleDorItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEcoTripsAssessmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemAlvoToAppsBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemPlugTypeBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemShopServiceHoursBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemSunsetAppListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemTermsAndConditionsListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemTripReportEcoDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.AlvoToItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.LayoutServiceStatusWorkOrderItemDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.LocalizedNoteViewBoxBindingImpl;
import com.zaldetra.global.telrerio.databinding.ManageSubscriptionsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.MarketplacePartnerInfoScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialSearchBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialSpinnerBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialTextinputBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationProfilesCreateFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationProfilesFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationSettingsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesSmoothTrackCardViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesTripItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesTripLastItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.PinActivityLoadingBindingImpl;
import com.zaldetra.global.telrerio.databinding.PreferredDealerInfoViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteOperationPlaceholderViewItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteOperationV2ItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteStartSettingsItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteStatusChildViewBindingImpl;

/**
 * Turns an internal layout id, plus the tag on the inflated root view, into the generated binding
 * class for that layout. For each id from 201 to 250 there are three outcomes: a new binding when
 * the tag matches, an exception when it does not, or null when the id is outside that range.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    // Maps internal layout ids 201 to 250 to their generated bindings, checking the view's layout tag.
    public final ViewDataBinding internalGetViewDataBinding4(DataBindingComponent component, View view, int internalId,
            Object tag) {
        // Every case either returns or throws, so no break statements are needed and no case can
        // fall through into the next one. An id below 201 or above 250 matches no case and reaches
        // the null return at the end.
        switch (internalId) {
        // For example, id 201 with tag "layout/fragment_trip_report_map_layers_0" builds a new
        // FragmentTripReportMapLayersBindingImpl from the given component and view. The same id
        // with any other tag, including null or another layout's tag, throws instead. A fresh
        // binding is constructed on every call, and none is cached or reused.
        case 201: {
          // Calling equals on the string literal rather than on tag means a null tag fails the
          // check and reaches the throw below, instead of raising a NullPointerException. The
          // match is exact and case-sensitive over the whole string, including the layout/ prefix
          // and the _0 suffix. Every later case uses the same check.
          if ("layout/fragment_trip_report_map_layers_0".equals(tag)) {
            return new FragmentTripReportMapLayersBindingImpl(component, view);
          }
          // A mismatched tag means the view was not inflated from the layout this id names. The
          // message includes the received tag so the two can be compared. This is the only failure
          // mode for an id in range, and such an id never yields null.
          throw new IllegalArgumentException("The tag for fragment_trip_report_map_layers is invalid. Received: " + tag);
        }
        case 202: {
          if ("layout/fragment_trip_report_subset_list_0".equals(tag)) {
            return new FragmentTripReportSubsetListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_subset_list is invalid. Received: " + tag);
        }
        case 203: {
          if ("layout/fragment_trip_tag_list_0".equals(tag)) {
            return new FragmentTripTagListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_tag_list is invalid. Received: " + tag);
        }
        case 204: {
          if ("layout/fragment_trip_thumbnail_0".equals(tag)) {
            return new FragmentTripThumbnailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_thumbnail is invalid. Received: " + tag);
        }
        case 205: {
          if ("layout/fragment_unit_setting_0".equals(tag)) {
            return new FragmentUnitSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unit_setting is invalid. Received: " + tag);
        }
        // Ids 206 to 209 all share the fragment_v2_dashboard prefix. Because equals compares the
        // whole string, a prefix match is not enough. For example,
        // "layout/fragment_v2_dashboard_stolen_0" is accepted only under id 208, and passing it
        // with id 206 throws.
        case 206: {
          if ("layout/fragment_v2_dashboard_0".equals(tag)) {
            return new FragmentV2DashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_dashboard is invalid. Received: " + tag);
        }
        case 207: {
          if ("layout/fragment_v2_dashboard_no_vehicles_0".equals(tag)) {
            return new FragmentV2DashboardNoVehiclesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_dashboard_no_vehicles is invalid. Received: " + tag);
        }
        case 208: {
          if ("layout/fragment_v2_dashboard_stolen_0".equals(tag)) {
            return new FragmentV2DashboardStolenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_dashboard_stolen is invalid. Received: " + tag);
        }
        case 209: {
          if ("layout/fragment_v2_dashboard_vehicleheader_0".equals(tag)) {
            return new FragmentV2DashboardVehicleheaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_dashboard_vehicleheader is invalid. Received: " + tag);
        }
        case 210: {
          if ("layout/fragment_vehicle_info_0".equals(tag)) {
            return new FragmentVehicleInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vehicle_info is invalid. Received: " + tag);
        }
        case 211: {
          if ("layout/fragment_vehicle_remove_reason_0".equals(tag)) {
            return new FragmentVehicleRemoveReasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vehicle_remove_reason is invalid. Received: " + tag);
        }
        case 212: {
          if ("layout/fragment_vehicle_removed_successfully_0".equals(tag)) {
            return new FragmentVehicleRemovedSuccessfullyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vehicle_removed_successfully is invalid. Received: " + tag);
        }
        case 213: {
          if ("layout/fragment_vehicles_detail_0".equals(tag)) {
            return new FragmentVehiclesDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vehicles_detail is invalid. Received: " + tag);
        }
        case 214: {
          if ("layout/fragment_voice_code_forgot_menu_0".equals(tag)) {
            return new FragmentVoiceCodeForgotMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voice_code_forgot_menu is invalid. Received: " + tag);
        }
        case 215: {
          if ("layout/fragment_voice_code_status_v1_0".equals(tag)) {
            return new FragmentVoiceCodeStatusV1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voice_code_status_v1 is invalid. Received: " + tag);
        }
        case 216: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case 217: {
          if ("layout/info_window_trip_report_0".equals(tag)) {
            return new InfoWindowTripReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for info_window_trip_report is invalid. Received: " + tag);
        }
        case 218: {
          if ("layout/item_data_sharing_preferences_0".equals(tag)) {
            return new ItemDataSharingPreferencesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_data_sharing_preferences is invalid. Received: " + tag);
        }
        case 219: {
          if ("layout/item_dynamic_map_list_0".equals(tag)) {
            return new ItemDynamicMapListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dynamic_map_list is invalid. Received: " + tag);
        }
        // Ids 220 and 221 have names that differ only by the digit in eco2. Each case checks its
        // own full tag. So id 220 with the item_eco_coaching_item tag throws rather than building
        // ItemEco2CoachingItemBindingImpl, and the reverse holds for 221.
        case 220: {
          if ("layout/item_eco2_coaching_item_0".equals(tag)) {
            return new ItemEco2CoachingItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_eco2_coaching_item is invalid. Received: " + tag);
        }
        case 221: {
          if ("layout/item_eco_coaching_item_0".equals(tag)) {
            return new ItemMelleDorItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_eco_coaching_item is invalid. Received: " + tag);
        }
        case 222: {
          if ("layout/item_eco_tips_0".equals(tag)) {
            return new ItemEcoTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_eco_tips is invalid. Received: " + tag);
        }
        case 223: {
          if ("layout/item_eco_trips_assessment_0".equals(tag)) {
            return new ItemEcoTripsAssessmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_eco_trips_assessment is invalid. Received: " + tag);
        }
        case 224: {
          if ("layout/item_jeep_trails_apps_0".equals(tag)) {
            return new ItemAlvoToAppsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_jeep_trails_apps is invalid. Received: " + tag);
        }
        case 225: {
          if ("layout/item_plug_type_0".equals(tag)) {
            return new ItemPlugTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_plug_type is invalid. Received: " + tag);
        }
        case 226: {
          if ("layout/item_shop_service_hours_0".equals(tag)) {
            return new ItemShopServiceHoursBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shop_service_hours is invalid. Received: " + tag);
        }
        case 227: {
          if ("layout/item_sunset_app_list_0".equals(tag)) {
            return new ItemSunsetAppListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sunset_app_list is invalid. Received: " + tag);
        }
        case 228: {
          if ("layout/item_terms_and_conditions_list_0".equals(tag)) {
            return new ItemTermsAndConditionsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_terms_and_conditions_list is invalid. Received: " + tag);
        }
        case 229: {
          if ("layout/item_trip_report_eco_data_0".equals(tag)) {
            return new ItemTripReportEcoDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_report_eco_data is invalid. Received: " + tag);
        }
        case 230: {
          if ("layout/jeep_trails_item_view_0".equals(tag)) {
            return new AlvoToItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for jeep_trails_item_view is invalid. Received: " + tag);
        }
        case 231: {
          if ("layout/layout_service_status_work_order_item_details_0".equals(tag)) {
            return new LayoutServiceStatusWorkOrderItemDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_service_status_work_order_item_details is invalid. Received: " + tag);
        }
        case 232: {
          if ("layout/localized_note_view_box_0".equals(tag)) {
            return new LocalizedNoteViewBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for localized_note_view_box is invalid. Received: " + tag);
        }
        case 233: {
          if ("layout/manage_subscriptions_fragment_0".equals(tag)) {
            return new ManageSubscriptionsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manage_subscriptions_fragment is invalid. Received: " + tag);
        }
        case 234: {
          if ("layout/marketplace_partner_info_screen_0".equals(tag)) {
            return new MarketplacePartnerInfoScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for marketplace_partner_info_screen is invalid. Received: " + tag);
        }
        case 235: {
          if ("layout/material_search_0".equals(tag)) {
            return new MaterialSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for material_search is invalid. Received: " + tag);
        }
        case 236: {
          if ("layout/material_spinner_0".equals(tag)) {
            return new MaterialSpinnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for material_spinner is invalid. Received: " + tag);
        }
        case 237: {
          if ("layout/material_textinput_0".equals(tag)) {
            return new MaterialTextinputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for material_textinput is invalid. Received: " + tag);
        }
        case 238: {
          if ("layout/notification_profiles_create_fragment_0".equals(tag)) {
            return new NotificationProfilesCreateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_profiles_create_fragment is invalid. Received: " + tag);
        }
        case 239: {
          if ("layout/notification_profiles_fragment_0".equals(tag)) {
            return new NotificationProfilesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_profiles_fragment is invalid. Received: " + tag);
        }
        case 240: {
          if ("layout/notification_settings_fragment_0".equals(tag)) {
            return new NotificationSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_settings_fragment is invalid. Received: " + tag);
        }
        case 241: {
          if ("layout/off_road_pages_details_0".equals(tag)) {
            return new OffRoadPagesDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for off_road_pages_details is invalid. Received: " + tag);
        }
        case 242: {
          if ("layout/off_road_pages_smooth_track_card_view_0".equals(tag)) {
            return new OffRoadPagesSmoothTrackCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for off_road_pages_smooth_track_card_view is invalid. Received: " + tag);
        }
        case 243: {
          if ("layout/off_road_pages_trip_item_view_0".equals(tag)) {
            return new OffRoadPagesTripItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for off_road_pages_trip_item_view is invalid. Received: " + tag);
        }
        // Ids 243 and 244 differ only by "last" in the layout name. The exact tag check keeps each
        // view bound to its own class.
        case 244: {
          if ("layout/off_road_pages_trip_last_item_view_0".equals(tag)) {
            return new OffRoadPagesTripLastItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for off_road_pages_trip_last_item_view is invalid. Received: " + tag);
        }
        case 245: {
          if ("layout/pin_activity_loading_0".equals(tag)) {
            return new PinActivityLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pin_activity_loading is invalid. Received: " + tag);
        }
        case 246: {
          if ("layout/preferred_dealer_info_view_0".equals(tag)) {
            return new PreferredDealerInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preferred_dealer_info_view is invalid. Received: " + tag);
        }
        case 247: {
          if ("layout/remote_operation_placeholder_view_item_0".equals(tag)) {
            return new RemoteOperationPlaceholderViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for remote_operation_placeholder_view_item is invalid. Received: " + tag);
        }
        // Ids 247 and 248 are both remote-operation row layouts. A given view is accepted by only
        // one of them, and the tag decides which.
        case 248: {
          if ("layout/remote_operation_v2_item_view_0".equals(tag)) {
            return new RemoteOperationV2ItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for remote_operation_v2_item_view is invalid. Received: " + tag);
        }
        case 249: {
          if ("layout/remote_start_settings_item_view_0".equals(tag)) {
            return new RemoteStartSettingsItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for remote_start_settings_item_view is invalid. Received: " + tag);
        }
        // Ids in this method follow the layout names in alphabetical order, from
        // fragment_trip_report_map_layers at 201 to remote_status_child_view at 250, the highest
        // id handled here. The id passed in must be paired with the layout whose tag the view
        // carries. If ids and tags get out of step, the call throws here rather than silently
        // building the wrong binding.
        case 250: {
          if ("layout/remote_status_child_view_0".equals(tag)) {
            return new RemoteStatusChildViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for remote_status_child_view is invalid. Received: " + tag);
        }
        }
        // Reached only for ids outside 201 to 250. A null result here means the id is not handled
        // by this method. That is distinct from the IllegalArgumentException thrown for a handled
        // id whose view carries the wrong tag.
        return null;
    }

}
