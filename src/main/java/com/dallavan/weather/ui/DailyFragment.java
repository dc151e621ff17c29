/*
 * Shows a multi-day forecast three ways: a vertical list of days, a horizontal short list, and a
 * line chart of daily highs and lows sized to match the short list. setForecasts refills one list
 * that both adapters read. It then has refreshLayout measure the item width, set the short list's
 * width and rebuild the chart, and has onRefresh hand the short adapter its temperature points.
 * Both point builders fill a missing high or low from the other value, or use zero when both are
 * missing. Chart labels go above the high line and below the low line through a custom data set
 * flag and renderer.
 */
package com.dallavan.weather.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weather.data.core.util.DateFormatter;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.dallavan.weather.ui.adapters.DailyAdapter;
import com.dallavan.weather.ui.adapters.DailyShortAdapter;
import com.dallavan.weather.ui.adapters.HourlyShortAdapter;
import com.dallavan.weather.ui.views.chart.TemperaturePoint;
import com.dallavan.weather.ui.views.chart.TemperatureValueFormatter;
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.DailyForecast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;

public class DailyFragment extends RefreshableFragment implements DailyAdapter.OnItemClickListener {
    /**
     * Style values applied to both chart lines in styleDataSet; CIRCLE_RADIUS also drives the
     * label offset computed in the renderer.
     */
    public static final boolean SHOW_VALUES = true;
    public static final float TEXT_SIZE = 14f;
    public static final float LINE_WIDTH = 2f;
    public static final float CIRCLE_RADIUS = 4f;

    private DailyAdapter dailyAdapter;
    private DailyShortAdapter shortAdapter;
    /**
     * Created once in onCreateView and handed to both adapters, so it is refilled in place rather
     * than replaced.
     */
    private List<DailyForecast> forecasts;
    private RecyclerView shortRecyclerView;
    private LineChart chart;
    /**
     * Time zone id taken from the first forecast's time and passed to both adapters and to the
     * detail dialog; null until setForecasts runs.
     */
    private String locationKey;
    private int itemWidth;
    /**
     * Number of forecasts times itemWidth, in pixels; zero before measureItems or with no
     * forecasts, which makes updateChart leave the chart alone.
     */
    private int chartWidth;

    /**
     * Needs at least one forecast, since get(0) on an empty list throws IndexOutOfBoundsException,
     * and must run after onCreateView, which creates the list and adapters.
     */
    void setForecasts(List<DailyForecast> forecasts) {
        // Copies into the existing list instead of assigning the parameter, so the list both
        // adapters were built with holds the new days.
        this.forecasts.clear();
        this.forecasts.addAll(forecasts);
        locationKey = DateFormatter.getTimeZoneId(forecasts.get(0).time);
        dailyAdapter.setTimeZoneId(locationKey);
        shortAdapter.setTimeZoneId(locationKey);
        dailyAdapter.notifyDataSetChanged();
        // Layout comes before points because refreshLayout sets itemWidth, which onRefresh passes
        // to the short adapter.
        refreshLayout();
        onRefresh();
        // Only this path calls stopRefreshing; loadContent and updateContent redraw without it.
        stopRefreshing();
    }

    public static DailyFragment newInstance() {
        return new DailyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily, container, false);
        forecasts = new ArrayList<>();
        dailyAdapter = new DailyAdapter(getActivity(), forecasts, this);
        RecyclerView rvDaily = v.findViewById(R.id.rv_daily);
        rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDaily.setAdapter(dailyAdapter);
        chart = v.findViewById(R.id.chart_daily);

        shortRecyclerView = v.findViewById(R.id.rv_daily_short);
        shortAdapter = new DailyShortAdapter(getContext(), forecasts);
        shortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        shortRecyclerView.setAdapter(shortAdapter);
        shortRecyclerView.setNestedScrollingEnabled(false);

        return v;
    }

    @Override
    public void loadContent() {
        dailyAdapter.notifyDataSetChanged();
        refreshLayout();
        onRefresh();
    }

    @Override
    public void updateContent() {
        dailyAdapter.notifyDataSetChanged();
        refreshLayout();
        onRefresh();

    }

    /**
     * measureItems must run first because setGroupWidth and updateChart read the widths it sets.
     * Example: 7 forecasts at 200 px each give the short list a width of 1400 px.
     */
    private void refreshLayout() {
        measureItems();
        setGroupWidth(shortRecyclerView, chartWidth);
        updateChart();
    }

    /**
     * Builds the points the same way as buildPoints, with indexes starting at 0, and sends a copy
     * to the short adapter. Example: a missing high with a low of 12 gives a point with high 12
     * and low 12.
     */
    void onRefresh() {
        List<TemperaturePoint> points = new ArrayList<>();
        points.clear();
        for (int i = 0; i < forecasts.size(); i++) {
            DailyForecast df = forecasts.get(i);
            int high = NumberParser.parseTemperature(df.maxTemperature);
            int low = NumberParser.parseTemperature(df.minTemperature);
            // -999 marks a missing temperature
            if (high == -999) {
                if (low == -999) {
                    low = 0;
                    high = 0;
                } else {
                    high = low;
                }
            } else if (low == -999) {
                low = high;
            }
            points.add(new TemperaturePoint(i, high, low, df.icon));
        }
        // The short list's rows take the chart's item width once it has the points.
        shortAdapter.setItemWidth(itemWidth);
        shortAdapter.setPoints(new ArrayList<>(points));
    }

    public void onDataChanged() {
        dailyAdapter.notifyDataSetChanged();
    }

    public void onSettingsChanged() {
        dailyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // shows an ad on roughly every other click
        if (System.currentTimeMillis() % 2 == 0) {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException.
            MainActivity activity = (MainActivity) requireActivity();
            activity.showInterstitialAd();
        }
        DialogDailyDetail detailDialog = DialogDailyDetail.newInstance(forecasts.get(position), locationKey);
        detailDialog.show(getChildFragmentManager(), "DialogDailyDetail");
    }

    /**
     * Setting the params back is what makes the view lay itself out again with the new width.
     */
    private void setGroupWidth(ViewGroup groupView, int width) {
        ViewGroup.LayoutParams params = groupView.getLayoutParams();
        params.width = width;
        groupView.setLayoutParams(params);
    }

    /**
     * Renderer and chart settings are reapplied before each setData, so margins follow the latest
     * itemWidth and chartWidth.
     */
    private void updateChart() {
        if (chartWidth == 0) return;
        LineData data = buildChartData();
        applyRenderer(chart);
        configureChart(chart, chartWidth);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * A day's high and low share one x value, starting at 1 because index is incremented before
     * use: three days get x 1, 2 and 3. The high set is labelled above its points and the low set
     * below.
     */
    private LineData buildChartData() {
        ArrayList<Entry> highEntries = new ArrayList<Entry>();
        ArrayList<Entry> lowEntries = new ArrayList<Entry>();
        int index = 0;
        for (TemperaturePoint item : buildPoints()) {
            Entry highEntry = new Entry(++index, item.getHigh());
            Entry lowEntry = new Entry(index, item.getLow());
            highEntries.add(highEntry);
            lowEntries.add(lowEntry);
        }
        ToggleLineDataSet highSet = new ToggleLineDataSet(highEntries, "").setLabelsAbove(true);
        ToggleLineDataSet lowSet = new ToggleLineDataSet(lowEntries, "").setLabelsAbove(false);
        highSet = (ToggleLineDataSet) styleDataSet(highSet);
        // Colors are set after styleDataSet, which makes all value text white; setting them
        // earlier would be overwritten.
        highSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.yellow));
        lowSet = (ToggleLineDataSet) styleDataSet(lowSet);
        lowSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(highSet);
        dataSets.add(lowSet);
        return new LineData(dataSets);
    }

    /**
     * An exception ends the loop and the points built so far are returned, so a failure gives a
     * shorter chart rather than an error.
     */
    private List<TemperaturePoint> buildPoints() {
        List<TemperaturePoint> points = new ArrayList<>();
        try {
            int size = forecasts.size();
            for (int i = 0; i < size; i++) {
                DailyForecast df = forecasts.get(i);
                int high = NumberParser.parseTemperature(df.maxTemperature);
                int low = NumberParser.parseTemperature(df.minTemperature);
                // -999 marks a missing temperature
                if (high == -999) {
                    if (low == -999) {
                        low = 0;
                        high = 0;
                    } else {
                        high = low;
                    }
                } else if (low == -999) {
                    low = high;
                }
                points.add(new TemperaturePoint(i, high, low, df.icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * The flag only decides where TemperatureChartRenderer puts value labels: true above the
     * point, false below. It starts as true, and setLabelsAbove returns this so it can be chained.
     */
    private class ToggleLineDataSet extends LineDataSet {
        private boolean labelsAbove;

        public ToggleLineDataSet(List<Entry> values, String label) {
            super(values, label);
            labelsAbove = true;
        }

        public boolean getLabelsAbove() {
            return labelsAbove;
        }

        public ToggleLineDataSet setLabelsAbove(boolean labelsAbove) {
            this.labelsAbove = labelsAbove;
            return this;
        }
    }

    /**
     * A new renderer is installed on every chart update, bound to this chart's animator and
     * viewport.
     */
    private void applyRenderer(LineChart chart) {
        ChartAnimator animator = chart.getAnimator();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        TemperatureChartRenderer renderer = new TemperatureChartRenderer(chart, animator, viewPortHandler);
        chart.setRenderer(renderer);
    }

    /**
     * Draws the values above the points, or below them for data sets whose labelsAbove flag is off.
     */
    private class TemperatureChartRenderer extends LineChartRenderer {
        public TemperatureChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Places each label from the ToggleLineDataSet flag; data sets of any other type get their
         * labels above the point.
         */
        @Override
        public void drawValues(Canvas c) {
            if (!isDrawingValuesAllowed(mChart)) {
                return;
            }

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
            for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
                ILineDataSet dataSet = dataSets.get(dataSetIndex);
                if (!shouldDrawValues(dataSet)) {
                    continue;
                }
                applyValueTextStyle(dataSet);
                Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
                // Integer truncation applies here: for example, 4 from getCircleRadius() gives 7, or 3 after
                // halving.
                int textOffset = (int) (dataSet.getCircleRadius() * 1.75f);
                if (!dataSet.isDrawCirclesEnabled()) {
                    textOffset /= 2;
                }
                // mXBounds limits drawing to the visible entries; positions holds x and y pairs
                // for them, so pair j/2 belongs to entry mXBounds.min plus j/2.
                mXBounds.set(mChart, dataSet);
                float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(),
                        mXBounds.min, mXBounds.max);
                MPPointF valOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                valOffset.x = Utils.convertDpToPixel(valOffset.x);
                valOffset.y = Utils.convertDpToPixel(valOffset.y);

                for (int j = 0; j < positions.length; j += 2) {
                    float x = positions[j];
                    float y = positions[j + 1];
                    // Entries are in increasing x, so the first point past the right edge ends the
                    // loop; points left of the view or outside it vertically are skipped.
                    if (!mViewPortHandler.isInBoundsRight(x)) {
                        break;
                    }
                    if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                        continue;
                    }
                    int idx = j / 2;
                    int drawIndex = idx + mXBounds.min;
                    Entry entry = dataSet.getEntryForIndex(drawIndex);
                    if (dataSet.isDrawValuesEnabled()) {
                        boolean labelsAbove = true;
                        if (dataSet instanceof ToggleLineDataSet) {
                            labelsAbove = ((ToggleLineDataSet) dataSet).getLabelsAbove();
                        }
                        // Labels below move three offsets down, labels above one offset up: with
                        // radius 4 and circles on, 21 px below or 7 px above the point.
                        if (!labelsAbove) {
                            drawValue(c, dataSet.getValueFormatter(), entry.getY(),
                                    entry, dataSetIndex, x,
                                    y + 3 * textOffset,
                                    dataSet.getValueTextColor(idx));
                        } else {
                            drawValue(c, dataSet.getValueFormatter(), entry.getY(),
                                    entry, dataSetIndex, x,
                                    y - textOffset,
                                    dataSet.getValueTextColor(idx));
                        }
                    }
                    if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                        Drawable icon = entry.getIcon();
                        Utils.drawImage(c, icon,
                                (int) (x + valOffset.x),
                                (int) (y + valOffset.y),
                                icon.getIntrinsicWidth(),
                                icon.getIntrinsicHeight());
                    }
                }
                // Returns the point taken from the MPPointF pool once this data set is done.
                MPPointF.recycleInstance(valOffset);
            }
        }
    }

    /**
     * Applies one look to a set and returns the same object. The later setMode call is the one in
     * effect, so lines are cubic curves with intensity 0.2, and labels use
     * TemperatureValueFormatter.
     */
    private LineDataSet styleDataSet(LineDataSet dataSet) {
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setCircleRadius(CIRCLE_RADIUS);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setCircleHoleColor(Color.WHITE);
        dataSet.setColor(Color.WHITE);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(SHOW_VALUES);
        dataSet.setValueTextSize(TEXT_SIZE);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawIcons(false);
        dataSet.setHighlightLineWidth(0f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setValueFormatter(new TemperatureValueFormatter());
        return dataSet;
    }

    /**
     * Example: itemWidth 200 and 16sdp at 42 px give a left margin of 58, a right margin of 100,
     * and for 1400 px available a width of 1400 - 116 = 1284.
     */
    private void layoutChart(int availableWidth, LineChart chart) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
        params.leftMargin = itemWidth / 2 - (int) getContext().getResources().getDimension(R.dimen._16sdp);
        params.rightMargin = itemWidth / 2;
        params.width = availableWidth - params.leftMargin * 2;
        chart.setLayoutParams(params);
    }

    /**
     * Makes the chart display only, with no description, axes, grid, markers, touch, drag or zoom,
     * after setting its margins and width.
     */
    private void configureChart(LineChart chart, int availableWidth) {
        layoutChart(availableWidth, chart);
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragDecelerationEnabled(false);
        chart.setDrawMarkers(false);
        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * The item width comes from a scaled dimension, so its pixel value varies by device. maxCount
     * keeps HourlyShortAdapter's shared static maxItems times itemWidth within 10000, and only
     * ever lowers it: a width of 200 px caps it at 50.
     */
    private void measureItems() {
        itemWidth = (int) getContext().getResources().getDimension(R.dimen._76sdp);
        int maxCount = 10000 / itemWidth;
        if (maxCount < HourlyShortAdapter.maxItems) {
            HourlyShortAdapter.maxItems = maxCount;
        }
        chartWidth = forecasts.size() * itemWidth;
    }
}
