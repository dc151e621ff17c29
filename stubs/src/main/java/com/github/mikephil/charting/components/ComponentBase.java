// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.components;

/**
 * A part of the chart (description, axis) that can be switched off.
 */
public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        // No code here reads this flag.
        mEnabled = enabled;
    }
}
