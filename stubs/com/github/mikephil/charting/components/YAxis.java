// Stand-in for MPAndroidChart, which no registry serves: a y axis of a chart and the side it stands on.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private final AxisDependency dependency;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public enum AxisDependency {
        LEFT,
        RIGHT
    }
}
