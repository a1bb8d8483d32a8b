// Stand-in for MPAndroidChart, which no registry serves: the bars of a bar chart, with the colour of the shadow behind each bar (none when transparent) and the
// alpha of a highlighted bar.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private int barShadowColor = Color.TRANSPARENT;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }

    public void setBarShadowColor(int barShadowColor) {
        this.barShadowColor = barShadowColor;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setHighLightAlpha(int highLightAlpha) {
        this.highLightAlpha = highLightAlpha;
    }
}
