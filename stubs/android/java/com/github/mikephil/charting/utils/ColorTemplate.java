// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * "#rrggbb" to an opaque colour int.
     */
    public static int rgb(String hex) {
        // Needs the '#', unlike the library, which strips it and drops any alpha.
        return Color.parseColor(hex);
    }
}
