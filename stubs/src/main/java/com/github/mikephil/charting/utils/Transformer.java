// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Maps values to pixels: the x range onto the content width, the y range onto the content height
 * (growing upwards).
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXChartMin;
    private float mYChartMin;
    private float mScaleX;
    private float mScaleY;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges that fill the content rectangle. A zero range puts every point at
     * the left or bottom edge.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mYChartMin = yChartMin;
        mScaleX = deltaX == 0f ? 0f : mViewPortHandler.contentWidth() / deltaX;
        mScaleY = deltaY == 0f ? 0f : mViewPortHandler.contentHeight() / deltaY;
    }

    /** Turns x,y value pairs into pixel positions in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXChartMin) * mScaleX;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYChartMin) * mScaleY;
        }
    }

    /**
     * The pixel positions (x,y pairs) of the entries min to max of the data set, as far as phaseX
     * reaches, with the y values scaled by phaseY.
     */
    public float[] generateTransformedValuesLine(ILineDataSet data, float phaseX, float phaseY, int min, int max) {
        int size = ((int) ((max - min) * phaseX) + 1) * 2;
        float[] positions = new float[Math.max(size, 0)];
        for (int j = 0; j < positions.length; j += 2) {
            Entry e = data.getEntryForIndex(j / 2 + min);
            positions[j] = e.getX();
            positions[j + 1] = e.getY() * phaseY;
        }
        pointValuesToPixel(positions);
        return positions;
    }
}
