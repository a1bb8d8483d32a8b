package com.zaldetra.global.telrerio;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Maps the app's data-binding layout resource ids to a compact internal numbering, 1 through 298.
 * Keys come from the fully qualified R class named on each entry, so a layout id taken from any
 * other R class does not match and is treated as absent.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The capacity of 298 equals the number of put calls below, so filling the table never has to
   * grow its backing arrays. It grows on its own if entries are added without raising this number.
   * The field is final, but the array's contents are not. SparseIntArray is not synchronized, so
   * any write after class initialization is not guarded against concurrent reads.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(298);

  static {
    // Rules kept by every entry below. Each key is a distinct R.layout id. Each value is unique,
    // and together they run without gaps from 1 to 298. No entry uses 0. SparseIntArray.get(key)
    // returns 0 for a key it does not hold, so a result of 0 always means the layout is not in
    // this table and never refers to a real entry. For example,
    // get(R.layout.activity_abstract_standard) returns 1, and get on a layout id with no entry
    // here returns 0. Any code that turns these numbers back into something else must use this
    // same numbering. A stale or shifted number would then pick the wrong layout without failing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_abstract_standard, 1);

    // If two puts shared a key, the later put would replace the earlier value. The table would
    // then hold fewer than 298 keys, and one internal number would never be returned.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_account_profile, 2);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_boundary_map_v2, 3);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_calendar_sync, 4);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_call_center_detail, 5);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_call_now_assistance, 6);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_connected_profile_account, 7);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_credit_card_capture, 8);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_csl_filter, 9);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_debug_menu, 10);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_digital_key, 11);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_dk_delete_key_authorization, 12);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_enrollment, 13);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_legal, 14);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_map, 15);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_material, 16);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_notification_webview, 17);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_pin, 18);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_pin_confirmation, 19);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_recall, 20);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote, 21);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote_diagnostic_request_confirmation, 22);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote_status_v2, 23);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_schedule_ventilation, 24);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_search_history, 25);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_secure_delivery_service, 26);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_send_and_go_contacts_list, 27);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_sun_set_experience, 28);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_theft_alarm_notification, 29);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_finder_map, 30);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_info, 31);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_info_description, 32);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_videos, 33);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_web_view, 34);

    // Names here move from the "activity_" prefix to other prefixes. The order is still plain
    // character order across the whole list, with no grouping by prefix.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.bottom_sheet_base, 35);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.bottom_sheet_dialog_sps_vehicle_selector, 36);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.button_generic, 37);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.calendar_primary_vehicle_fragment, 38);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_activation_status, 39);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_battery_state_charge, 40);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_bev_info, 41);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_detail_image, 42);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_digital_key_account, 43);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_emergency_contact, 44);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_fuel_level, 45);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_headunit, 46);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_legal_agreement, 47);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_nickname, 48);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_notification_profiles, 49);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_phev_info, 50);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_subscription_payment, 51);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_tan_suppressor, 52);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_tire_pressure, 53);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_unit, 54);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.certified_shop_detail_fragment, 55);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.climate_bottom_sheet, 56);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.climate_slider, 57);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.comp_password_check, 58);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.days_selector_layout, 59);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.delete_account_confirmation_fragment, 60);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.delete_account_detail_fragment, 61);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.dialog_generic_picker, 62);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.dialog_sort_dealer, 63);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.digital_key_list_item, 64);

    // '2' sorts before '_' in ASCII, so eco2_user_profile_fragment (65) comes before
    // eco_score_card_item_layout (66). Keeping strict character order is what holds this sequence
    // together. A new name added in the middle would take that position's number, and every entry
    // after it would move up by one. For example, a name that sorts just after
    // fragment_account_profile would become 74, and fragment_account_secure_delivery_service would
    // change from 74 to 75.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco2_user_profile_fragment, 65);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_score_card_item_layout, 66);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_sub_index_detail_fragment, 67);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_trip_assessments_fragment, 68);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_drive_data_layout, 69);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_score_item_layout, 70);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_sub_index_detail_fragment, 71);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.expandable_list_header, 72);

    // The "fragment_" entries run from 73 through 216, the largest block in the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_profile, 73);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_secure_delivery_service, 74);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_secure_delivery_service_authorization, 75);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_activation_denied, 76);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_new_vehicle_vin_entry, 77);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_tax_id_entry_point, 78);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_tax_id_input, 79);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_topolino_vin_manually, 80);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_vin_options, 81);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_authorize_vin, 82);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_charge_overview, 83);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_climate_overview, 84);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_ev_schedule_details, 85);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_calendar_sync, 86);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_call_center, 87);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_call_now_assistance, 88);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_connected_profile_account, 89);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_cpa_edit_settings, 90);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_cpa_settings, 91);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_create_password, 92);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_create_profile, 93);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_location, 94);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_map, 95);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_zaltavex, 96);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_zaltavex_sps, 97);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_roc2, 98);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_schedule_v2, 99);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_schedule_ventilation, 100);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_sps, 101);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_trip_report, 102);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_data_sharing_html, 103);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_data_sharing_preferences, 104);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_digital_key, 105);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dk_delete_key_authorization, 106);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_driver_alerts_detail, 107);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_layers, 108);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_layers_options, 109);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_locations, 110);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_eco_coaching_2, 111);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_edit_reviews, 112);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_emergency_contact_update, 113);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enable_fingerprint, 114);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enroll_topolino_sucess, 115);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enrollment_sms_hu_code, 116);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enrollment_sms_hu_error, 117);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_forgot_password, 118);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_garage_v2, 119);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_generic_dialog, 120);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_great_news_message_social, 121);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_jeep_trails_overview, 122);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri, 123);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_last_event, 124);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_main, 125);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_week, 126);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_know_and_go, 127);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_lastmile_detail, 128);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_lcfs_consent, 129);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_legal_html_content, 130);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_car_detail, 131);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_layers, 132);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_privacy_alert, 133);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_user_detail, 134);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_my_dealer_detail, 135);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_nft_browser, 136);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_notification_insights, 137);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_add_waypoint, 138);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_delete_waypoint, 139);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_individual_trip_details, 140);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_manage_waypoint, 141);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_add_edit_waypoint, 142);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_alltime_perf, 143);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_middle_trip, 144);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_trail_data, 145);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_trail_perf, 146);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_edit_trip_details, 147);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_individual_trip_details, 148);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_list_v2, 149);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_map_v2, 150);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_smooth_track, 151);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_v2_smooth_track, 152);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_viewpoint_detail, 153);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_pdf_reader, 154);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_poi_detail, 155);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_poi_search_base, 156);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_profile_incomplete, 157);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_questions_and_security, 158);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_clear_personal_data, 159);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_diagnostic_request_confirmation, 160);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_operation_v2, 161);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_start_settings, 162);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_status, 163);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remove_personal_info, 164);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remove_vehicle, 165);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_review_estimate, 166);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ev20_choose_type, 167);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v2_details, 168);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v2_overview, 169);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v3_details, 170);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v3_overview, 171);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ventilation_details, 172);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ventilation_overview, 173);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_search_jeep_trails_results, 174);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_search_results, 175);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_security_questions_error, 176);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_send_go_conatct_multiple_addresses, 177);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_send_go_main, 178);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_edit_milleage, 179);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_receive_reminders_screen, 180);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_service_details, 181);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_success_screen, 182);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_setting_detail, 183);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_social_login_message, 184);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_social_login_no_account, 185);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_register_vin_manually, 186);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vehicle_selector, 187);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vehicle_selector_container, 188);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vin_list, 189);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_tan_suppress, 190);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_terms_and_conditions, 191);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_terms_and_conditions_document_details, 192);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_topolino_result_container, 193);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail, 194);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_drive_mode, 195);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_economy, 196);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_trip_data, 197);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_trip_trigger_events, 198);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_list, 199);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_map, 200);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_map_layers, 201);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_subset_list, 202);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_tag_list, 203);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_thumbnail, 204);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_unit_setting, 205);

    // Digits sort before letters, so fragment_v2_dashboard (206) and its three variants come
    // before fragment_vehicle_info (210).
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard, 206);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_no_vehicles, 207);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_stolen, 208);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_vehicleheader, 209);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_info, 210);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_remove_reason, 211);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_removed_successfully, 212);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicles_detail, 213);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_voice_code_forgot_menu, 214);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_voice_code_status_v1, 215);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_webview, 216);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.info_window_trip_report, 217);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_data_sharing_preferences, 218);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_dynamic_map_list, 219);

    // Same ordering rule as at 65 and 66: item_eco2_coaching_item (220) sorts before
    // item_eco_coaching_item (221).
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco2_coaching_item, 220);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_coaching_item, 221);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_tips, 222);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_trips_assessment, 223);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_jeep_trails_apps, 224);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_plug_type, 225);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_shop_service_hours, 226);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_sunset_app_list, 227);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_terms_and_conditions_list, 228);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_trip_report_eco_data, 229);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.jeep_trails_item_view, 230);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.layout_service_status_work_order_item_details, 231);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.localized_note_view_box, 232);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.manage_subscriptions_fragment, 233);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.marketplace_partner_info_screen, 234);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_search, 235);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_spinner, 236);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_textinput, 237);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_profiles_create_fragment, 238);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_profiles_fragment, 239);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_settings_fragment, 240);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_details, 241);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_smooth_track_card_view, 242);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_trip_item_view, 243);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_trip_last_item_view, 244);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.pin_activity_loading, 245);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.preferred_dealer_info_view, 246);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_operation_placeholder_view_item, 247);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_operation_v2_item_view, 248);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_start_settings_item_view, 249);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_status_child_view, 250);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_status_group_view, 251);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_cell_view, 252);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_header_view, 253);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_no_services_view, 254);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.row_garage_setting_item, 255);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.row_info_generic, 256);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.screen_loader_message, 257);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.secure_delivery_service_item, 258);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_scheduler_service_item_view, 259);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_additional_estimate_success_fragment, 260);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_dealership_terms_and_condition_fragment, 261);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_estimate_quote_expired_fragment, 262);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_work_order_additional_details_fragment, 263);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.smartphone_station_tutorial_fragment, 264);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.smartphone_station_tutorial_page_fragment, 265);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.styled_custom_alert_dialog, 266);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_carousel_item_view, 267);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_list_item_view, 268);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_view_more_item, 269);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.sun_set_app_list_dialog_fragment, 270);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.toggle_item_view, 271);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.toolbar_main, 272);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report2_fragment, 273);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_content_details, 274);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_groupby_all_view, 275);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_header_details, 276);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_item_view_details, 277);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_last_item_view, 278);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_settings_bottom_sheet, 279);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.vehicle_health_fragment, 280);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_speed_selector, 281);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_add, 282);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_title, 283);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_vin, 284);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_trip_report_event, 285);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.voice_code_forgot_fragment, 286);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.voice_code_qna_fragment, 287);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_distance_to_service, 288);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_fuel_level_content, 289);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_fuel_level_header, 290);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_odometer, 291);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_oil_life, 292);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_schedule_v2, 293);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_tire_pressure_content, 294);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_tire_pressure_header, 295);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip, 296);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip_content, 297);

    // This is the last entry, and its value of 298 equals both the number of entries and the
    // capacity given above. If an entry is added or removed, the capacity and the top of the
    // numbering must be changed together to keep the range 1 to N without gaps.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip_header, 298);
  }

}
