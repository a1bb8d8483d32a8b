// Stand-in for MPAndroidChart, which no registry serves: the x axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
