package com.zaldetra.global.telrerio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.ActivityAbstractStandardBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityAccountProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityBoundaryMapV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCalendarSyncBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCallCenterDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCallNowAssistanceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityConnectedProfileAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCreditCardCaptureBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCslFilterBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDebugMenuBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDigitalKeyBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDkDeleteKeyAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityEnrollmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityLegalBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityMaterialBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityNotificationWebviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityPinBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityPinConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRecallBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteDiagnosticRequestConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteStatusV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityScheduleVentilationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySearchHistoryBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySecureDeliveryServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySendAndGoContactsListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySunSetExperienceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityTheftAlarmNotificationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleFinderMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoDescriptionBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVideosBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityWebViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.BottomSheetBaseBindingImpl;
import com.zaldetra.global.telrerio.databinding.BottomSheetDialogSpsVehicleSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.ButtonGenericBindingImpl;
import com.zaldetra.global.telrerio.databinding.CalendarPrimaryVehicleFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardActivationStatusBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardBatteryStateChargeBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardBevInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardDetailImageBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardDigitalKeyAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardEmergencyContactBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardFuelLevelBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardHeadunitBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardLegalAgreementBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardNicknameBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardNotificationProfilesBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardPhevInfoBindingImpl;

/**
 * Resolves a data binding implementation from a numeric layout id and the root view's tag. Each id
 * has exactly one accepted tag and one binding class, and the three must be kept in step. If they
 * drift apart, valid views throw, or a binding is built over a view of another layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps internal layout IDs 1 to 50 to their binding implementation after checking the view's layout tag.
  public final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // There is no default branch, so an id outside 1 to 50 skips every case and reaches the final
    // return. Ids 1 to 50 never get there, because each of their cases either returns a new
    // binding or throws.
    switch(internalId) {
      case 1: {
        // The literal is the receiver of equals, so a null tag compares as false and ends in the
        // IllegalArgumentException below rather than a NullPointerException. The match is exact
        // and case-sensitive: "layout/activity_abstract_standard_0" is accepted, while
        // "layout/activity_abstract_standard_1" or "Layout/activity_abstract_standard_0" is
        // rejected.
        if ("layout/activity_abstract_standard_0".equals(tag)) {
          // The binding is constructed only after the tag check passes. A binding is therefore
          // never created over a view whose tag names another layout.
          return new ActivityAbstractStandardBindingImpl(component, view);
        }
        // The message names the layout without the "layout/" prefix and the trailing "_0", then
        // appends the received tag. String concatenation turns a null tag into the text "null",
        // giving for example "The tag for activity_abstract_standard is invalid. Received: null".
        throw new IllegalArgumentException("The tag for activity_abstract_standard is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_account_profile_0".equals(tag)) {
          return new ActivityAccountProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_profile is invalid. Received: " + tag);
      }
      case 3: {
        // Here the layout name itself ends in "v2", so the accepted tag is
        // "activity_boundary_map_v2" followed by "_0". Only the final "_0" is the suffix shared by
        // every case.
        if ("layout/activity_boundary_map_v2_0".equals(tag)) {
          return new ActivityBoundaryMapV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_boundary_map_v2 is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/activity_calendar_sync_0".equals(tag)) {
          return new ActivityCalendarSyncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_calendar_sync is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/activity_call_center_detail_0".equals(tag)) {
          return new ActivityCallCenterDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_call_center_detail is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/activity_call_now_assistance_0".equals(tag)) {
          return new ActivityCallNowAssistanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_call_now_assistance is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/activity_connected_profile_account_0".equals(tag)) {
          return new ActivityConnectedProfileAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_connected_profile_account is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/activity_credit_card_capture_0".equals(tag)) {
          return new ActivityCreditCardCaptureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_credit_card_capture is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/activity_csl_filter_0".equals(tag)) {
          return new ActivityCslFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_csl_filter is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/activity_debug_menu_0".equals(tag)) {
          return new ActivityDebugMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_debug_menu is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/activity_digital_key_0".equals(tag)) {
          return new ActivityDigitalKeyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_digital_key is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/activity_dk_delete_key_authorization_0".equals(tag)) {
          return new ActivityDkDeleteKeyAuthorizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dk_delete_key_authorization is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/activity_enrollment_0".equals(tag)) {
          return new ActivityEnrollmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_enrollment is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/activity_legal_0".equals(tag)) {
          return new ActivityLegalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_legal is invalid. Received: " + tag);
      }
      case 15: {
        // The id picks the case before the tag is looked at. For example, id 15 with tag
        // "layout/activity_map_0" returns an ActivityMapBindingImpl. Id 15 with
        // "layout/activity_vehicle_finder_map_0" throws, even though that tag is accepted under id
        // 30.
        if ("layout/activity_map_0".equals(tag)) {
          return new ActivityMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/activity_material_0".equals(tag)) {
          return new ActivityMaterialBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_material is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/activity_notification_webview_0".equals(tag)) {
          return new ActivityNotificationWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_webview is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/activity_pin_0".equals(tag)) {
          return new ActivityPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pin is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/activity_pin_confirmation_0".equals(tag)) {
          return new ActivityPinConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pin_confirmation is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/activity_recall_0".equals(tag)) {
          return new ActivityRecallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recall is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/activity_remote_0".equals(tag)) {
          return new ActivityRemoteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/activity_remote_diagnostic_request_confirmation_0".equals(tag)) {
          return new ActivityRemoteDiagnosticRequestConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_diagnostic_request_confirmation is invalid. Received: " + tag);
      }
      case 23: {
        // This follows the same naming as case 3: the tag is "activity_remote_status_v2" plus
        // "_0". A tag of "layout/activity_remote_status_0" matches no case in this method.
        if ("layout/activity_remote_status_v2_0".equals(tag)) {
          return new ActivityRemoteStatusV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_status_v2 is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/activity_schedule_ventilation_0".equals(tag)) {
          return new ActivityScheduleVentilationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_schedule_ventilation is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/activity_search_history_0".equals(tag)) {
          return new ActivitySearchHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_history is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/activity_secure_delivery_service_0".equals(tag)) {
          return new ActivitySecureDeliveryServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_secure_delivery_service is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/activity_send_and_go_contacts_list_0".equals(tag)) {
          return new ActivitySendAndGoContactsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_send_and_go_contacts_list is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/activity_sun_set_experience_0".equals(tag)) {
          return new ActivitySunSetExperienceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sun_set_experience is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/activity_theft_alarm_notification_0".equals(tag)) {
          return new ActivityTheftAlarmNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_theft_alarm_notification is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/activity_vehicle_finder_map_0".equals(tag)) {
          return new ActivityVehicleFinderMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_finder_map is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/activity_vehicle_info_0".equals(tag)) {
          return new ActivityVehicleInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_info is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/activity_vehicle_info_description_0".equals(tag)) {
          return new ActivityVehicleInfoDescriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_info_description is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/activity_videos_0".equals(tag)) {
          return new ActivityVideosBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_videos is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new ActivityWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      // From this id on, the names no longer start with "activity_". The ids follow the
      // alphabetical order of layout names, from activity_abstract_standard at 1 to card_phev_info
      // at 50. A view tagged "layout/bottom_sheet_base_0" must come with id 35; passing 34 for it
      // throws, even though the tag is valid elsewhere in this switch.
      case 35: {
        if ("layout/bottom_sheet_base_0".equals(tag)) {
          return new BottomSheetBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_base is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/bottom_sheet_dialog_sps_vehicle_selector_0".equals(tag)) {
          return new BottomSheetDialogSpsVehicleSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_dialog_sps_vehicle_selector is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/button_generic_0".equals(tag)) {
          return new ButtonGenericBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for button_generic is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/calendar_primary_vehicle_fragment_0".equals(tag)) {
          return new CalendarPrimaryVehicleFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_primary_vehicle_fragment is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/card_activation_status_0".equals(tag)) {
          return new CardActivationStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_activation_status is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/card_battery_state_charge_0".equals(tag)) {
          return new CardBatteryStateChargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_battery_state_charge is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/card_bev_info_0".equals(tag)) {
          return new CardBevInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_bev_info is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/card_detail_image_0".equals(tag)) {
          return new CardDetailImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_detail_image is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/card_digital_key_account_0".equals(tag)) {
          return new CardDigitalKeyAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_digital_key_account is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/card_emergency_contact_0".equals(tag)) {
          return new CardEmergencyContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_emergency_contact is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/card_fuel_level_0".equals(tag)) {
          return new CardFuelLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_fuel_level is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/card_headunit_0".equals(tag)) {
          return new CardHeadunitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_headunit is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/card_legal_agreement_0".equals(tag)) {
          return new CardLegalAgreementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_legal_agreement is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/card_nickname_0".equals(tag)) {
          return new CardNicknameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_nickname is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/card_notification_profiles_0".equals(tag)) {
          return new CardNotificationProfilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_notification_profiles is invalid. Received: " + tag);
      }
      case 50: {
        // Id 50 is the upper end of the range handled here. Id 51 is not an error in this method;
        // it falls through to the null return.
        if ("layout/card_phev_info_0".equals(tag)) {
          return new CardPhevInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_phev_info is invalid. Received: " + tag);
      }
    }
    // Null here means only that the id is not in 1 to 50. A known id with a wrong tag never
    // returns null; it throws instead, so the two outcomes can be told apart.
    return null;
  }

}
