// Stand-in for MPAndroidChart, which no registry serves: a bar chart that draws the bars given to it within its visible x range, with their shadows, values and
// the highlighted bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] computeXRange(BarData data) {
        float half = data.getBarWidth() / 2f;
        return new float[]{data.getXMin() - half, data.getXMax() + half};
    }

    @Override
    protected float[] computeYRange(BarData data) {
        float min = Math.min(0f, data.getYMin());
        float max = Math.max(0f, data.getYMax());
        if (max == min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        RectF content = getContentRect();
        float half = data.getBarWidth() / 2f;
        float zero = getPixelForY(0f);
        RectF bar = new RectF();
        renderPaint.setStyle(Paint.Style.FILL);
        renderPaint.setPathEffect(null);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = getPixelForX(e.getX() - half);
                float right = getPixelForX(e.getX() + half);
                if (right < content.left || left > content.right) {
                    continue;
                }
                // Shadows depend only on the set's shadow colour not being fully transparent,
                // whereas MPAndroidChart draws them only after setDrawBarShadow(true) on the
                // chart.
                if (Color.alpha(set.getBarShadowColor()) != 0) {
                    renderPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, content.top, right, content.bottom, renderPaint);
                }
                float top = getPixelForY(e.getY());
                bar.set(left, Math.min(top, zero), right, Math.max(top, zero));
                if (isHighlighted(i, e.getX())) {
                    renderPaint.setColor(set.getHighLightColor());
                    renderPaint.setAlpha(set.getHighLightAlpha());
                } else {
                    renderPaint.setColor(set.getColor());
                }
                canvas.drawRect(bar, renderPaint);
                if (set.isDrawValuesEnabled()) {
                    // The label always sits above bar.top, which for a negative value is the zero
                    // line, whereas MPAndroidChart by default puts labels of negative bars below
                    // the bar.
                    drawValue(canvas, e.getY(), (left + right) / 2f, bar.top);
                }
            }
        }
    }

    private boolean isHighlighted(int dataSetIndex, float x) {
        Highlight[] highlighted = getHighlighted();
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }
}
