// Stand-in for MPAndroidChart, which no registry serves: an axis: its line, its grid lines and the range it spans.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public abstract class AxisBase extends ComponentBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private DashPathEffect gridDashPathEffect;
    private float axisMinimum;
    private float axisMaximum;

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void disableGridDashedLine() {
        gridDashPathEffect = null;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Stores min and max as given, whereas MPAndroidChart widens an empty range on both sides and
     * honours a custom axis minimum or maximum.
     */
    public void calculate(float min, float max) {
        axisMinimum = min;
        axisMaximum = max;
    }
}
