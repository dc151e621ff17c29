// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws each line data set as a straight or cubic line, a circle at each entry, and the entry
 * values above their points.
 */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;
    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float[] positions(ILineDataSet dataSet) {
        mXBounds.set(mChart, dataSet);
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        return trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(),
                mXBounds.min, mXBounds.max);
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet dataSet : mChart.getLineData().getDataSets()) {
            float[] pts = positions(dataSet);
            if (pts.length < 4) {
                continue;
            }
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            float intensity = dataSet.getCubicIntensity();
            for (int j = 2; j < pts.length; j += 2) {
                if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // The tangent at a point runs from its previous to its next neighbour.
                    int prev = Math.max(j - 4, 0);
                    int next = Math.min(j + 2, pts.length - 2);
                    path.cubicTo(pts[j - 2] + (pts[j] - pts[prev]) * intensity,
                            pts[j - 1] + (pts[j + 1] - pts[prev + 1]) * intensity,
                            pts[j] - (pts[next] - pts[j - 2]) * intensity,
                            pts[j + 1] - (pts[next + 1] - pts[j - 1]) * intensity,
                            pts[j], pts[j + 1]);
                } else {
                    path.lineTo(pts[j], pts[j + 1]);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            mRenderPaint.setColor(dataSet.getColor());
            c.drawPath(path, mRenderPaint);
        }
    }

    /** Draws the circles, with their holes when enabled. */
    @Override
    public void drawExtras(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet dataSet : mChart.getLineData().getDataSets()) {
            if (!dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            float[] pts = positions(dataSet);
            float radius = dataSet.getCircleRadius();
            for (int j = 0; j < pts.length; j += 2) {
                mRenderPaint.setColor(dataSet.getCircleColor(j / 2 + mXBounds.min));
                c.drawCircle(pts[j], pts[j + 1], radius, mRenderPaint);
                if (dataSet.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(dataSet.getCircleHoleColor());
                    c.drawCircle(pts[j], pts[j + 1], radius / 2f, mRenderPaint);
                }
            }
        }
    }

    /** Draws each value just above its point. */
    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(dataSet);
            float[] pts = positions(dataSet);
            float offset = dataSet.getCircleRadius() * 1.75f;
            for (int j = 0; j < pts.length; j += 2) {
                if (!mViewPortHandler.isInBoundsRight(pts[j])) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(pts[j]) || !mViewPortHandler.isInBoundsY(pts[j + 1])) {
                    continue;
                }
                Entry entry = dataSet.getEntryForIndex(j / 2 + mXBounds.min);
                drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, i, pts[j], pts[j + 1] - offset,
                        dataSet.getValueTextColor(j / 2));
            }
        }
    }

    /**
     * The range of entry indexes in view. The stand-in chart neither zooms nor scrolls, so that
     * is every entry of the data set.
     */
    protected class XBounds {
        public int min;
        public int max;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
        }
    }
}
