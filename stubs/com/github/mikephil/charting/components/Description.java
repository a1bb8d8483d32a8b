// Stand-in for MPAndroidChart, which no registry serves: the description of a chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
