// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    /**
     * Gray by default; the library's data sets start light blue.
     */
    private int[] colors = new int[]{Color.GRAY};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    // styling only: the stand-in draws no icons, values or legend
    public void setDrawIcons(boolean enabled) {
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void setDrawValues(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
