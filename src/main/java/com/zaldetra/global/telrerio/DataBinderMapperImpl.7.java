package com.zaldetra.global.telrerio;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zaldetra.global.telrerio.databinding.RemoteStatusGroupViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateCellViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateHeaderViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateNoServicesViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RowGarageSettingItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.RowInfoGenericBindingImpl;
import com.zaldetra.global.telrerio.databinding.ScreenLoaderMessageBindingImpl;
import com.zaldetra.global.telrerio.databinding.SecureDeliveryServiceItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceSchedulerServiceItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusAdditionalEstimateSuccessFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusDealershipTermsAndConditionFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusEstimateQuoteExpiredFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusWorkOrderAdditionalDetailsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialPageFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.StyledCustomAlertDialogBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsCarouselItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsListItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsViewMoreItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.SunSetAppListDialogFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ToggleItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ToolbarMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReport2FragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportContentDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportGroupbyAllViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportHeaderDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportItemViewDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportLastItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportSettingsBottomSheetBindingImpl;
import com.zaldetra.global.telrerio.databinding.VehicleHealthFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpeedSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemAddBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemTitleBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemVinBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewTripReportEventBindingImpl;
import com.zaldetra.global.telrerio.databinding.VoiceCodeForgotFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.VoiceCodeQnaFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetDistanceToServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetFuelLevelContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetFuelLevelHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetOdometerBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetOilLifeBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetScheduleV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTirePressureContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTirePressureHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves a layout to its binding class in two steps: the layout resource id is first turned into
 * an internal id through INTERNAL_LAYOUT_ID_LOOKUP, then the internal id picks a case, and the
 * view's tag must name the same layout before a binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are layout resource ids and values are internal ids starting at 1. SparseIntArray.get
   * returns 0 for a missing key, so 0 can never be a real internal id; getDataBinder reads 0 as a
   * layout not handled by this mapper.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(298);

  /**
   * Handles internal ids 251 to 298, the sixth block of 50. Any other id falls out of the switch
   * and returns null. A matching id with the wrong tag throws instead of returning null, so a view
   * inflated from one layout is never bound with another layout's class.
   */
  public final ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case 251: {
        // The literal goes on the left of equals, so a tag that is not a String fails the match
        // and reaches the throw rather than causing a ClassCastException. The same check, with the
        // layout's own name, is repeated in every case below.
        if ("layout/remote_status_group_view_0".equals(tag)) {
          return new RemoteStatusGroupViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_status_group_view is invalid. Received: " + tag);
      }
      case 252: {
        if ("layout/review_estimate_cell_view_0".equals(tag)) {
          return new ReviewEstimateCellViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_cell_view is invalid. Received: " + tag);
      }
      case 253: {
        if ("layout/review_estimate_header_view_0".equals(tag)) {
          return new ReviewEstimateHeaderViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_header_view is invalid. Received: " + tag);
      }
      case 254: {
        if ("layout/review_estimate_no_services_view_0".equals(tag)) {
          return new ReviewEstimateNoServicesViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_no_services_view is invalid. Received: " + tag);
      }
      case 255: {
        if ("layout/row_garage_setting_item_0".equals(tag)) {
          return new RowGarageSettingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_garage_setting_item is invalid. Received: " + tag);
      }
      case 256: {
        if ("layout/row_info_generic_0".equals(tag)) {
          return new RowInfoGenericBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_info_generic is invalid. Received: " + tag);
      }
      case 257: {
        if ("layout/screen_loader_message_0".equals(tag)) {
          return new ScreenLoaderMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for screen_loader_message is invalid. Received: " + tag);
      }
      case 258: {
        if ("layout/secure_delivery_service_item_0".equals(tag)) {
          return new SecureDeliveryServiceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for secure_delivery_service_item is invalid. Received: " + tag);
      }
      case 259: {
        if ("layout/service_scheduler_service_item_view_0".equals(tag)) {
          return new ServiceSchedulerServiceItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_scheduler_service_item_view is invalid. Received: " + tag);
      }
      case 260: {
        if ("layout/service_status_additional_estimate_success_fragment_0".equals(tag)) {
          return new ServiceStatusAdditionalEstimateSuccessFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_additional_estimate_success_fragment is invalid. Received: " + tag);
      }
      case 261: {
        if ("layout/service_status_dealership_terms_and_condition_fragment_0".equals(tag)) {
          return new ServiceStatusDealershipTermsAndConditionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_dealership_terms_and_condition_fragment is invalid. Received: " + tag);
      }
      case 262: {
        if ("layout/service_status_estimate_quote_expired_fragment_0".equals(tag)) {
          return new ServiceStatusEstimateQuoteExpiredFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_estimate_quote_expired_fragment is invalid. Received: " + tag);
      }
      case 263: {
        if ("layout/service_status_work_order_additional_details_fragment_0".equals(tag)) {
          return new ServiceStatusWorkOrderAdditionalDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_work_order_additional_details_fragment is invalid. Received: " + tag);
      }
      case 264: {
        if ("layout/smartphone_station_tutorial_fragment_0".equals(tag)) {
          return new SmartphoneStationTutorialFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for smartphone_station_tutorial_fragment is invalid. Received: " + tag);
      }
      case 265: {
        if ("layout/smartphone_station_tutorial_page_fragment_0".equals(tag)) {
          return new SmartphoneStationTutorialPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for smartphone_station_tutorial_page_fragment is invalid. Received: " + tag);
      }
      case 266: {
        if ("layout/styled_custom_alert_dialog_0".equals(tag)) {
          return new StyledCustomAlertDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for styled_custom_alert_dialog is invalid. Received: " + tag);
      }
      case 267: {
        if ("layout/subscriptions_carousel_item_view_0".equals(tag)) {
          return new SubscriptionsCarouselItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_carousel_item_view is invalid. Received: " + tag);
      }
      case 268: {
        if ("layout/subscriptions_list_item_view_0".equals(tag)) {
          return new SubscriptionsListItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_list_item_view is invalid. Received: " + tag);
      }
      case 269: {
        if ("layout/subscriptions_view_more_item_0".equals(tag)) {
          return new SubscriptionsViewMoreItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_view_more_item is invalid. Received: " + tag);
      }
      case 270: {
        if ("layout/sun_set_app_list_dialog_fragment_0".equals(tag)) {
          return new SunSetAppListDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sun_set_app_list_dialog_fragment is invalid. Received: " + tag);
      }
      case 271: {
        if ("layout/toggle_item_view_0".equals(tag)) {
          return new ToggleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toggle_item_view is invalid. Received: " + tag);
      }
      case 272: {
        if ("layout/toolbar_main_0".equals(tag)) {
          return new ToolbarMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_main is invalid. Received: " + tag);
      }
      case 273: {
        if ("layout/trip_report2_fragment_0".equals(tag)) {
          return new TripReport2FragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report2_fragment is invalid. Received: " + tag);
      }
      case 274: {
        if ("layout/trip_report_content_details_0".equals(tag)) {
          return new TripReportContentDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_content_details is invalid. Received: " + tag);
      }
      case 275: {
        if ("layout/trip_report_groupby_all_view_0".equals(tag)) {
          return new TripReportGroupbyAllViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_groupby_all_view is invalid. Received: " + tag);
      }
      case 276: {
        if ("layout/trip_report_header_details_0".equals(tag)) {
          return new TripReportHeaderDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_header_details is invalid. Received: " + tag);
      }
      case 277: {
        if ("layout/trip_report_item_view_details_0".equals(tag)) {
          return new TripReportItemViewDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_item_view_details is invalid. Received: " + tag);
      }
      case 278: {
        if ("layout/trip_report_last_item_view_0".equals(tag)) {
          return new TripReportLastItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_last_item_view is invalid. Received: " + tag);
      }
      case 279: {
        if ("layout/trip_report_settings_bottom_sheet_0".equals(tag)) {
          return new TripReportSettingsBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_settings_bottom_sheet is invalid. Received: " + tag);
      }
      case 280: {
        if ("layout/vehicle_health_fragment_0".equals(tag)) {
          return new VehicleHealthFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicle_health_fragment is invalid. Received: " + tag);
      }
      case 281: {
        if ("layout/view_speed_selector_0".equals(tag)) {
          return new ViewSpeedSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_speed_selector is invalid. Received: " + tag);
      }
      case 282: {
        if ("layout/view_sps_vin_item_add_0".equals(tag)) {
          return new ViewSpsVinItemAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_add is invalid. Received: " + tag);
      }
      case 283: {
        if ("layout/view_sps_vin_item_title_0".equals(tag)) {
          return new ViewSpsVinItemTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_title is invalid. Received: " + tag);
      }
      case 284: {
        if ("layout/view_sps_vin_item_vin_0".equals(tag)) {
          return new ViewSpsVinItemVinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_vin is invalid. Received: " + tag);
      }
      case 285: {
        if ("layout/view_trip_report_event_0".equals(tag)) {
          return new ViewTripReportEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_trip_report_event is invalid. Received: " + tag);
      }
      case 286: {
        if ("layout/voice_code_forgot_fragment_0".equals(tag)) {
          return new VoiceCodeForgotFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_code_forgot_fragment is invalid. Received: " + tag);
      }
      case 287: {
        if ("layout/voice_code_qna_fragment_0".equals(tag)) {
          return new VoiceCodeQnaFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_code_qna_fragment is invalid. Received: " + tag);
      }
      case 288: {
        if ("layout/widget_distance_to_service_0".equals(tag)) {
          return new WidgetDistanceToServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_distance_to_service is invalid. Received: " + tag);
      }
      case 289: {
        if ("layout/widget_fuel_level_content_0".equals(tag)) {
          return new WidgetFuelLevelContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_fuel_level_content is invalid. Received: " + tag);
      }
      case 290: {
        if ("layout/widget_fuel_level_header_0".equals(tag)) {
          return new WidgetFuelLevelHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_fuel_level_header is invalid. Received: " + tag);
      }
      case 291: {
        if ("layout/widget_odometer_0".equals(tag)) {
          return new WidgetOdometerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_odometer is invalid. Received: " + tag);
      }
      case 292: {
        if ("layout/widget_oil_life_0".equals(tag)) {
          return new WidgetOilLifeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_oil_life is invalid. Received: " + tag);
      }
      case 293: {
        if ("layout/widget_schedule_v2_0".equals(tag)) {
          return new WidgetScheduleV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_schedule_v2 is invalid. Received: " + tag);
      }
      case 294: {
        if ("layout/widget_tire_pressure_content_0".equals(tag)) {
          return new WidgetTirePressureContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_tire_pressure_content is invalid. Received: " + tag);
      }
      case 295: {
        if ("layout/widget_tire_pressure_header_0".equals(tag)) {
          return new WidgetTirePressureHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_tire_pressure_header is invalid. Received: " + tag);
      }
      case 296: {
        if ("layout/widget_trip_0".equals(tag)) {
          return new WidgetTripBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip is invalid. Received: " + tag);
      }
      case 297: {
        if ("layout/widget_trip_content_0".equals(tag)) {
          return new WidgetTripContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip_content is invalid. Received: " + tag);
      }
      // This is the highest internal id in the table. It matches the 298 capacity given to both
      // lookups. An id added past 300 needs a new block method and a new case in getDataBinder.
      case 298: {
        if ("layout/widget_trip_header_0".equals(tag)) {
          return new WidgetTripHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip_header is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout that is absent from the table yields 0 and skips everything below, so the method
    // returns null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout is known to belong to this mapper. A view without
      // a tag fails here with a RuntimeException rather than inside a block method.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each internalGetViewDataBinding method handles a block of 50 internal ids.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // An index above 5 matches no case and falls through to the null return below.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
        case 4: {
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        }
        case 5: {
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is only read when at least
    // one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check on tmpVal comes before unboxing, so an unknown tag returns 0 instead of
    // throwing a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The value is returned exactly as looked up, with no fallback or default for an unknown id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the tag-to-layout-id table that getLayoutId reads. Its capacity of 298 matches the
   * number of internal ids.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(298);
  }
}
