/*
 * Only declares the callback by which the unit setup reports that it is done; the fragment adds no
 * behavior.
 */
package com.dallavan.weather.ui;

import androidx.fragment.app.Fragment;

/**
 * The first-run unit setup. MainActivity finishes on Back while it is shown and rebuilds the main
 * screen when it reports completion.
 */
public class SetupUnitValueFragment extends Fragment {

    public interface OnSetupNextListener {
        void onSetupComplete();
    }
}
