// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A list of entries with the style they are drawn in.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    /** The line colour. */
    int getColor();

    boolean isDrawValuesEnabled();

    IValueFormatter getValueFormatter();

    /** The colour of the value text at the given entry index. */
    int getValueTextColor(int index);

    /** The value text size in pixels. */
    float getValueTextSize();

    boolean isDrawIconsEnabled();

    /** How far (in dp) the entry icons are drawn from their points. */
    MPPointF getIconsOffset();
}
