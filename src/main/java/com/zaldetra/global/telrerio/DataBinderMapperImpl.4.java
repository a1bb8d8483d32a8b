package com.zaldetra.global.telrerio;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardSpsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardTripReportBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingHtmlBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingPreferencesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDigitalKeyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDkDeleteKeyAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDriverAlertsDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLayersOptionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLocationsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMelleDor2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEditReviewsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEmergencyContactUpdateBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnableFingerprintBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollTopolinoSucessBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuCodeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuErrorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentForgotPasswordBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGarageV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGenericDialogBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGreatNewsMessageSocialBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAlvoToOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriLastEventBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriWeekBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKnowAndGoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLastmileDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLcfsConsentBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLegalHtmlContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapCarDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapPrivacyAlertBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapUserDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMyDealerDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentNftBrowserBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentNotificationInsightsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadAddWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadDeleteWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadIndividualTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadManageWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesAddEditWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailAlltimePerfBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailMiddleTripBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailTrailDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailTrailPerfBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesEditTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesIndividualTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesListV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesMapV2BindingImpl;

/**
 * Maps a layout's internal id, plus the tag on the view's root, to the concrete ViewDataBinding
 * for that layout. This class covers ids 101 through 150 only. Each id is one fragment layout, and
 * the ids follow the layout names in alphabetical order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Builds a binding for view. internalId picks the layout, and tag has to be exactly "layout/" +
   * layout name + "_0" for that layout. Every successful call constructs a new binding and nothing
   * is cached. There are two failure outcomes. An id outside 101..150 returns null, and a known id
   * with the wrong tag throws IllegalArgumentException. So null means "not handled here" and the
   * caller may look elsewhere. An exception means the view was not inflated from the layout its id
   * claims.
   */
  public final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Every case block either returns or throws. No case falls through to the next one, and none
    // reaches the final return.
    switch (internalId) {
          case 101: {
            // equals is called on the literal, not on tag. A null tag or a non-String tag
            // therefore fails the match and reaches the exception, instead of causing a
            // NullPointerException or ClassCastException. The comparison is exact and
            // case-sensitive. "layout/fragment_dashboard_sps" without the "_0" is rejected, and so
            // is "LAYOUT/fragment_dashboard_sps_0".
            if ("layout/fragment_dashboard_sps_0".equals(tag)) {
              // component and view go to the binding constructor exactly as received; this method
              // neither checks nor replaces either one.
              return new FragmentDashboardSpsBindingImpl(component, view);
            }
            // The tag is appended by string concatenation. A null tag shows as "Received: null",
            // and any other object shows its toString(). The layout name in the message is fixed
            // text for this case, so the message tells you which layout was expected as well as
            // what the view actually carried.
            throw new IllegalArgumentException("The tag for fragment_dashboard_sps is invalid. Received: " + tag);
          }
          case 102: {
            if ("layout/fragment_dashboard_trip_report_0".equals(tag)) {
              return new FragmentDashboardTripReportBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_dashboard_trip_report is invalid. Received: " + tag);
          }
          case 103: {
            if ("layout/fragment_data_sharing_html_0".equals(tag)) {
              return new FragmentDataSharingHtmlBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_data_sharing_html is invalid. Received: " + tag);
          }
          case 104: {
            if ("layout/fragment_data_sharing_preferences_0".equals(tag)) {
              return new FragmentDataSharingPreferencesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_data_sharing_preferences is invalid. Received: " + tag);
          }
          case 105: {
            if ("layout/fragment_digital_key_0".equals(tag)) {
              return new FragmentDigitalKeyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_digital_key is invalid. Received: " + tag);
          }
          case 106: {
            if ("layout/fragment_dk_delete_key_authorization_0".equals(tag)) {
              return new FragmentDkDeleteKeyAuthorizationBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_dk_delete_key_authorization is invalid. Received: " + tag);
          }
          case 107: {
            if ("layout/fragment_driver_alerts_detail_0".equals(tag)) {
              return new FragmentDriverAlertsDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_driver_alerts_detail is invalid. Received: " + tag);
          }
          case 108: {
            if ("layout/fragment_dynamic_range_map_layers_0".equals(tag)) {
              return new FragmentDynamicRangeMapLayersBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_layers is invalid. Received: " + tag);
          }
          case 109: {
            if ("layout/fragment_dynamic_range_map_layers_options_0".equals(tag)) {
              return new FragmentDynamicRangeMapLayersOptionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_layers_options is invalid. Received: " + tag);
          }
          case 110: {
            if ("layout/fragment_dynamic_range_map_locations_0".equals(tag)) {
              return new FragmentDynamicRangeMapLocationsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_locations is invalid. Received: " + tag);
          }
          // The "_2" is part of the layout name, so the expected tag is
          // "layout/fragment_eco_coaching_2_0". Only the final "_0" is the suffix added to every
          // name.
          case 111: {
            if ("layout/fragment_eco_coaching_2_0".equals(tag)) {
              return new FragmentMelleDor2BindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_eco_coaching_2 is invalid. Received: " + tag);
          }
          case 112: {
            if ("layout/fragment_edit_reviews_0".equals(tag)) {
              return new FragmentEditReviewsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_edit_reviews is invalid. Received: " + tag);
          }
          case 113: {
            if ("layout/fragment_emergency_contact_update_0".equals(tag)) {
              return new FragmentEmergencyContactUpdateBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_emergency_contact_update is invalid. Received: " + tag);
          }
          case 114: {
            if ("layout/fragment_enable_fingerprint_0".equals(tag)) {
              return new FragmentEnableFingerprintBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_enable_fingerprint is invalid. Received: " + tag);
          }
          case 115: {
            if ("layout/fragment_enroll_topolino_sucess_0".equals(tag)) {
              return new FragmentEnrollTopolinoSucessBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_enroll_topolino_sucess is invalid. Received: " + tag);
          }
          case 116: {
            if ("layout/fragment_enrollment_sms_hu_code_0".equals(tag)) {
              return new FragmentEnrollmentSmsHuCodeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_enrollment_sms_hu_code is invalid. Received: " + tag);
          }
          case 117: {
            if ("layout/fragment_enrollment_sms_hu_error_0".equals(tag)) {
              return new FragmentEnrollmentSmsHuErrorBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_enrollment_sms_hu_error is invalid. Received: " + tag);
          }
          case 118: {
            if ("layout/fragment_forgot_password_0".equals(tag)) {
              return new FragmentForgotPasswordBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
          }
          // Same rule as above: "_v2" belongs to the name, so the tag ends in "_v2_0" and not just
          // "_0".
          case 119: {
            if ("layout/fragment_garage_v2_0".equals(tag)) {
              return new FragmentGarageV2BindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_garage_v2 is invalid. Received: " + tag);
          }
          case 120: {
            if ("layout/fragment_generic_dialog_0".equals(tag)) {
              return new FragmentGenericDialogBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_generic_dialog is invalid. Received: " + tag);
          }
          case 121: {
            if ("layout/fragment_great_news_message_social_0".equals(tag)) {
              return new FragmentGreatNewsMessageSocialBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_great_news_message_social is invalid. Received: " + tag);
          }
          case 122: {
            if ("layout/fragment_jeep_trails_overview_0".equals(tag)) {
              return new FragmentAlvoToOverviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_jeep_trails_overview is invalid. Received: " + tag);
          }
          case 123: {
            if ("layout/fragment_kiri_0".equals(tag)) {
              return new FragmentKiriBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_kiri is invalid. Received: " + tag);
          }
          case 124: {
            if ("layout/fragment_kiri_last_event_0".equals(tag)) {
              return new FragmentKiriLastEventBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_kiri_last_event is invalid. Received: " + tag);
          }
          case 125: {
            if ("layout/fragment_kiri_main_0".equals(tag)) {
              return new FragmentKiriMainBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_kiri_main is invalid. Received: " + tag);
          }
          case 126: {
            if ("layout/fragment_kiri_week_0".equals(tag)) {
              return new FragmentKiriWeekBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_kiri_week is invalid. Received: " + tag);
          }
          case 127: {
            if ("layout/fragment_know_and_go_0".equals(tag)) {
              return new FragmentKnowAndGoBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_know_and_go is invalid. Received: " + tag);
          }
          case 128: {
            if ("layout/fragment_lastmile_detail_0".equals(tag)) {
              return new FragmentLastmileDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_lastmile_detail is invalid. Received: " + tag);
          }
          case 129: {
            if ("layout/fragment_lcfs_consent_0".equals(tag)) {
              return new FragmentLcfsConsentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_lcfs_consent is invalid. Received: " + tag);
          }
          case 130: {
            if ("layout/fragment_legal_html_content_0".equals(tag)) {
              return new FragmentLegalHtmlContentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_legal_html_content is invalid. Received: " + tag);
          }
          case 131: {
            if ("layout/fragment_map_car_detail_0".equals(tag)) {
              return new FragmentMapCarDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_map_car_detail is invalid. Received: " + tag);
          }
          case 132: {
            if ("layout/fragment_map_layers_0".equals(tag)) {
              return new FragmentMapLayersBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_map_layers is invalid. Received: " + tag);
          }
          case 133: {
            if ("layout/fragment_map_privacy_alert_0".equals(tag)) {
              return new FragmentMapPrivacyAlertBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_map_privacy_alert is invalid. Received: " + tag);
          }
          case 134: {
            if ("layout/fragment_map_user_detail_0".equals(tag)) {
              return new FragmentMapUserDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_map_user_detail is invalid. Received: " + tag);
          }
          case 135: {
            if ("layout/fragment_my_dealer_detail_0".equals(tag)) {
              return new FragmentMyDealerDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_my_dealer_detail is invalid. Received: " + tag);
          }
          case 136: {
            if ("layout/fragment_nft_browser_0".equals(tag)) {
              return new FragmentNftBrowserBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_nft_browser is invalid. Received: " + tag);
          }
          case 137: {
            if ("layout/fragment_notification_insights_0".equals(tag)) {
              return new FragmentNotificationInsightsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_notification_insights is invalid. Received: " + tag);
          }
          case 138: {
            if ("layout/fragment_off_road_add_waypoint_0".equals(tag)) {
              return new FragmentOffRoadAddWaypointBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_add_waypoint is invalid. Received: " + tag);
          }
          case 139: {
            if ("layout/fragment_off_road_delete_waypoint_0".equals(tag)) {
              return new FragmentOffRoadDeleteWaypointBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_delete_waypoint is invalid. Received: " + tag);
          }
          // Two similar layouts sit next to each other here:
          // fragment_off_road_individual_trip_details (140) and
          // fragment_off_road_pages_individual_trip_details (148). Each id accepts only its own
          // tag. A view carrying the other tag throws even though the binding classes have nearly
          // the same name.
          case 140: {
            if ("layout/fragment_off_road_individual_trip_details_0".equals(tag)) {
              return new FragmentOffRoadIndividualTripDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_individual_trip_details is invalid. Received: " + tag);
          }
          case 141: {
            if ("layout/fragment_off_road_manage_waypoint_0".equals(tag)) {
              return new FragmentOffRoadManageWaypointBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_manage_waypoint is invalid. Received: " + tag);
          }
          case 142: {
            if ("layout/fragment_off_road_pages_add_edit_waypoint_0".equals(tag)) {
              return new FragmentOffRoadPagesAddEditWaypointBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_add_edit_waypoint is invalid. Received: " + tag);
          }
          case 143: {
            if ("layout/fragment_off_road_pages_detail_alltime_perf_0".equals(tag)) {
              return new FragmentOffRoadPagesDetailAlltimePerfBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_alltime_perf is invalid. Received: " + tag);
          }
          case 144: {
            if ("layout/fragment_off_road_pages_detail_middle_trip_0".equals(tag)) {
              return new FragmentOffRoadPagesDetailMiddleTripBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_middle_trip is invalid. Received: " + tag);
          }
          case 145: {
            if ("layout/fragment_off_road_pages_detail_trail_data_0".equals(tag)) {
              return new FragmentOffRoadPagesDetailTrailDataBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_trail_data is invalid. Received: " + tag);
          }
          case 146: {
            if ("layout/fragment_off_road_pages_detail_trail_perf_0".equals(tag)) {
              return new FragmentOffRoadPagesDetailTrailPerfBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_trail_perf is invalid. Received: " + tag);
          }
          case 147: {
            if ("layout/fragment_off_road_pages_edit_trip_details_0".equals(tag)) {
              return new FragmentOffRoadPagesEditTripDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_edit_trip_details is invalid. Received: " + tag);
          }
          case 148: {
            if ("layout/fragment_off_road_pages_individual_trip_details_0".equals(tag)) {
              return new FragmentOffRoadPagesIndividualTripDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_individual_trip_details is invalid. Received: " + tag);
          }
          case 149: {
            if ("layout/fragment_off_road_pages_list_v2_0".equals(tag)) {
              return new FragmentOffRoadPagesListV2BindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_list_v2 is invalid. Received: " + tag);
          }
          // Three things must stay in step in each case: the id, the tag literal, and the binding
          // class. If the tag is wrong, every valid view of that layout throws. If the class is
          // wrong, the view gets a binding meant for a different layout. Adding a layout here
          // means a new case with all three set together.
          case 150: {
            if ("layout/fragment_off_road_pages_map_v2_0".equals(tag)) {
              return new FragmentOffRoadPagesMapV2BindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_off_road_pages_map_v2 is invalid. Received: " + tag);
          }
      }
    // Reached only for an id with no case above, such as 100 or 151. The result is null and not an
    // exception, so the caller can tell "unknown id" apart from "known id, wrong tag".
    return null;
  }

}
