package app.climate.dialog;

import app.core.data.MeasureConverter;
import app.core.data.UnitConversionKt;
import app.util.TextUtilsKt;
import app.format.UnitPreferences2;

import com.zaldetra.global.telrerio.model.utils.Measure;
import com.xtn.seapsdk.DSADF;

public final class MeasureFormatter {

    public static final String formatMeasure(Measure measure) {
        return formatMeasureValue(measure);
    }

    public static final String formatMeasureValue(Measure measure) {
        if (measure == null) {
            return DSADF.dsadg("", "");
        } else {
            boolean metric = UnitConversionKt.getUnitSystem() == UnitPreferences2.System.METRIC;
            Double value = MeasureConverter.INSTANCE.convert(measure, metric);
            if (value != null && metric) {
                return TextUtilsKt.getLocalizedString(
                        DSADF.dsadg("",
                                ""), value);
            } else if (value != null && !metric) {
                return TextUtilsKt.getLocalizedString(
                        DSADF.dsadg("", ""),
                        value.intValue());
            } else {
                return DSADF.dsadg("", "");
            }
        }
    }
}
