/*
 * Shows the hourly forecast screen: a header for the first hour, a vertical list of every hour,
 * and a horizontal strip of hours with a temperature line chart drawn above it, plus a native ad
 * when the user is not premium. Both adapters share the single hourlyItems list, which
 * updateHourlyList refills in place. Each refresh then resizes the strip and chart through
 * updateLayout, which runs computeChartSize, then setViewWidth, then updateChart. The strip width
 * and the chart's point count both come from HourlyShortAdapter.maxItems, so the chart points line
 * up with the visible strip items.
 */
package com.dallavan.weather.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.ui.adapters.HourlyAdapter;
import com.dallavan.weather.ui.adapters.HourlyShortAdapter;
import com.dallavan.weather.ui.views.chart.ChartPoint;
import com.dallavan.weather.ui.views.chart.ChartValueFormatter;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.HourlyForecast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import weather.data.core.util.DateFormatter;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HourlyFragment extends RefreshableFragment implements HourlyAdapter.OnItemClickListener {

    public static final boolean FLAG_ENABLED = true;
    public static final float LINE_TEXT_SIZE = 14f;
    public static final float LINE_WIDTH = 2f;
    public static final float CIRCLE_RADIUS = 4f;
    // chart
    private LineChart chart;
    /**
     * Pixel width of one strip item, read from a dimension resource in computeChartSize; sizeChart
     * also uses it for the chart margins.
     */
    private int itemWidth;
    /**
     * Width in pixels given to the strip and the chart; it stays 0 while there are no hours, and
     * updateChart then skips drawing.
     */
    private int chartWidth;
    private TextView textTemp;
    private TextView textWeather;
    private TextView textTime;
    private ImageView iconWeather;
    /**
     * The one list that both adapters read; it is cleared and refilled, never replaced, so the
     * adapters keep seeing the current data.
     */
    private List<HourlyForecast> hourlyItems;
    private HourlyAdapter hourlyAdapter;
    private RecyclerView hourlyShortList;
    private HourlyShortAdapter hourlyShortAdapter;
    /**
     * Set in updateHourlyList from the first forecast's zone; the header time and the detail
     * dialog use it.
     */
    private String timeZoneId;

    private UnifiedNativeAdView adView;

    private void setViewWidth(ViewGroup view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    //***************** SETTING UP CHART *****************\\
    private LineData createChartData() {
        // Entry x values start at 1, and an entry is added only while i is at most maxItems. With
        // maxItems 24 and 30 hours, the 25th point ends the loop, leaving 24 entries for the 24
        // strip items.
        ArrayList<Entry> values = new ArrayList<>();
        int i = 0;
        for (ChartPoint pt : buildHourlyPoints()) {
            i += 1;
            Entry e = new Entry(i, pt.getValue());
            // only as many points as the short list shows
            if (i > HourlyShortAdapter.maxItems) {
                break;
            }
            values.add(e);
        }
        LineDataSet dataSet = new LineDataSet(values, "");
        dataSet = styleDataSet(dataSet);
        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        return new LineData(dataSets);
    }

    /**
     * Converts each forecast into a point with its converted temperature and a time label. The
     * labels use the device's default zone, not timeZoneId. If any item throws, the error is
     * printed and the points built so far are returned.
     */
    private List<ChartPoint> buildHourlyPoints() {
        String timeFormat = LocationUtils.getTimeFormat();
        ArrayList<ChartPoint> points = new ArrayList<>();
        try {
            int size = hourlyItems.size();
            for (int i = 0; i < size; i++) {
                HourlyForecast hourly = hourlyItems.get(i);
                String timeLabel = DateFormatter.formatTime(TimeZone.getDefault().getID(), hourly.time, timeFormat);
                int temperature = NumberParser.convertTemperature(hourly.temperature);
                points.add(new ChartPoint(i, temperature, timeLabel));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return points;
    }

    /**
     * A zero width means computeChartSize found no hours, so the chart is left as it was.
     */
    private void updateChart() {
        if (chartWidth == 0) {
            return;
        }
        LineData data = createChartData();
        // Styling runs before setData on every update, because sizeChart must re-apply the margins
        // and width for the current chartWidth.
        styleChart(chart, chartWidth);
        chart.setData(data);
        chart.invalidate();
    }


    private void computeChartSize() {
        // maxCount caps how many items fit in 10000 pixels. With a 200-pixel item that is 50. The
        // static maxItems is only ever lowered here, never raised, and that change is shared with
        // HourlyShortAdapter.
        itemWidth = (int) getContext().getResources().getDimension(R.dimen._76sdp);
        int maxCount = 10000 / itemWidth;
        if (maxCount < HourlyShortAdapter.maxItems) {
            HourlyShortAdapter.maxItems = maxCount;
        }

        // The width follows whichever is smaller, the hour count or the cap. With 10 hours and a
        // 200-pixel item it is 2000; with 30 hours and a cap of 24 it is 4800.
        if (hourlyItems.size() > HourlyShortAdapter.maxItems) {
            chartWidth = HourlyShortAdapter.maxItems * itemWidth;
        } else {
            chartWidth = hourlyItems.size() * itemWidth;
        }
    }

    //***************** INIT FRAGMENT *****************\\
    public static HourlyFragment newInstance() {
        return new HourlyFragment();
    }

    private void refreshViews() {
        // Requires at least one hour in hourlyItems; an empty list throws here.
        HourlyForecast hourlyForecast = hourlyItems.get(0);
        textTemp.setText(NumberParser.convertTemperature(hourlyForecast.temperature) + "°");
        String strTime = DateFormatter.formatTime(timeZoneId, hourlyForecast.time, LocationUtils.getTimeFormat() + " dd/MM/yyyy");
        textTime.setText(strTime);
        // update adapter
        hourlyAdapter.notifyDataSetChanged();
        hourlyShortAdapter.notifyDataSetChanged();

        updateLayout();
    }

    private void updateLayout() {
        computeChartSize();
        setViewWidth(hourlyShortList, chartWidth);
        updateChart();
    }

    @Override
    public void loadContent() {
        refreshViews();
    }

    @Override
    public void updateContent() {
        refreshViews();
    }

    /**
     * Hides the ad during a refresh; it stays hidden until showAdView binds an ad again.
     */
    public void onRefresh() {
        adView.setVisibility(View.GONE);
        hourlyAdapter.notifyDataSetChanged();
    }

    public void showAdView() {
        // Binds the first cached ad, while onCreateView binds the last one, so the two paths may
        // show different ads.
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().getNativeAds();
        if (!MyApplication.isPremium) {
            if (!nativeAds.isEmpty()) {
                bindAdView(nativeAds.get(0), adView);
            }
        }
        hourlyAdapter.notifyDataSetChanged();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly, container, false);
        // ad
        adView = view.findViewById(R.id.ad_view);
        // A premium user or an empty ad cache leaves the ad view untouched here.
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().getNativeAds();
        if (!MyApplication.isPremium) {
            if (!nativeAds.isEmpty()) {
                bindAdView(nativeAds.get(nativeAds.size() - 1), adView);
            }
        }
        // binding
        textTemp = view.findViewById(R.id.text_temp);
        textWeather = view.findViewById(R.id.text_weather);
        textTime = view.findViewById(R.id.text_time);
        iconWeather = view.findViewById(R.id.icon_weather);
        // list data
        hourlyItems = new ArrayList<>();
        hourlyAdapter = new HourlyAdapter(getActivity(), hourlyItems, this);
        RecyclerView rvHourly = view.findViewById(R.id.rv_hourly);
        rvHourly.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHourly.setAdapter(hourlyAdapter);

        chart = view.findViewById(R.id.chart_hourly);
        hourlyShortList = view.findViewById(R.id.rv_hourly_short);

        hourlyShortAdapter = new HourlyShortAdapter(getContext(), hourlyItems);
        hourlyShortList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        hourlyShortList.setAdapter(hourlyShortAdapter);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // Shows the interstitial only when the current millisecond count is even, which is about
        // half of clicks.
        if (System.currentTimeMillis() % 2 == 0) {
            ((MainActivity) requireActivity()).showInterstitialAd();
        }
        // Opens the detail dialog as a child fragment with the clicked hour and the stored zone.
        DialogHourlyDetail.newInstance(hourlyItems.get(position), timeZoneId)
                .show(getChildFragmentManager(), "DialogHourlyDetail");
    }

    //***************** INTERNAL METHODS *****************\\
    private void styleChart(LineChart chart, int chartWidth) {
        sizeChart(chartWidth, chart);
        // no description text
        chart.getDescription().setEnabled(false);
        // disable touch gestures
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragDecelerationEnabled(false);
        chart.setDrawMarkers(false);
        // axis
        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * CUBIC_BEZIER is set after LINEAR, so it is the mode that takes effect, with a curve
     * intensity of 0.2. Values are not drawn, so the text size, color and formatter only matter if
     * drawing values is turned on.
     */
    private LineDataSet styleDataSet(LineDataSet dataSet) {
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setCircleRadius(CIRCLE_RADIUS); // the size of the circle
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setCircleHoleColor(Color.WHITE);
        dataSet.setColor(Color.WHITE);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(LINE_TEXT_SIZE);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawIcons(false);
        dataSet.setHighlightLineWidth(0f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setValueFormatter(new ChartValueFormatter());
        return dataSet;
    }

    private void sizeChart(int width, LineChart chart) {
        // Requires the chart's parent to be a FrameLayout, or the cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chart.getLayoutParams();
        // The margins put the line roughly over the item centers. With a 200-pixel item and a
        // 40-pixel _16sdp, the left margin is 60, the right is 100, and the width is chartWidth
        // minus 120.
        layoutParams.leftMargin = itemWidth / 2 - (int) getContext().getResources().getDimension(R.dimen._16sdp);
        layoutParams.rightMargin = itemWidth / 2;
        layoutParams.width = width - 2 * layoutParams.leftMargin;
        chart.setLayoutParams(layoutParams);
    }

    void updateHourlyList(List<HourlyForecast> hourlyForecasts) {
        // Copies the hours into the shared list in place, so both adapters see them without new
        // instances. Requires a non-empty input, since element 0 is read next.
        hourlyItems.clear();
        hourlyItems.addAll(hourlyForecasts);
        HourlyForecast currentForecast = hourlyForecasts.get(0);
        // timeZoneId must be set before bindCurrentHour, because that method formats the header
        // time with it.
        timeZoneId = DateFormatter.getTimeZoneId(hourlyForecasts.get(0).timeZone);
        bindCurrentHour(currentForecast);
        hourlyAdapter.setTimeZoneId(timeZoneId);
        hourlyAdapter.notifyDataSetChanged();
        updateLayout();
        onDataChanged();
    }

    /**
     * The end of a data refresh: the short list shows the new hours and the spinner stops.
     */
    public void onDataChanged() {
        hourlyShortAdapter.notifyDataSetChanged();
        stopRefreshing();
    }

    /**
     * Fills the header with the icon, temperature, summary and time of the given hour.
     */
    private void bindCurrentHour(HourlyForecast currentForecast) {
        String timeFormat = LocationUtils.getTimeFormat();
        iconWeather.setImageResource(DateFormatter.getWeatherIconRes(getContext(), currentForecast.icon, false));
        textTemp.setText(NumberParser.convertTemperature(currentForecast.temperature) + "°");
        textWeather.setText(currentForecast.summary);
        String strTime = DateFormatter.formatTime(timeZoneId, currentForecast.time, timeFormat + " dd/MM/yyyy");
        textTime.setText(strTime);
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Some assets aren't guaranteed, however, and should be checked
        // for null before trying to render them.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // The star rating and the advertiser take turns. A rating hides the advertiser. With no
        // rating, the advertiser text is shown if present; otherwise it is made INVISIBLE, which
        // still keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
