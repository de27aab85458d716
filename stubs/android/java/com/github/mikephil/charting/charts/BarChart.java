// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls: a View that draws its data's bars as plain rectangles,
// with the x axis' and the left axis' labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * onDraw never reads axisRight, so no right axis is drawn, unlike MPAndroidChart, which draws
     * one unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint();

    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // styling only, not drawn
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public Description getDescription() {
        return description;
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * One slot per x position from the lowest to the highest entry, with the x axis' label under
     * it; the left axis' labels stand beside the bars, evenly from its minimum to the top, where
     * the tallest bar reaches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float minY = axisLeft.getAxisMinimum();
        // The scale's top is the tallest bar exactly (or the minimum plus 1 when no bar rises
        // above it); no headroom is added, unlike MPAndroidChart, whose y axis keeps 10% space
        // above the top by default.
        float top = maxY > minY ? maxY : minY + 1f;

        textStyle(xAxis, dp, Paint.Align.CENTER);
        float xBaseline = getHeight() - getPaddingBottom() - paint.descent();
        float bottom = xBaseline + paint.ascent() - 4 * dp;

        textStyle(axisLeft, dp, Paint.Align.RIGHT);
        int count = Math.max(axisLeft.getLabelCount(), 2);
        String[] yLabels = new String[count];
        float column = 0f;
        for (int i = 0; i < count; i++) {
            yLabels[i] = axisLeft.getValueFormatter().getFormattedValue(minY + (top - minY) * i / (count - 1), axisLeft);
            column = Math.max(column, paint.measureText(yLabels[i]));
        }
        float left = getPaddingLeft() + column + 4 * dp;
        float height = bottom - getPaddingTop() - paint.getTextSize();
        for (int i = 0; i < count; i++) {
            canvas.drawText(yLabels[i], left - 2 * dp, bottom - height * i / (count - 1) + paint.getTextSize() / 3f, paint);
        }

        float slot = (getWidth() - getPaddingRight() - left) / (maxX - minX + 1f);
        textStyle(xAxis, dp, Paint.Align.CENTER);
        for (float x = minX; x <= maxX; x++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), left + (x - minX + 0.5f) * slot, xBaseline, paint);
        }

        float half = data.getBarWidth() * slot / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float center = left + (e.getX() - minX + 0.5f) * slot;
                paint.setColor(set.getColor(i));
                canvas.drawRect(center - half, bottom - (Math.max(e.getY(), minY) - minY) / (top - minY) * height,
                        center + half, bottom, paint);
            }
        }
    }

    private void textStyle(AxisBase axis, float dp, Paint.Align align) {
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(align);
    }
}
