package com.zaldetra.global.telrerio;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.CardSubscriptionPaymentBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardTanSuppressorBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardTirePressureBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardUnitBindingImpl;
import com.zaldetra.global.telrerio.databinding.CertifiedShopDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ClimateBottomSheetBindingImpl;
import com.zaldetra.global.telrerio.databinding.ClimateSliderBindingImpl;
import com.zaldetra.global.telrerio.databinding.CompPasswordCheckBindingImpl;
import com.zaldetra.global.telrerio.databinding.DaysSelectorLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.DeleteAccountConfirmationFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.DeleteAccountDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.DialogGenericPickerBindingImpl;
import com.zaldetra.global.telrerio.databinding.DialogSortDealerBindingImpl;
import com.zaldetra.global.telrerio.databinding.DigitalKeyListItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.Eco2UserProfileFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoScoreCardItemLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoSubIndexDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoTripAssessmentsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2DriveDataLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2ScoreItemLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2SubIndexDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ExpandableListHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountSecureDeliveryServiceAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountSecureDeliveryServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentActivationDeniedBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddNewVehicleVinEntryBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdEntryPointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdInputBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTopolinoVinManuallyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddVinOptionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAuthorizeVinBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoChargeOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoClimateOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoEvScheduleDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCalendarSyncBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCallCenterBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCallNowAssistanceBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentConnectedProfileAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCpaEditSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCpaSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCreatePasswordBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCreateProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardLocationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexSpsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardRoc2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleVentilationBindingImpl;

/**
 * Generated data binding mapper. internalGetViewDataBinding1 maps layout ids
 * in the range 51 to 100 to their generated binding implementations,
 * validating each tag and returning null for unknown ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Resolves one binding for a root view whose layout id falls in 51 to 100. The method never
     * inspects the view itself: a view inflated from one layout but paired with another layout's
     * id is caught only through the tag. The component is handed unchanged to the chosen
     * constructor. Each call builds a new binding object and nothing is cached here, so two calls
     * for the same view give two separate bindings.
     */
    public final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int internalId, Object tag) {
        // Ids run from 51 to 100 with no gaps and one layout each. Within this range they follow
        // the alphabetical order of the layout names. In every case the id, the expected tag, the
        // binding class and the layout name in the error message must all name the same layout.
        // Changing one of them alone makes valid views throw or builds the wrong binding. Worked
        // example: id 73 with tag "layout/fragment_account_profile_0" returns a
        // FragmentAccountProfileBindingImpl, while id 73 with the tag of id 72 throws.
        switch(internalId) {
            case 51: {
                // The literal is the receiver of equals, so a null tag gives false and reaches the
                // throw below instead of a NullPointerException. A tag that is not a String also
                // compares false. Only the exact text with the _0 suffix is accepted. For example,
                // "layout/card_subscription_payment_1" with id 51 is rejected.
                if ("layout/card_subscription_payment_0".equals(tag)) {
                    // This is a different layout and binding class from id 67. A tag for
                    // eco_sub_index_detail_fragment sent with id 71 throws; it does not fall back
                    // to the older class.
                    return new CardSubscriptionPaymentBindingImpl(component, view);
                }
                // Thrown when the id is in range but the tag disagrees with it. The message
                // appends the tag through string concatenation, so a null tag prints as "null" and
                // any other object prints through its toString. Every case ends in a return or a
                // throw, so no case falls through into the next.
                throw new IllegalArgumentException("The tag for card_subscription_payment is invalid. Received: " + tag);
            }
            // Exact matching matters here. "layout/fragment_account_secure_delivery_service_0"
            // belongs to id 74 and does not satisfy this case, even though the two names share a
            // long prefix.
            case 52: {
                if ("layout/card_tan_suppressor_0".equals(tag)) {
                    return new CardTanSuppressorBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for card_tan_suppressor is invalid. Received: " + tag);
            }
            case 53: {
                if ("layout/card_tire_pressure_0".equals(tag)) {
                    return new CardTirePressureBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for card_tire_pressure is invalid. Received: " + tag);
            }
            case 54: {
                if ("layout/card_unit_0".equals(tag)) {
                    return new CardUnitBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for card_unit is invalid. Received: " + tag);
            }
            case 55: {
                if ("layout/certified_shop_detail_fragment_0".equals(tag)) {
                    return new CertifiedShopDetailFragmentBindingImpl(component, view);
                }
                // The plain zaltavex tag of id 96 is rejected here; only the tag with the _sps
                // part matches id 97.
                throw new IllegalArgumentException("The tag for certified_shop_detail_fragment is invalid. Received: " + tag);
            }
            // The tags of ids 99 and 100 share the prefix "fragment_dashboard_schedule_v". Exact
            // comparison keeps them apart.
            case 56: {
                // This is the last id in this range. An id of 101 is not handled here and ends at
                // the null return below.
                if ("layout/climate_bottom_sheet_0".equals(tag)) {
                    return new ClimateBottomSheetBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for climate_bottom_sheet is invalid. Received: " + tag);
            }
            case 57: {
                if ("layout/climate_slider_0".equals(tag)) {
                    return new ClimateSliderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for climate_slider is invalid. Received: " + tag);
            }
            case 58: {
                if ("layout/comp_password_check_0".equals(tag)) {
                    return new CompPasswordCheckBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for comp_password_check is invalid. Received: " + tag);
            }
            case 59: {
                if ("layout/days_selector_layout_0".equals(tag)) {
                    return new DaysSelectorLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for days_selector_layout is invalid. Received: " + tag);
            }
            case 60: {
                if ("layout/delete_account_confirmation_fragment_0".equals(tag)) {
                    return new DeleteAccountConfirmationFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for delete_account_confirmation_fragment is invalid. Received: " + tag);
            }
            case 61: {
                if ("layout/delete_account_detail_fragment_0".equals(tag)) {
                    return new DeleteAccountDetailFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for delete_account_detail_fragment is invalid. Received: " + tag);
            }
            case 62: {
                if ("layout/dialog_generic_picker_0".equals(tag)) {
                    return new DialogGenericPickerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_generic_picker is invalid. Received: " + tag);
            }
            case 63: {
                if ("layout/dialog_sort_dealer_0".equals(tag)) {
                    return new DialogSortDealerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_sort_dealer is invalid. Received: " + tag);
            }
            case 64: {
                if ("layout/digital_key_list_item_0".equals(tag)) {
                    return new DigitalKeyListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for digital_key_list_item is invalid. Received: " + tag);
            }
            case 65: {
                if ("layout/eco2_user_profile_fragment_0".equals(tag)) {
                    return new Eco2UserProfileFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco2_user_profile_fragment is invalid. Received: " + tag);
            }
            case 66: {
                if ("layout/eco_score_card_item_layout_0".equals(tag)) {
                    return new EcoScoreCardItemLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_score_card_item_layout is invalid. Received: " + tag);
            }
            case 67: {
                if ("layout/eco_sub_index_detail_fragment_0".equals(tag)) {
                    return new EcoSubIndexDetailFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_sub_index_detail_fragment is invalid. Received: " + tag);
            }
            case 68: {
                if ("layout/eco_trip_assessments_fragment_0".equals(tag)) {
                    return new EcoTripAssessmentsFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_trip_assessments_fragment is invalid. Received: " + tag);
            }
            case 69: {
                if ("layout/eco_v2_drive_data_layout_0".equals(tag)) {
                    return new EcoV2DriveDataLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_v2_drive_data_layout is invalid. Received: " + tag);
            }
            case 70: {
                if ("layout/eco_v2_score_item_layout_0".equals(tag)) {
                    return new EcoV2ScoreItemLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_v2_score_item_layout is invalid. Received: " + tag);
            }
            case 71: {
                if ("layout/eco_v2_sub_index_detail_fragment_0".equals(tag)) {
                    return new EcoV2SubIndexDetailFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for eco_v2_sub_index_detail_fragment is invalid. Received: " + tag);
            }
            case 72: {
                if ("layout/expandable_list_header_0".equals(tag)) {
                    return new ExpandableListHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for expandable_list_header is invalid. Received: " + tag);
            }
            case 73: {
                if ("layout/fragment_account_profile_0".equals(tag)) {
                    return new FragmentAccountProfileBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_account_profile is invalid. Received: " + tag);
            }
            case 74: {
                if ("layout/fragment_account_secure_delivery_service_0".equals(tag)) {
                    return new FragmentAccountSecureDeliveryServiceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_account_secure_delivery_service is invalid. Received: " + tag);
            }
            case 75: {
                if ("layout/fragment_account_secure_delivery_service_authorization_0".equals(tag)) {
                    return new FragmentAccountSecureDeliveryServiceAuthorizationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_account_secure_delivery_service_authorization is invalid. Received: " + tag);
            }
            case 76: {
                if ("layout/fragment_activation_denied_0".equals(tag)) {
                    return new FragmentActivationDeniedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_activation_denied is invalid. Received: " + tag);
            }
            case 77: {
                if ("layout/fragment_add_new_vehicle_vin_entry_0".equals(tag)) {
                    return new FragmentAddNewVehicleVinEntryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_new_vehicle_vin_entry is invalid. Received: " + tag);
            }
            case 78: {
                if ("layout/fragment_add_tax_id_entry_point_0".equals(tag)) {
                    return new FragmentAddTaxIdEntryPointBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_tax_id_entry_point is invalid. Received: " + tag);
            }
            case 79: {
                if ("layout/fragment_add_tax_id_input_0".equals(tag)) {
                    return new FragmentAddTaxIdInputBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_tax_id_input is invalid. Received: " + tag);
            }
            case 80: {
                if ("layout/fragment_add_topolino_vin_manually_0".equals(tag)) {
                    return new FragmentAddTopolinoVinManuallyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_topolino_vin_manually is invalid. Received: " + tag);
            }
            case 81: {
                if ("layout/fragment_add_vin_options_0".equals(tag)) {
                    return new FragmentAddVinOptionsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_add_vin_options is invalid. Received: " + tag);
            }
            case 82: {
                if ("layout/fragment_authorize_vin_0".equals(tag)) {
                    return new FragmentAuthorizeVinBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_authorize_vin is invalid. Received: " + tag);
            }
            case 83: {
                if ("layout/fragment_brimeno_charge_overview_0".equals(tag)) {
                    return new FragmentBrimenoChargeOverviewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_brimeno_charge_overview is invalid. Received: " + tag);
            }
            case 84: {
                if ("layout/fragment_brimeno_climate_overview_0".equals(tag)) {
                    return new FragmentBrimenoClimateOverviewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_brimeno_climate_overview is invalid. Received: " + tag);
            }
            case 85: {
                if ("layout/fragment_brimeno_ev_schedule_details_0".equals(tag)) {
                    return new FragmentBrimenoEvScheduleDetailsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_brimeno_ev_schedule_details is invalid. Received: " + tag);
            }
            case 86: {
                if ("layout/fragment_calendar_sync_0".equals(tag)) {
                    return new FragmentCalendarSyncBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_calendar_sync is invalid. Received: " + tag);
            }
            case 87: {
                if ("layout/fragment_call_center_0".equals(tag)) {
                    return new FragmentCallCenterBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_call_center is invalid. Received: " + tag);
            }
            case 88: {
                if ("layout/fragment_call_now_assistance_0".equals(tag)) {
                    return new FragmentCallNowAssistanceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_call_now_assistance is invalid. Received: " + tag);
            }
            case 89: {
                if ("layout/fragment_connected_profile_account_0".equals(tag)) {
                    return new FragmentConnectedProfileAccountBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_connected_profile_account is invalid. Received: " + tag);
            }
            case 90: {
                if ("layout/fragment_cpa_edit_settings_0".equals(tag)) {
                    return new FragmentCpaEditSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_cpa_edit_settings is invalid. Received: " + tag);
            }
            case 91: {
                if ("layout/fragment_cpa_settings_0".equals(tag)) {
                    return new FragmentCpaSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_cpa_settings is invalid. Received: " + tag);
            }
            case 92: {
                if ("layout/fragment_create_password_0".equals(tag)) {
                    return new FragmentCreatePasswordBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_create_password is invalid. Received: " + tag);
            }
            case 93: {
                if ("layout/fragment_create_profile_0".equals(tag)) {
                    return new FragmentCreateProfileBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_create_profile is invalid. Received: " + tag);
            }
            case 94: {
                if ("layout/fragment_dashboard_location_0".equals(tag)) {
                    return new FragmentDashboardLocationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_location is invalid. Received: " + tag);
            }
            case 95: {
                if ("layout/fragment_dashboard_map_0".equals(tag)) {
                    return new FragmentDashboardMapBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_map is invalid. Received: " + tag);
            }
            case 96: {
                if ("layout/fragment_dashboard_zaltavex_0".equals(tag)) {
                    return new FragmentDashboardZaltavexBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_zaltavex is invalid. Received: " + tag);
            }
            case 97: {
                if ("layout/fragment_dashboard_zaltavex_sps_0".equals(tag)) {
                    return new FragmentDashboardZaltavexSpsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_zaltavex_sps is invalid. Received: " + tag);
            }
            case 98: {
                if ("layout/fragment_dashboard_roc2_0".equals(tag)) {
                    return new FragmentDashboardRoc2BindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_roc2 is invalid. Received: " + tag);
            }
            case 99: {
                if ("layout/fragment_dashboard_schedule_v2_0".equals(tag)) {
                    return new FragmentDashboardScheduleV2BindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_schedule_v2 is invalid. Received: " + tag);
            }
            case 100: {
                if ("layout/fragment_dashboard_schedule_ventilation_0".equals(tag)) {
                    return new FragmentDashboardScheduleVentilationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dashboard_schedule_ventilation is invalid. Received: " + tag);
            }
        }
        // Reached only when no case matched, that is, for an id below 51 or above 100. Returning
        // null instead of throwing lets the caller tell "not in this range" apart from "right id,
        // wrong tag", which always throws. A caller that treats null as a final failure would lose
        // ids that belong to other ranges.
        return null;
    }

}
