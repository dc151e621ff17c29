/*
 * Shows hourly forecasts in a RecyclerView with three row kinds chosen per position by
 * getItemViewType: header rows where the forecast is flagged isHeader, native-ad rows at positions
 * 7, 15, 23 and so on, and plain hourly rows elsewhere. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills or hides the ad, then writes the forecast at that index into
 * every row, adding the date line for headers. Ads come from AdManager once at construction. Times
 * use the device zone unless setTimeZoneId changes it, and the clock pattern from LocationUtils is
 * read on each bind.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weather.data.core.util.DateFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.AdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.HourlyForecast;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

import java.util.List;
import java.util.TimeZone;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourlyViewHolder> {

    /**
     * Each type maps to one layout in onCreateViewHolder; header takes priority over ad when both
     * rules match a position.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_HOURLY = 2;
    private static final int VIEW_TYPE_AD = 3;


    private final OnItemClickListener listener;

    private final Context context;
    private final List<HourlyForecast> items;
    /**
     * Checked for emptiness before the modulo in onBindViewHolder, so an empty list never divides
     * by zero.
     */
    private final List<UnifiedNativeAd> nativeAds;
    private String timeZoneId;

    public HourlyAdapter(Context context, List<HourlyForecast> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.timeZoneId = TimeZone.getDefault().getID();

        this.listener = listener;

        this.nativeAds = AdManager.getInstance().getNativeAds();
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final HourlyViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        // Ads are picked by raw position, not by ad-row count: with three ads, positions 7, 15 and
        // 23 take ads 1, 0 and 2.
        if (!MyApplication.isPremium && viewType == VIEW_TYPE_AD && !nativeAds.isEmpty()) {
            // Select the next ad from the list in a round robin fashion.
            UnifiedNativeAd nativeAd =
                    nativeAds.get(position % nativeAds.size());
            // The cast relies on getItemViewType giving VIEW_TYPE_AD here, the only type for which
            // onCreateViewHolder builds a NativeAdsViewHolder.
            populateNativeAdView(nativeAd, ((NativeAdsViewHolder) holder).adView);
        } else if (viewType == VIEW_TYPE_AD) {
            ((NativeAdsViewHolder) holder).adView.setVisibility(View.GONE);
        }

        HourlyForecast hourly = items.get(position);
        // Read on each bind, so a changed clock pattern shows on rows as they are rebound.
        String timeFormat = LocationUtils.getTimeFormat();
        // The same flag made getItemViewType pick the header layout, so headerText was set by the
        // two-argument constructor.
        if (hourly.isHeader) {
            holder.headerText.setText(DateFormatter.formatTime(timeZoneId, hourly.time, "EEEE, MMMM dd"));
        }
        holder.textTime.setText(DateFormatter.formatTime(timeZoneId, hourly.time, timeFormat));
        holder.iconWeather.setImageResource(DateFormatter.getWeatherIconRes(context, hourly.icon, false));
        holder.textTemp.setText(NumberParser.formatTemperature(hourly.temperature) + "°");
        holder.textPrecipitation.setText(NumberParser.formatPrecipitation(hourly.precipitation));
        holder.textVisibility.setText(NumberParser.formatVisibility(hourly.visibility));
        // The click listener goes on itemHour, not on the whole itemView, and reports the holder's
        // current adapter position.
        holder.itemHour.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing true also looks up text_header; the header layout must contain it as well as the
        // six ids ButterKnife binds.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_header, parent, false);
            return new HourlyViewHolder(view, true);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads, parent, false);
            return new NativeAdsViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly, parent, false);
        return new HourlyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers win even where position % 8 == 7, so such a slot shows no ad.
        if (items.get(position).isHeader) {
            return VIEW_TYPE_HEADER;
        } else if (position % 8 == 7) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_HOURLY;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class HourlyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_hour)
        View itemHour;
        @BindView(R.id.text_time)
        TextView textTime;
        /**
         * Not bound by ButterKnife; it stays null on non-header rows and is set only by the
         * two-argument constructor.
         */
        TextView headerText;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.text_temp)
        TextView textTemp;
        @BindView(R.id.text_precipitation)
        TextView textPrecipitation;
        @BindView(R.id.text_visibility)
        TextView textVisibility;

        HourlyViewHolder(View view) {
            super(view);
            // ButterKnife.bind picks the binding for the runtime class, so for a
            // NativeAdsViewHolder it also fills adView.
            ButterKnife.bind(this, view);
        }

        HourlyViewHolder(View view, boolean isHeader) {
            this(view);
            if (isHeader) {
                this.headerText = view.findViewById(R.id.text_header);
            }
        }
    }

    static class NativeAdsViewHolder extends HourlyViewHolder {
        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Made visible again because a recycled ad row may have been hidden by the GONE branch in
        // onBindViewHolder.
        adView.setVisibility(View.VISIBLE);
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // CENTER_CROP fills the media area and crops whatever overflows, rather than leaving empty
        // bands.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Registered here so the getters below can read these views back.
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // Rating and advertiser share a slot: with no rating, the advertiser text shows if
        // present, or the view goes INVISIBLE and keeps its space; with a rating, the advertiser
        // view is hidden.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);

        }

        // Called last, once every asset view is registered and filled, to attach the ad to this
        // view.
        adView.setNativeAd(nativeAd);

    }
}
