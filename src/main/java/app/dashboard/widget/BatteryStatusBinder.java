/*
 * Shows a battery warning in a dashboard view by picking an icon and a localized label from the
 * battery's state of charge. Only the LOW and CRITICAL states change the view; a null battery,
 * null state or any other state leaves the icon and text as they were. The public entry point
 * forwards straight to the method that does the work.
 */
package app.dashboard.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import app.util.TextUtilsKt;

import com.fca.myconnect.fiat.R;
import com.fca.myconnect.utils.BatteryStateOfChargeStatus;
import com.zaldetra.global.telrerio.data.local.BatteryInfo;
import com.zaldetra.global.telrerio.view.LocalizedTextView;
import com.xtn.seapsdk.DSADF;

public final class BatteryStatusBinder {
    /**
     * Forwards unchanged to applyBatteryState, so both methods behave the same, including on null
     * input.
     */
    public static final void updateBatteryView(BatteryInfo batteryInfo, View view) {
        applyBatteryState(batteryInfo, view);
    }

    @SuppressLint("")
    public static final void applyBatteryState(BatteryInfo batteryInfo, View view) {
        // A null batteryInfo and a null state of charge both end here, with no change to the view.
        BatteryStateOfChargeStatus batteryStateOfCharge = batteryInfo != null ? batteryInfo.getBatteryStateOfCharge() : null;
        if (batteryStateOfCharge == null) {
            return;
        }
        // Any state other than LOW or CRITICAL falls to default and returns, so an earlier warning
        // icon and text stay on screen until something else resets them.
        switch (batteryStateOfCharge) {
            case LOW:
                if (view != null) {
                    ImageView imageView = (ImageView)view.findViewById(R.id.battery_state_charge_icon);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_battery_status_low);
                    }
                }
                // The view is checked again, and each child lookup is checked on its own, so a
                // layout without the icon still gets its text set.
                if (view != null) {
                    LocalizedTextView localizedTextView = (LocalizedTextView)view.findViewById(R.id.battery_state_charge_value);
                    if (localizedTextView != null) {
                        // The label is the localized string for the key returned by DSADF.dsadg.
                        localizedTextView.setText(TextUtilsKt.getLocalizedString(DSADF.dsadg("","")));
                    }
                }
                return;
            case CRITICAL:
                if (view != null) {
                    ImageView imageView2 = (ImageView)view.findViewById(R.id.battery_state_charge_icon);
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.drawable.ic_battery_status_critical);
                    }
                }
                if (view != null) {
                    LocalizedTextView localizedTextView2 = (LocalizedTextView)view.findViewById(R.id.battery_state_charge_value);
                    if (localizedTextView2 != null) {
                        localizedTextView2.setText(TextUtilsKt.getLocalizedString(DSADF.dsadg("","")));
                    }
                }
                return;
            default:
                return;
        }
    }
}
