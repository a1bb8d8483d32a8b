// Stand-in for MPAndroidChart, which no registry serves: the legend of a chart and the form of its keys.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private LegendForm form = LegendForm.SQUARE;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public enum LegendForm {
        SQUARE,
        LINE
    }
}
