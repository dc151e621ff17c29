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

import lib.core.util.time.DateFormatter;
import b.c.a.a.i.a.g;
import b.c.a.a.m.j;
import b.c.a.a.n.i;
import b.c.a.a.n.k;
import b.c.a.a.n.l;

import com.dallavan.weather.ui.adapters.DailyAdapter;
import com.dallavan.weather.ui.adapters.DailyShortAdapter;
import com.dallavan.weather.ui.adapters.HourlyShortAdapter;
import com.dallavan.weather.ui.views.chart.TemperaturePoint;
import com.dallavan.weather.ui.views.chart.TemperatureValueFormatter;
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.DailyForecast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.n;
import com.github.mikephil.charting.data.o;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the daily forecasts three ways: a vertical list, a horizontal short list and a high/low
 * line chart. All three are fed from the one `forecasts` list created in onCreateView.
 */
public class DailyFragment extends RefreshableFragment implements DailyAdapter.OnItemClickListener {
    public static final boolean SHOW_VALUES = true;
    public static final float TEXT_SIZE = 14f;
    public static final float LINE_WIDTH = 2f;
    public static final float CIRCLE_RADIUS = 4f;

    private DailyAdapter dailyAdapter;
    private DailyShortAdapter shortAdapter;
    private List<DailyForecast> forecasts;
    private RecyclerView shortRecyclerView;
    private LineChart chart;
    private String locationKey;
    private int itemWidth;
    private int chartWidth;

    /**
     * Needs onCreateView to have run, because `forecasts` and the adapters are created there.
     * Needs a non-empty argument, because get(0) throws on an empty list. The list is refilled in
     * place because this same object was handed to both adapters.
     */
    void setForecasts(List<DailyForecast> forecasts) {
        this.forecasts.clear();
        this.forecasts.addAll(forecasts);
        // The location key comes from the first day only and is reused for every detail dialog.
        locationKey = DateFormatter.getLocationKey(forecasts.get(0).dateTime);
        dailyAdapter.setLocationKey(locationKey);
        dailyAdapter.notifyDataSetChanged();
        // Must follow the refill: refreshLayout sizes the views from forecasts.size().
        refreshLayout();
        onRefresh();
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
        RecyclerView rvDaily = (RecyclerView) v.findViewById(R.id.rv_daily);
        rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDaily.setAdapter(dailyAdapter);
        chart = (LineChart) v.findViewById(R.id.chart_daily);

        shortRecyclerView = (RecyclerView) v.findViewById(R.id.rv_daily_short);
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
     * measureItems must run first, because it sets itemWidth and chartWidth, which the next two
     * calls read.
     */
    private void refreshLayout() {
        measureItems();
        setGroupWidth(shortRecyclerView, chartWidth);
        updateChart();
    }

    void onRefresh() {
        List<TemperaturePoint> points = new ArrayList<>();
        points.clear();
        for (int i = 0; i < forecasts.size(); i++) {
            DailyForecast df = forecasts.get(i);
            // A missing bound takes the other bound's value. For example, max missing and min 12
            // gives 12/12; both missing gives 0/0, so every day still gets a point.
            int high = NumberParser.parseTemperature(df.maxTemp);
            int low = NumberParser.parseTemperature(df.minTemp);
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
            points.add(new TemperaturePoint(i, high, low, df.weatherIcon));
        }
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
            // The cast throws unless the host activity is a MainActivity.
            MainActivity activity = (MainActivity) requireActivity();
            activity.showInterstitialAd();
        }
        // The position indexes `forecasts` directly, so it must be within the list. locationKey
        // stays null until setForecasts has run.
        DialogDailyDetail detailDialog = DialogDailyDetail.newInstance(forecasts.get(position), locationKey);
        detailDialog.show(getChildFragmentManager(), "DialogDailyDetail");
    }

    /**
     * Reuses the view's existing layout params, so the view must already have them; the width is
     * in pixels.
     */
    private void setGroupWidth(ViewGroup groupView, int width) {
        ViewGroup.LayoutParams params = groupView.getLayoutParams();
        params.width = width;
        groupView.setLayoutParams(params);
    }

    private void updateChart() {
        // chartWidth is 0 when there are no forecasts, and then the chart keeps whatever it last
        // showed.
        if (chartWidth == 0) return;
        n data = buildChartData();
        // The custom renderer is installed before setData, so the new data is drawn with it.
        applyRenderer(chart);
        configureChart(chart, chartWidth);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * X values start at 1, and the high and low of a day share the same x; seven days give x =
     * 1..7. Highs get their labels above the points, lows below.
     */
    private n buildChartData() {
        ArrayList<Entry> ds1 = new ArrayList<Entry>();
        ArrayList<Entry> ds2 = new ArrayList<Entry>();
        int index = 0;
        for (TemperaturePoint item : buildPoints()) {
            Entry e1 = new Entry(++index, item.getHigh());
            Entry e2 = new Entry(index, item.getLow());
            ds1.add(e1);
            ds2.add(e2);
        }
        ToggleLineDataSet set1 = new ToggleLineDataSet(ds1, "").setDrawing(true);
        ToggleLineDataSet set2 = new ToggleLineDataSet(ds2, "").setDrawing(false);
        // styleDataSet returns the instance it was given, so the cast back holds.
        set1 = (ToggleLineDataSet) styleDataSet(set1);
        set1.i(ContextCompat.getColor(getContext(), R.color.yellow));
        set2 = (ToggleLineDataSet) styleDataSet(set2);
        set2.i(ContextCompat.getColor(getContext(), R.color.blue));
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        return new n(dataSets);
    }

    /**
     * Uses the same missing-value rule as onRefresh. If an exception occurs, it is logged and the
     * points built so far are returned, so the chart can show fewer days than the list.
     */
    private List<TemperaturePoint> buildPoints() {
        List<TemperaturePoint> points = new ArrayList<>();
        try {
            int size = forecasts.size();
            for (int i = 0; i < size; i++) {
                DailyForecast df = forecasts.get(i);
                // Either bound equal to -999 is replaced, as in onRefresh: 12/-999 becomes 12/12.
                int high = NumberParser.parseTemperature(df.maxTemp);
                int low = NumberParser.parseTemperature(df.minTemp);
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
                points.add(new TemperaturePoint(i, high, low, df.weatherIcon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * The flag only decides where TemperatureChartRenderer puts value labels: true above the
     * point, false below. It starts as true, and setDrawing returns this so it can be chained.
     */
    private class ToggleLineDataSet extends o {
        private boolean drawing;

        public ToggleLineDataSet(List<Entry> values, String label) {
            super(values, label);
            drawing = true;
        }

        public boolean getDrawing() {
            return drawing;
        }

        public ToggleLineDataSet setDrawing(boolean drawing) {
            this.drawing = drawing;
            return this;
        }
    }

    /**
     * A fresh renderer is built on every update from the chart's own animator and viewport
     * handler.
     */
    private void applyRenderer(LineChart chart) {
        b.c.a.a.c.a_2 animator = chart.getAnimator();
        l viewPortHandler = chart.getViewPortHandler();
        TemperatureChartRenderer renderer = new TemperatureChartRenderer(chart, animator, viewPortHandler);
        chart.setRenderer(renderer);
    }

    /**
     * Draws the values above the points, or below them for data sets whose drawing flag is off.
     */
    private class TemperatureChartRenderer extends j {
        public TemperatureChartRenderer(g chart, b.c.a.a.c.a_2 animator, l viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public void c(Canvas c) {
            if (!a(i)) {
                return;
            }

            List<b.c.a.a.i.b.f> dataSets = i.getLineData().f();
            for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
                b.c.a.a.i.b.f dataSet = dataSets.get(dataSetIndex);
                if (!b((b.c.a.a.i.b.e) dataSet)) {
                    continue;
                }
                a((b.c.a.a.i.b.e) dataSet);
                i trans = this.i.a(dataSet.u());
                // Integer truncation applies here: for example, 4 from Y() gives 7, or 3 after
                // halving.
                int textOffset = (int) (dataSet.Y() * 1.75f);
                if (!dataSet.a0()) {
                    textOffset /= 2;
                }
                g_3.a(i, dataSet);
                float[] positions = trans.a(dataSet, b_4.a(), b_4.b(),
                        g_3.a, g_3.b);
                b.c.a.a.n.g valOffset = b.c.a.a.n.g.a(dataSet.w());
                valOffset.j = k.a(valOffset.j);
                valOffset.k = k.a(valOffset.k);

                // positions holds x,y pairs, so j steps by 2 and j / 2 is the pair index.
                for (int j = 0; j < positions.length; j += 2) {
                    float x = positions[j];
                    float y = positions[j + 1];
                    // A failure here ends the loop for this data set, while the next check skips
                    // only the current point.
                    if (!a_4.c(x)) {
                        break;
                    }
                    if (!a_4.b(x) || !a_4.f(y)) {
                        continue;
                    }
                    int idx = j / 2;
                    int drawIndex = idx + g_3.a;
                    Entry entry = dataSet.c(drawIndex);
                    if (dataSet.t()) {
                        boolean drawing = true;
                        // Data sets that are not ToggleLineDataSet are labelled above their
                        // points.
                        if (dataSet instanceof ToggleLineDataSet) {
                            drawing = ((ToggleLineDataSet) dataSet).getDrawing();
                        }
                        if (!drawing) {
                            // Below-labels sit three offsets under the point (offset 7 gives 21),
                            // which leaves room for the point itself.
                            a(c, dataSet.l(), entry.h(),
                                    entry, dataSetIndex, x,
                                    y + 3 * textOffset,
                                    dataSet.e(idx));
                        } else {
                            a(c, dataSet.l(), entry.h(),
                                    entry, dataSetIndex, x,
                                    y - textOffset,
                                    dataSet.e(idx));
                        }
                    }
                    if (entry.g() != null && dataSet.e()) {
                        Drawable icon = entry.g();
                        k.a(c, icon,
                                (int) (x + valOffset.j),
                                (int) (y + valOffset.k),
                                icon.getIntrinsicWidth(),
                                icon.getIntrinsicHeight());
                    }
                }
                b.c.a.a.n.g.b(valOffset);
            }
        }
    }

    private o styleDataSet(o dataSet) {
        dataSet.h(LINE_WIDTH);
        dataSet.j(CIRCLE_RADIUS);
        dataSet.m(Color.WHITE);
        dataSet.n(Color.WHITE);
        dataSet.b(Color.WHITE);
        dataSet.a(o.a_2.LINEAR);
        dataSet.h(false);
        dataSet.c(SHOW_VALUES);
        dataSet.b(TEXT_SIZE);
        dataSet.i(Color.WHITE);
        dataSet.b(false);
        dataSet.d(false);
        dataSet.f(0f);
        dataSet.a(o.a_2.CUBIC_BEZIER);
        dataSet.l(0.2f);
        dataSet.a(new TemperatureValueFormatter());
        return dataSet;
    }

    /**
     * Requires the chart's parent to be a LinearLayout. For example, itemWidth 200 and _16sdp 42
     * give left margin 58 and right margin 100; seven days give chartWidth 1400, so the width is
     * 1400 - 116 = 1284.
     */
    private void layoutChart(int availableWidth, LineChart chart) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
        params.leftMargin = itemWidth / 2 - (int) getContext().getResources().getDimension(R.dimen._16sdp);
        params.rightMargin = itemWidth / 2;
        params.width = availableWidth - params.leftMargin * 2;
        chart.setLayoutParams(params);
    }

    private void configureChart(LineChart chart, int availableWidth) {
        layoutChart(availableWidth, chart);
        chart.getDescription().a(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragDecelerationEnabled(false);
        chart.setDrawMarkers(false);
        chart.getXAxis().a(false);
        chart.getAxisLeft().a(false);
        chart.getAxisRight().a(false);
    }

    /**
     * Pixel sizes come from dimension resources, so they vary with screen density.
     */
    private void measureItems() {
        itemWidth = (int) getContext().getResources().getDimension(R.dimen._76sdp);
        // Integer division, e.g. itemWidth 200 gives 50. The shared static limit is only ever
        // lowered here, never raised.
        int maxCount = 10000 / itemWidth;
        if (maxCount < HourlyShortAdapter.maxItemCount) {
            HourlyShortAdapter.maxItemCount = maxCount;
        }
        // This is 0 for an empty list, which makes updateChart return early.
        chartWidth = forecasts.size() * itemWidth;
    }
}
