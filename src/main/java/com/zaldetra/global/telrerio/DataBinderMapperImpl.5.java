package com.zaldetra.global.telrerio;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesSmoothTrackBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesV2SmoothTrackBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesViewpointDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPdfReaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPoiDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPoiSearchBaseBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentProfileIncompleteBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentQuestionsAndSecurityBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteClearPersonalDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteDiagnosticRequestConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteOperationV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStartSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStatusBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemovePersonalInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoveVehicleBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentReviewEstimateBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleEv20ChooseTypeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV2DetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV2OverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV3DetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV3OverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleVentilationDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleVentilationOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSearchAlvoToResultsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSearchResultsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSecurityQuestionsErrorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSendGoConatctMultipleAddressesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSendGoMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerEditMilleageBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerReceiveRemindersScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerServiceDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerSuccessScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSettingDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginMessageBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginNoAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsRegisterVinManuallyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVehicleSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVehicleSelectorContainerBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVinListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTanSuppressBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsDocumentDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTopolinoResultContainerBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailDriveModeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailEconomyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailTripDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailTripTriggerEventsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportMapBindingImpl;

/**
 * Maps a layout id, plus the tag read from that layout's root view, to the binding class for the
 * layout. Each id here pairs with exactly one tag string and one binding class. All three have to
 * change together, or the id resolves to the wrong binding or always throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // For layout ids 151 to 200, checks the tag of the view and creates the matching
  // fragment binding implementation; returns null for any other id.
  public final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case opens its own block and ends in either a return or a throw. So no case can fall
    // through into the next one, even though none of them uses break.
    switch(internalId) {
        // Ids climb by one as the layout names run in alphabetical order, from
        // fragment_off_road_pages_smooth_track at 151 to fragment_trip_report_map at 200. The id
        // and the tag string inside a case are the pair that must stay in step.
        case  151: {
          // The literal is the receiver of equals, so a null tag does not throw
          // NullPointerException here. It fails the match and reaches the throw below, with
          // "Received: null" in the message. The comparison is exact and case-sensitive. Only the
          // form ending in "_0" is accepted, so any other suffix for the same layout is rejected.
          if ("layout/fragment_off_road_pages_smooth_track_0".equals(tag)) {
            // The component and view are passed through unchanged. A new binding object is built
            // on every call; nothing is cached here.
            return new FragmentOffRoadPagesSmoothTrackBindingImpl(component, view);
          }
          // A known id with a tag that does not match is treated as an error, not a miss. It
          // throws instead of returning null, so the caller never receives a binding for a view
          // whose tag names another layout. The message drops the "layout/" prefix and "_0" suffix
          // from the expected name and appends the tag actually received.
          throw new IllegalArgumentException("The tag for fragment_off_road_pages_smooth_track is invalid. Received: " + tag);
        }
        // The v2 layout has its own id and binding class, separate from id 151. A view tagged for
        // fragment_off_road_pages_smooth_track is rejected under this id, and the reverse also
        // holds.
        case  152: {
          if ("layout/fragment_off_road_pages_v2_smooth_track_0".equals(tag)) {
            return new FragmentOffRoadPagesV2SmoothTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_off_road_pages_v2_smooth_track is invalid. Received: " + tag);
        }
        case  153: {
          if ("layout/fragment_off_road_pages_viewpoint_detail_0".equals(tag)) {
            return new FragmentOffRoadPagesViewpointDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_off_road_pages_viewpoint_detail is invalid. Received: " + tag);
        }
        case  154: {
          if ("layout/fragment_pdf_reader_0".equals(tag)) {
            return new FragmentPdfReaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdf_reader is invalid. Received: " + tag);
        }
        case  155: {
          if ("layout/fragment_poi_detail_0".equals(tag)) {
            return new FragmentPoiDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_poi_detail is invalid. Received: " + tag);
        }
        case  156: {
          if ("layout/fragment_poi_search_base_0".equals(tag)) {
            return new FragmentPoiSearchBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_poi_search_base is invalid. Received: " + tag);
        }
        case  157: {
          if ("layout/fragment_profile_incomplete_0".equals(tag)) {
            return new FragmentProfileIncompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_incomplete is invalid. Received: " + tag);
        }
        case  158: {
          if ("layout/fragment_questions_and_security_0".equals(tag)) {
            return new FragmentQuestionsAndSecurityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_questions_and_security is invalid. Received: " + tag);
        }
        case  159: {
          if ("layout/fragment_remote_clear_personal_data_0".equals(tag)) {
            return new FragmentRemoteClearPersonalDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_clear_personal_data is invalid. Received: " + tag);
        }
        case  160: {
          if ("layout/fragment_remote_diagnostic_request_confirmation_0".equals(tag)) {
            return new FragmentRemoteDiagnosticRequestConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_diagnostic_request_confirmation is invalid. Received: " + tag);
        }
        case  161: {
          if ("layout/fragment_remote_operation_v2_0".equals(tag)) {
            return new FragmentRemoteOperationV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_operation_v2 is invalid. Received: " + tag);
        }
        case  162: {
          if ("layout/fragment_remote_start_settings_0".equals(tag)) {
            return new FragmentRemoteStartSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_start_settings is invalid. Received: " + tag);
        }
        case  163: {
          if ("layout/fragment_remote_status_0".equals(tag)) {
            return new FragmentRemoteStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_status is invalid. Received: " + tag);
        }
        case  164: {
          if ("layout/fragment_remove_personal_info_0".equals(tag)) {
            return new FragmentRemovePersonalInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remove_personal_info is invalid. Received: " + tag);
        }
        case  165: {
          if ("layout/fragment_remove_vehicle_0".equals(tag)) {
            return new FragmentRemoveVehicleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remove_vehicle is invalid. Received: " + tag);
        }
        case  166: {
          if ("layout/fragment_review_estimate_0".equals(tag)) {
            return new FragmentReviewEstimateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_review_estimate is invalid. Received: " + tag);
        }
        case  167: {
          if ("layout/fragment_schedule_ev20_choose_type_0".equals(tag)) {
            return new FragmentScheduleEv20ChooseTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_ev20_choose_type is invalid. Received: " + tag);
        }
        // The v2 and v3 schedule layouts sit at separate ids (168 to 171), each tied to its own
        // binding class. A view carrying a v3 tag passed with a v2 id throws rather than falling
        // back to the other version.
        case  168: {
          if ("layout/fragment_schedule_v2_details_0".equals(tag)) {
            return new FragmentScheduleV2DetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_v2_details is invalid. Received: " + tag);
        }
        case  169: {
          if ("layout/fragment_schedule_v2_overview_0".equals(tag)) {
            return new FragmentScheduleV2OverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_v2_overview is invalid. Received: " + tag);
        }
        case  170: {
          if ("layout/fragment_schedule_v3_details_0".equals(tag)) {
            return new FragmentScheduleV3DetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_v3_details is invalid. Received: " + tag);
        }
        case  171: {
          if ("layout/fragment_schedule_v3_overview_0".equals(tag)) {
            // The container layout is a separate entry from fragment_sps_vehicle_selector at 187.
            // The shared name prefix does not matter, because equals compares the whole tag
            // string.
            return new FragmentScheduleV3OverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_v3_overview is invalid. Received: " + tag);
        }
        case  172: {
          if ("layout/fragment_schedule_ventilation_details_0".equals(tag)) {
            // Ids 194 to 198 are the trip report detail layouts, each with its own binding class.
            // A detail sub-layout passed with this id throws instead of being bound as the parent
            // detail layout.
            return new FragmentScheduleVentilationDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_ventilation_details is invalid. Received: " + tag);
        }
        case  173: {
          if ("layout/fragment_schedule_ventilation_overview_0".equals(tag)) {
            return new FragmentScheduleVentilationOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_ventilation_overview is invalid. Received: " + tag);
        }
        case  174: {
          if ("layout/fragment_search_jeep_trails_results_0".equals(tag)) {
            return new FragmentSearchAlvoToResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_jeep_trails_results is invalid. Received: " + tag);
        }
        case  175: {
          if ("layout/fragment_search_results_0".equals(tag)) {
            return new FragmentSearchResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_results is invalid. Received: " + tag);
        }
        case  176: {
          if ("layout/fragment_security_questions_error_0".equals(tag)) {
            return new FragmentSecurityQuestionsErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_security_questions_error is invalid. Received: " + tag);
        }
        case  177: {
          if ("layout/fragment_send_go_conatct_multiple_addresses_0".equals(tag)) {
            return new FragmentSendGoConatctMultipleAddressesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_send_go_conatct_multiple_addresses is invalid. Received: " + tag);
        }
        case  178: {
          if ("layout/fragment_send_go_main_0".equals(tag)) {
            return new FragmentSendGoMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_send_go_main is invalid. Received: " + tag);
        }
        case  179: {
          if ("layout/fragment_service_scheduler_edit_milleage_0".equals(tag)) {
            return new FragmentServiceSchedulerEditMilleageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service_scheduler_edit_milleage is invalid. Received: " + tag);
        }
        case  180: {
          if ("layout/fragment_service_scheduler_receive_reminders_screen_0".equals(tag)) {
            return new FragmentServiceSchedulerReceiveRemindersScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service_scheduler_receive_reminders_screen is invalid. Received: " + tag);
        }
        case  181: {
          if ("layout/fragment_service_scheduler_service_details_0".equals(tag)) {
            return new FragmentServiceSchedulerServiceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service_scheduler_service_details is invalid. Received: " + tag);
        }
        case  182: {
          if ("layout/fragment_service_scheduler_success_screen_0".equals(tag)) {
            return new FragmentServiceSchedulerSuccessScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service_scheduler_success_screen is invalid. Received: " + tag);
        }
        case  183: {
          if ("layout/fragment_setting_detail_0".equals(tag)) {
            return new FragmentSettingDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_detail is invalid. Received: " + tag);
        }
        case  184: {
          if ("layout/fragment_social_login_message_0".equals(tag)) {
            return new FragmentSocialLoginMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social_login_message is invalid. Received: " + tag);
        }
        case  185: {
          if ("layout/fragment_social_login_no_account_0".equals(tag)) {
            return new FragmentSocialLoginNoAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social_login_no_account is invalid. Received: " + tag);
        }
        case  186: {
          if ("layout/fragment_sps_register_vin_manually_0".equals(tag)) {
            return new FragmentSpsRegisterVinManuallyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sps_register_vin_manually is invalid. Received: " + tag);
        }
        case  187: {
          if ("layout/fragment_sps_vehicle_selector_0".equals(tag)) {
            return new FragmentSpsVehicleSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sps_vehicle_selector is invalid. Received: " + tag);
        }
        case  188: {
          if ("layout/fragment_sps_vehicle_selector_container_0".equals(tag)) {
            return new FragmentSpsVehicleSelectorContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sps_vehicle_selector_container is invalid. Received: " + tag);
        }
        case  189: {
          if ("layout/fragment_sps_vin_list_0".equals(tag)) {
            return new FragmentSpsVinListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sps_vin_list is invalid. Received: " + tag);
        }
        case  190: {
          if ("layout/fragment_tan_suppress_0".equals(tag)) {
            return new FragmentTanSuppressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tan_suppress is invalid. Received: " + tag);
        }
        case  191: {
          if ("layout/fragment_terms_and_conditions_0".equals(tag)) {
            return new FragmentTermsAndConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_and_conditions is invalid. Received: " + tag);
        }
        case  192: {
          if ("layout/fragment_terms_and_conditions_document_details_0".equals(tag)) {
            return new FragmentTermsAndConditionsDocumentDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_and_conditions_document_details is invalid. Received: " + tag);
        }
        case  193: {
          if ("layout/fragment_topolino_result_container_0".equals(tag)) {
            return new FragmentTopolinoResultContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_topolino_result_container is invalid. Received: " + tag);
        }
        case  194: {
          if ("layout/fragment_trip_report_detail_0".equals(tag)) {
            return new FragmentTripReportDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_detail is invalid. Received: " + tag);
        }
        case  195: {
          if ("layout/fragment_trip_report_detail_drive_mode_0".equals(tag)) {
            return new FragmentTripReportDetailDriveModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_detail_drive_mode is invalid. Received: " + tag);
        }
        case  196: {
          if ("layout/fragment_trip_report_detail_economy_0".equals(tag)) {
            return new FragmentTripReportDetailEconomyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_detail_economy is invalid. Received: " + tag);
        }
        case  197: {
          if ("layout/fragment_trip_report_detail_trip_data_0".equals(tag)) {
            return new FragmentTripReportDetailTripDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_detail_trip_data is invalid. Received: " + tag);
        }
        case  198: {
          if ("layout/fragment_trip_report_detail_trip_trigger_events_0".equals(tag)) {
            return new FragmentTripReportDetailTripTriggerEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_detail_trip_trigger_events is invalid. Received: " + tag);
        }
        case  199: {
          if ("layout/fragment_trip_report_list_0".equals(tag)) {
            return new FragmentTripReportListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_list is invalid. Received: " + tag);
        }
        // 200 is the last id this method handles. Any higher id leaves the switch and reaches the
        // null return below.
        case  200: {
          if ("layout/fragment_trip_report_map_0".equals(tag)) {
            return new FragmentTripReportMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_report_map is invalid. Received: " + tag);
        }
    }
    // This null means something different from the throws above. Null says the method has no entry
    // for the id at all. A throw says it has an entry, but the view's tag named another layout or
    // was null.
    return null;
  }

}
