// Stand-in for MPAndroidChart, which no registry serves: the base of a chart view: its data, axes, visible x range, highlighted values, marker and touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private static final int GRID_LINES = 4;

    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = false;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private Highlight[] highlighted;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float xChartMin;
    private float xChartMax;
    private float viewportStart;
    private ValueAnimator viewportAnimator;
    private final ChartTouchListener touchListener;
    private final RectF content = new RectF();
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchListener = new ChartTouchListener(this);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(9f * getResources().getDisplayMetrics().scaledDensity);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        setWillNotDraw(false);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        calcMinMax();
        viewportStart = xChartMin;
        invalidate();
    }

    public void notifyDataSetChanged() {
        calcMinMax();
        clampViewport();
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * This flag and the pinch-zoom flag below are stored but never read in this stub, so neither
     * changes touch handling, unlike MPAndroidChart, where they switch the zoom gestures.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        clampViewport();
        invalidate();
    }

    public float getVisibleXRange() {
        return Math.max(0f, Math.min(visibleXRangeMaximum, xChartMax - xChartMin));
    }

    public float getLowestVisibleX() {
        return viewportStart;
    }

    public boolean canScrollX() {
        return getVisibleXRange() < xChartMax - xChartMin;
    }

    public void scrollByPixels(float distanceX) {
        if (content.width() <= 0f) {
            return;
        }
        stopViewportAnimation();
        viewportStart += distanceX / content.width() * getVisibleXRange();
        clampViewport();
        invalidate();
    }

    /**
     * Only the x start of the viewport moves and yValue and axis are ignored, whereas
     * MPAndroidChart's centerViewToAnimated also centres the view vertically on yValue along that
     * axis.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        stopViewportAnimation();
        float target = clampStart(xValue - getVisibleXRange() / 2f);
        viewportAnimator = ValueAnimator.ofFloat(viewportStart, target);
        viewportAnimator.setDuration(duration);
        viewportAnimator.addUpdateListener(animation -> {
            viewportStart = (float) animation.getAnimatedValue();
            invalidate();
        });
        viewportAnimator.start();
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            highlightValue(null, callListener);
        } else {
            highlightValue(new Highlight(x, dataSetIndex, -1), callListener);
        }
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null ? null : getEntryForHighlight(highlight);
        if (entry == null) {
            highlighted = null;
            invalidate();
            if (callListener && selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        Highlight resolved = new Highlight(entry.getX(), highlight.getDataSetIndex(), highlight.getStackIndex());
        // Selecting the same single highlight again does not call onValueSelected here, while
        // MPAndroidChart calls the listener on every selection made with callListener set.
        boolean unchanged = highlighted != null && highlighted.length == 1 && highlighted[0].equalTo(resolved);
        highlighted = new Highlight[]{resolved};
        invalidate();
        if (callListener && !unchanged && selectionListener != null) {
            selectionListener.onValueSelected(entry, resolved);
        }
    }

    /**
     * The entry nearest by summed x and y pixel distance wins with no upper limit, unlike
     * MPAndroidChart, which ignores touches farther away than its maximum highlight distance.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || content.width() <= 0f) {
            return null;
        }
        float xValue = getXValueForPixel(x);
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            int index = set.getEntryIndex(xValue);
            if (index < 0) {
                continue;
            }
            Entry entry = set.getEntryForIndex(index);
            float distance = Math.abs(getPixelForX(entry.getX()) - x) + Math.abs(getPixelForY(entry.getY()) - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(entry.getX(), i, -1);
            }
        }
        return best;
    }

    protected Highlight[] getHighlighted() {
        return highlighted;
    }

    protected Entry getEntryForHighlight(Highlight highlight) {
        if (data == null) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        int index = set.getEntryIndex(highlight.getX());
        return index < 0 ? null : set.getEntryForIndex(index);
    }

    protected RectF getContentRect() {
        return content;
    }

    protected float getPixelForX(float x) {
        float range = getVisibleXRange();
        if (range <= 0f) {
            return content.centerX();
        }
        return content.left + (x - viewportStart) / range * content.width();
    }

    protected float getXValueForPixel(float pixel) {
        return viewportStart + (pixel - content.left) / Math.max(1f, content.width()) * getVisibleXRange();
    }

    protected float getPixelForY(float y) {
        float min = axisLeft.getAxisMinimum();
        float range = axisLeft.getAxisMaximum() - min;
        if (range <= 0f) {
            return content.centerY();
        }
        return content.bottom - (y - min) / range * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected abstract float[] computeXRange(T data);

    protected abstract float[] computeYRange(T data);

    protected abstract void drawData(Canvas canvas, T data);

    private void calcMinMax() {
        if (data == null || data.getEntryCount() == 0) {
            xChartMin = 0f;
            xChartMax = 0f;
            axisLeft.calculate(0f, 0f);
            axisRight.calculate(0f, 0f);
            return;
        }
        float[] xRange = computeXRange(data);
        xChartMin = xRange[0];
        xChartMax = xRange[1];
        float[] yRange = computeYRange(data);
        axisLeft.calculate(yRange[0], yRange[1]);
        axisRight.calculate(yRange[0], yRange[1]);
    }

    private float clampStart(float start) {
        float max = xChartMax - getVisibleXRange();
        return Math.max(xChartMin, Math.min(start, max));
    }

    private void clampViewport() {
        viewportStart = clampStart(viewportStart);
    }

    private void stopViewportAnimation() {
        if (viewportAnimator != null) {
            viewportAnimator.cancel();
            viewportAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        content.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0 || content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        if (drawGridBackground) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, renderPaint);
        }
        // The description and legend are never drawn and the axes get no labels, unlike
        // MPAndroidChart, and grid lines sit at fixed quarters of the content area rather than at
        // axis label values.
        drawAxes(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content);
        drawData(canvas, data);
        canvas.restoreToCount(saveId);
        drawMarkers(canvas);
    }

    private void drawAxes(Canvas canvas) {
        gridPaint.setStrokeWidth(dp(0.5f));
        if (xAxis.isEnabled()) {
            gridPaint.setPathEffect(xAxis.getGridDashPathEffect());
            if (xAxis.isDrawGridLinesEnabled()) {
                for (int i = 1; i < GRID_LINES; i++) {
                    float px = content.left + content.width() * i / GRID_LINES;
                    canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
                }
            }
            gridPaint.setPathEffect(null);
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            gridPaint.setPathEffect(axis.getGridDashPathEffect());
            if (axis.isDrawGridLinesEnabled()) {
                for (int i = 1; i < GRID_LINES; i++) {
                    float py = content.top + content.height() * i / GRID_LINES;
                    canvas.drawLine(content.left, py, content.right, py, gridPaint);
                }
            }
            gridPaint.setPathEffect(null);
            if (axis.isDrawAxisLineEnabled()) {
                float px = axis.getAxisDependency() == YAxis.AxisDependency.LEFT ? content.left : content.right;
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            }
        }
    }

    private void drawMarkers(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        for (Highlight highlight : highlighted) {
            Entry entry = getEntryForHighlight(highlight);
            if (entry == null) {
                continue;
            }
            float px = getPixelForX(entry.getX());
            if (px < content.left || px > content.right) {
                continue;
            }
            marker.refreshContent(entry, highlight);
            marker.draw(canvas, px, getPixelForY(entry.getY()));
        }
    }

    protected void drawValue(Canvas canvas, float value, float px, float py) {
        canvas.drawText(formatValue(value), px, py - dp(4f), valuePaint);
    }

    /**
     * Whole values print with no decimals and others with Float.toString's digits, whereas
     * MPAndroidChart's default value formatter rounds to a number of decimals chosen from the
     * data.
     */
    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
