// Stand-in for MPAndroidChart, which no registry serves: a line chart that draws each line set given to it: fill, line, points, icons, values and highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {

    private static final float Y_SPACE = 0.1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] computeXRange(LineData data) {
        return new float[]{data.getXMin(), data.getXMax()};
    }

    @Override
    protected float[] computeYRange(LineData data) {
        float min = data.getYMin();
        float max = data.getYMax();
        float space = (max - min) * Y_SPACE;
        if (space == 0f) {
            space = 1f;
        }
        return new float[]{min - space, max + space};
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set);
            }
            drawLine(canvas, set);
            drawPoints(canvas, set);
            drawHighlights(canvas, set, i);
        }
    }

    private void drawFill(Canvas canvas, ILineDataSet set) {
        IFillFormatter formatter = set.getFillFormatter();
        float fillY = getPixelForY(formatter == null ? getAxisLeft().getAxisMinimum() : formatter.getFillLinePosition(set, this));
        Path path = new Path();
        Entry first = set.getEntryForIndex(0);
        path.moveTo(getPixelForX(first.getX()), fillY);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            path.lineTo(getPixelForX(e.getX()), getPixelForY(e.getY()));
        }
        path.lineTo(getPixelForX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), fillY);
        path.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = canvas.save();
            canvas.clipPath(path);
            RectF rect = getContentRect();
            drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        } else {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setPathEffect(null);
            // The fill uses the line colour at a fixed alpha of 85 and ignores the set's fill
            // colour and fill alpha, which MPAndroidChart uses.
            renderPaint.setColor(set.getColor());
            renderPaint.setAlpha(85);
            canvas.drawPath(path, renderPaint);
            renderPaint.setAlpha(255);
        }
    }

    /**
     * No line mode is read, so entries are always joined by straight segments, whereas
     * MPAndroidChart can also draw stepped and cubic lines by the set's mode.
     */
    private void drawLine(Canvas canvas, ILineDataSet set) {
        Path path = new Path();
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float px = getPixelForX(e.getX());
            float py = getPixelForY(e.getY());
            if (j == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        renderPaint.setStyle(Paint.Style.STROKE);
        renderPaint.setPathEffect(null);
        renderPaint.setColor(set.getColor());
        renderPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, renderPaint);
    }

    private void drawPoints(Canvas canvas, ILineDataSet set) {
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float px = getPixelForX(e.getX());
            float py = getPixelForY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                renderPaint.setStyle(Paint.Style.FILL);
                // Circles take the line colour and the hole is white at half the radius, whereas
                // MPAndroidChart uses the set's circle colours, hole colour and hole radius.
                renderPaint.setColor(set.getColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), renderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    renderPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()) / 2f, renderPaint);
                }
            }
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                icon.setBounds((int) (px - w / 2f), (int) (py - h / 2f), (int) (px + w / 2f), (int) (py + h / 2f));
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, e.getY(), px, py);
            }
        }
    }

    private void drawHighlights(Canvas canvas, ILineDataSet set, int dataSetIndex) {
        Highlight[] highlighted = getHighlighted();
        if (highlighted == null) {
            return;
        }
        renderPaint.setStyle(Paint.Style.STROKE);
        renderPaint.setColor(set.getHighLightColor());
        renderPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        renderPaint.setPathEffect(set.getDashPathEffectHighlight());
        RectF rect = getContentRect();
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() != dataSetIndex) {
                continue;
            }
            Entry e = getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float px = getPixelForX(e.getX());
            float py = getPixelForY(e.getY());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(px, rect.top, px, rect.bottom, renderPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(rect.left, py, rect.right, py, renderPaint);
            }
        }
        renderPaint.setPathEffect(null);
    }
}
