// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls (and what the stand-in chart draws from).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);
}
