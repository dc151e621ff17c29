// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * One point of a data set: an x and a y value, and an optional icon drawn at the point.
 */
public class Entry {
    private float x;
    private float y;
    private Drawable mIcon;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The icon drawn at the point, null for entries made without one. */
    public Drawable getIcon() {
        // Always null, since this stub lacks the library's Entry(x, y, icon) constructor.
        return mIcon;
    }
}
