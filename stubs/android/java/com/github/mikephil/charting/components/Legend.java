// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x), written for this project;
// not the library's code. Only what the app calls. The settings are kept only; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendForm {
        SQUARE
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private int textColor;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
