/*
 * Fills a RecyclerView with one row per daily forecast, where position 0 and every fifth position
 * after it use the ad layout, which carries a native ad view as well as the forecast fields.
 * onCreateViewHolder picks the layout from getItemViewType, and onBindViewHolder first fills or
 * hides the ad part, then writes date, icon, summary and temperatures for the same list entry. The
 * ads come from the AdManager singleton once, at construction, and dates use the device time zone
 * until setTimeZoneId changes it. Row clicks report the holder's current adapter position to the
 * listener.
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
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.DailyForecast;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

import java.util.List;
import java.util.TimeZone;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {

    /**
     * Returned by getItemViewType and read back in onCreateViewHolder to pick the layout.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_AD = 1;


    private Context context;
    private List<DailyForecast> items;
    /**
     * Zone id passed to DateFormatter for each row's date; rows already on screen keep their text
     * after setTimeZoneId until they are bound again.
     */
    private String timeZoneId;
    private OnItemClickListener listener;
    /**
     * Native ads obtained once from AdManager at construction; onBindViewHolder checks isEmpty
     * before the modulo, so an empty list never divides by zero.
     */
    private List<UnifiedNativeAd> nativeAds;

    public DailyAdapter(Context context, List<DailyForecast> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.timeZoneId = TimeZone.getDefault().getID();

        this.nativeAds = AdManager.getInstance().getNativeAds();
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // In ad-free mode or with no loaded ads, ad rows hide their ad view but keep their
        // forecast text. Ads cycle by ad row: with three ads, rows 0, 5 and 10 get ads 0, 1 and
        // 2.
        if (!MyApplication.isPremium && getItemViewType(position) == VIEW_TYPE_AD && !nativeAds.isEmpty()) {
            // Select the next ad from the list in a round robin fashion.
            UnifiedNativeAd nativeAd =
                    nativeAds.get(position / 5 % nativeAds.size());
            // The cast relies on getItemViewType giving VIEW_TYPE_AD here, the only type for which
            // onCreateViewHolder builds a NativeAdsViewHolder.
            populateNativeAdView(nativeAd, ((NativeAdsViewHolder) holder).adView);
        } else if (getItemViewType(position) == VIEW_TYPE_AD) {
            ((NativeAdsViewHolder) holder).adView.setVisibility(View.GONE);
        }


        // Ad rows are bound to a forecast too, so every position, including 0, 5 and 10, shows the
        // forecast stored at that index.
        DailyForecast dailyForecast = items.get(position);
        // The pattern gives the full weekday name, abbreviated month and two-digit day, computed
        // in the zone timeZoneId names.
        holder.textDate.setText(DateFormatter.formatTime(timeZoneId, dailyForecast.time, "EEEE, MMM dd"));
        holder.iconWeather.setImageResource(DateFormatter.getWeatherIconRes(context, dailyForecast.icon, false));
        holder.textWeather.setText(dailyForecast.summary);
        // The number's format comes from NumberParser; only a degree sign is appended, with no
        // unit letter.
        holder.textTempMax.setText(NumberParser.formatTemperature(dailyForecast.maxTemperature) + "°");
        holder.textTempMin.setText(NumberParser.formatTemperature(dailyForecast.minTemperature) + "°");
        // getAdapterPosition is read at click time rather than capturing position, so the listener
        // gets the row's current place; it is NO_POSITION when the row is no longer in the
        // adapter.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 10 gives 10 % 5 == 0, so it is an ad row; position 12 gives 2, so it is a plain
        // forecast row.
        return position % 5 == 0 ? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ad holder binds the same five forecast fields as DailyViewHolder plus adView, so
        // item_daily_ads must contain all of those ids.
        if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_ads, parent, false);
            return new NativeAdsViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily, parent, false);
        return new DailyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the clicked row's adapter position, which indexes items directly because ad rows
     * also hold forecasts.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class DailyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_temp_min)
        TextView textTempMin;
        @BindView(R.id.text_temp_max)
        TextView textTempMax;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;

        DailyViewHolder(View view) {
            super(view);
            // ButterKnife.bind looks up the binding for the holder's runtime class, so for a
            // NativeAdsViewHolder this same call also fills adView.
            ButterKnife.bind(this, view);
        }

        public void clear() {
        }
    }

    /**
     * Created only by onCreateViewHolder's ad branch and cast to on ad positions in
     * onBindViewHolder.
     */
    static class NativeAdsViewHolder extends DailyViewHolder {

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
        // Shown again because a recycled ad row may have been hidden by the GONE branch in
        // onBindViewHolder.
        adView.setVisibility(View.VISIBLE);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Asset views are registered here before the getters below read them back.
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // The icon is optional in the ad; without one the icon view collapses.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }


        // Without a rating, the advertiser text shows if present, or the view goes INVISIBLE and
        // keeps its space; with a rating only the rating view is set here.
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
        }

        // Called last, once every asset view is registered and filled, to attach this ad to the
        // view.
        adView.setNativeAd(nativeAd);


    }
}
