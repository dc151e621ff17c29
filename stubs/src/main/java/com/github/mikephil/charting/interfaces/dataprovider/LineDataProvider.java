// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * What a line renderer reads from its chart.
 */
public interface LineDataProvider {

    LineData getLineData();

    /** The transformer of the values plotted against the given axis. */
    Transformer getTransformer(YAxis.AxisDependency axis);

    /** Above this many entries, no values are drawn. */
    int getMaxVisibleCount();
}
