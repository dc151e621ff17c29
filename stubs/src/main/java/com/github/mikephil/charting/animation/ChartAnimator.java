// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.animation;

/**
 * The animation phases of a chart. Nothing here animates, so both phases stay at 1 (all shown).
 */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    /** The share of the x range that is drawn, 0 to 1. */
    public float getPhaseX() {
        return mPhaseX;
    }

    /** The factor the y values are drawn with, 0 to 1. */
    public float getPhaseY() {
        return mPhaseY;
    }
}
