/*
 * Dexter calls this listener with the outcome of a multi-permission request, and the listener
 * routes that outcome to one of two WallpaperDialogFragment methods.
 */
package com.dallavan.weather.ui;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Storage permission answer for WallpaperDialogFragment: with every permission granted the image
 * picker opens, otherwise the dialog that leads to the app settings is shown.
 */
class WallpaperPermissionListener implements MultiplePermissionsListener {
    private final WallpaperDialogFragment fragment;

    WallpaperPermissionListener(WallpaperDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // A single denied permission is enough to take the rationale branch.
        if (report.areAllPermissionsGranted()) {
            fragment.openImagePicker();
        } else {
            fragment.showPermissionRationale();
        }
    }

    /**
     * Continuing the token is what lets the request reach onPermissionsChecked, because Dexter
     * leaves a request pending until the token is used.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   PermissionToken token) {
        // The request goes on without a rationale first, as in the wallpaper screen.
        token.continuePermissionRequest();
    }
}
