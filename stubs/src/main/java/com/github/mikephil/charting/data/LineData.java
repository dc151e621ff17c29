// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The data sets of a line chart and the value ranges they span.
 */
public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** The number of entries of all data sets together. */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /**
     * Worked out anew on each call, unlike the library's chart data, which computes its ranges
     * when built or notified of a change.
     */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            min = Math.min(min, set.getXMin());
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            max = Math.max(max, set.getXMax());
        }
        return max;
    }

    /**
     * The lowest y of the data sets plotted against the given axis; of all data sets when none
     * is.
     */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        float all = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            all = Math.min(all, set.getYMin());
            if (set.getAxisDependency() == axis) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min == Float.MAX_VALUE ? all : min;
    }

    /**
     * The highest y of the data sets plotted against the given axis; of all data sets when none
     * is.
     */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        float all = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            all = Math.max(all, set.getYMax());
            if (set.getAxisDependency() == axis) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max == -Float.MAX_VALUE ? all : max;
    }
}
