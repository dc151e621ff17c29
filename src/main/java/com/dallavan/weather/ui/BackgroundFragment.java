/*
 * Base fragment for screens that draw a wallpaper behind their content. applyWallpaper reads the
 * stored "wallpaper_number" and shows a bundled drawable, a custom bitmap or nothing, so settings
 * and backgroundView must be set before it is called. goBack hides the host's loading indicator
 * and then pops the back stack. onDestroy clears the image from the view.
 */
package com.dallavan.weather.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.weether.ferecest.eccerete.R;

public abstract class BackgroundFragment extends Fragment {

    protected AppPreferences settings;

    protected ImageView backgroundView;

    /**
     * A stored number from 0 to 13 indexes this array directly, so the entry order defines which
     * image each number means.
     */
    private int[] wallpapers = new int[] {
            R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
            R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
            R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
            R.drawable.wallpaper12, R.drawable.wallpaper13,
    };

    public void goBack() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideLoading();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Examples: 3 shows wallpaper3. -1 shows the saved custom bitmap, or leaves the view unchanged
     * if none loads. -2 leaves the view unchanged.
     */
    void applyWallpaper() {
        int number = settings.getInt("wallpaper_number", 0);
        // -1 means a custom image; other negative values mean no wallpaper
        if (number < 0) {
            if (number == -1) {
                Bitmap wallpaper = LocationUtils.loadCustomWallpaper(requireContext());
                if (wallpaper != null) {
                    backgroundView.setImageBitmap(wallpaper);
                }
            }
        } else {
            backgroundView.setImageResource(wallpapers[number]);
        }
    }

    @Override
    public void onDestroy() {
        if (backgroundView != null) {
            // Drops the view's reference to the bitmap before the fragment is destroyed.
            backgroundView.setImageBitmap(null);
        }
        super.onDestroy();
    }


}
