// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls (a type only: the app passes null).
package com.github.mikephil.charting.listener;

/**
 * Empty here, unlike the library's interface, which declares onValueSelected and
 * onNothingSelected.
 */
public interface OnChartValueSelectedListener {
}
