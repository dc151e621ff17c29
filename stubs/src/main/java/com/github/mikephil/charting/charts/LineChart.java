// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting), which is not served here.
// Only the members the app calls; the chart draws its line data sets and their values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart. The data fills the view less a 15 dp margin on each side: the lowest x at the
 * left edge, the highest at the right, and the y range of each axis, widened by 10% above and
 * below, from bottom to top. It draws no axes, grid, legend or description, and takes no touches.
 */
public class LineChart extends View implements LineDataProvider {
    private static final float MIN_OFFSET_DP = 15f;
    private static final float SPACE_PERCENT = 10f;

    protected LineData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected Description mDescription;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    /**
     * Always 100, the library's default, since this stub has no setMaxVisibleValueCount.
     */
    protected int mMaxVisibleCount = 100;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mTouchEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected boolean mDragDecelerationEnabled = true;
    protected boolean mDrawMarkers = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        Utils.init(getContext());
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mDescription = new Description();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Sets the data to draw; call invalidate() to draw it. */
    public void setData(LineData data) {
        mData = data;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** The renderer that draws the data from now on. */
    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // Gesture settings, kept for a chart that handles touches; this one takes none.

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float offset = Utils.convertDpToPixel(MIN_OFFSET_DP);
        mViewPortHandler.setChartDimens(w, h);
        // A fixed 15 dp on every side, while the library works out the offsets from the axis
        // labels, legend and description it draws.
        mViewPortHandler.restrainViewPort(offset, offset, offset, offset);
    }

    private void prepareTransformer(Transformer transformer, YAxis.AxisDependency axis) {
        float yMin = mData.getYMin(axis);
        float yMax = mData.getYMax(axis);
        if (yMax == yMin) {
            yMax += 1f;
            yMin -= 1f;
        }
        float space = (yMax - yMin) * SPACE_PERCENT / 100f;
        transformer.prepareMatrixValuePx(mData.getXMin(), mData.getXMax() - mData.getXMin(),
                yMax - yMin + 2 * space, yMin - space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, unlike the library's chart, which writes its no-data
        // text in the middle.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        prepareTransformer(mLeftAxisTransformer, YAxis.AxisDependency.LEFT);
        prepareTransformer(mRightAxisTransformer, YAxis.AxisDependency.RIGHT);
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }
}
