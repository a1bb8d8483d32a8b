// Stand-in for MPAndroidChart, which no registry serves: a view drawn over a chart at the highlighted point, inflated from the layout it is given.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout {

    private WeakReference<Chart<?>> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public Chart<?> getChartView() {
        return chartView == null ? null : chartView.get();
    }

    public void setChartView(Chart<?> chart) {
        chartView = new WeakReference<>(chart);
    }

    /**
     * Gives a new zero point on each call; in MPAndroidChart it gives the marker's stored offset,
     * which stays zero until setOffset changes it.
     */
    public MPPointF getOffset() {
        return new MPPointF();
    }

    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        Chart<?> chart = getChartView();
        if (chart != null) {
            if (posX + offset.x < 0) {
                offset.x = -posX;
            } else if (posX + getWidth() + offset.x > chart.getWidth()) {
                offset.x = chart.getWidth() - posX - getWidth();
            }
            if (posY + offset.y < 0) {
                offset.y = -posY;
            } else if (posY + getHeight() + offset.y > chart.getHeight()) {
                offset.y = chart.getHeight() - posY - getHeight();
            }
        }
        return offset;
    }

    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
