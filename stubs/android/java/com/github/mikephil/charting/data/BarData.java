// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    // width of a bar as a share of one x step
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        // No min/max is computed, unlike the library.
        this.dataSets = dataSets;
    }

    // styling only: the stand-in draws no values
    public void setValueTextSize(float size) {
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
