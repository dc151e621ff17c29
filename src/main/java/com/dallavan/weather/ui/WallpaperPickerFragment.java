/*
 * Lets the user pick the app background from a grid of bundled images, import one from the
 * gallery, or remove it. Each choice stores a number under "wallpaper_number": the grid position,
 * -1 for an imported image or -2 for none. It then tells the listener, refreshes the notification
 * service and the two Bg widgets, and goes back. Importing runs as a chain:
 * requestStoragePermission, then openImagePicker with request 11, then onActivityResult checks the
 * extension, then ImportWallpaperTask copies the image off the main thread. A denied permission
 * leads to a dialog that links to the app settings.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.WallpaperAdapter;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.FileUtils;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.weether.ferecest.eccerete.R;

import java.util.List;

public class WallpaperPickerFragment extends BackgroundFragment {

    /**
     * Receives the same number that was just stored: a grid position, -1 or -2.
     */
    public interface OnWallpaperChangedListener {
        void onWallpaperChanged(int wallpaper);
    }

    /**
     * Set only by newInstance and not kept in arguments, so a fragment the system recreates has a
     * null listener; each use checks for null.
     */
    private OnWallpaperChangedListener listener;

    /**
     * If read permission is already granted, the picker opens at once. Otherwise Dexter asks for
     * read and write, and only when both are granted does the picker open; otherwise the settings
     * dialog appears.
     */
    private void requestStoragePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            MultiplePermissionsListener permissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        openImagePicker();
                    } else {
                        showPermissionDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                               PermissionToken token) {
                    // Continues straight to the system prompt without showing any rationale first.
                    token.continuePermissionRequest();
                }
            };
            Dexter.withContext(getActivity())
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(permissionListener)
                    .check();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
        // Uses request code 12, which onActivityResult ignores, so after returning from settings
        // the user must tap add again.
        startActivityForResult(intent, 12);
    }

    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity(),
                R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        builder.setPositiveButton(R.string.goto_settings, (dialog, which) -> openAppSettings());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 11 is the one onActivityResult handles.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)),
                11);
    }

    /**
     * Restarts the notification through WeatherService and refreshes both Bg widget types so they
     * pick up the newly stored number.
     */
    private void updateWidgets() {
        Intent intent = new Intent(requireContext(), WeatherService.class);
        intent.setAction("action_start_notification");
        requireActivity().startService(intent);

        refreshWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        refreshWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and any non-OK result.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String path = FileUtils.getPath(requireContext(), uri);
            // The check is only on the extension and is case-sensitive per form: "a.PNG" and
            // "a.jpeg" pass, but "a.Png" or "a.webp" get the failure toast.
            if (path != null &&
                    (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")
                            || path.endsWith(".JPG") || path.endsWith(".PNG")|| path.endsWith(".JPEG"))) {
                // The task resolves the path from the uri again in the background.
                new WallpaperPickerFragment.ImportWallpaperTask(getActivity())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
            } else {
                Toast.makeText(getActivity(), R.string.msg_set_background_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ImportWallpaperTask extends AsyncTask<Uri, Void, Boolean> {

        private Context context;
        private ProgressDialog progressDialog;

        ImportWallpaperTask(Context context) {
            this.context = context;
            // The dialog is shown from the constructor, so it appears before the background work
            // starts and needs a UI-thread caller.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            String path = FileUtils.getPath(context, uris[0]);
            // Any exception while loading or saving the image becomes a false result.
            try {
                LocationUtils.saveWallpaper(context, LocationUtils.loadImage(context, path));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result) {
                // Stored before the isAdded check, so the choice persists even when this screen is
                // already gone.
                AppPreferences.getInstance().putInt("wallpaper_number", -1);
                // After a rotation or a close this screen is gone; the ones shown next read the
                // number.
                if (!isAdded()) {
                    return;
                }
                if (listener != null) {
                    listener.onWallpaperChanged(-1);
                }
                updateWidgets();
                // Runs after the listener and widget updates, which need the fragment still
                // attached.
                goBack();
            } else {
                Toast.makeText(getActivity(), R.string.msg_set_background_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_wallpaper, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> goBack());
        toolbar.inflateMenu(R.menu.menu_add_wallpaper);
        // Returning false leaves the click unconsumed, but the add action has already started.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_add) {
                requestStoragePermission();
            }
            return false;
        });

        WallpaperAdapter adapter = new WallpaperAdapter(getContext());

        RecyclerView rvWallpaper = view.findViewById(R.id.rv_wallpaper);
        // Shows the wallpaper grid in two columns.
        rvWallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvWallpaper.setAdapter(adapter);

        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            // A negative selected position means nothing is picked, which leads to the toast
            // instead.
            if (adapter.getSelectedPosition() >= 0) {
                AppPreferences.getInstance().putInt("wallpaper_number", adapter.getSelectedPosition());
                if (listener != null) {
                    listener.onWallpaperChanged(adapter.getSelectedPosition());
                }
                updateWidgets();
                goBack();
            } else {
                Toast.makeText(getContext(), getString(R.string.msg_choose_picture), Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.text_remove).setOnClickListener(v -> {
            // -2 falls into applyWallpaper's branch that sets no image.
            AppPreferences.getInstance().putInt("wallpaper_number", -2);
            if (listener != null) {
                listener.onWallpaperChanged(-2);
            }
            updateWidgets();
            goBack();
        });

        return view;
    }

    /**
     * Does nothing when no instance of the widget class exists. Otherwise it applies an empty
     * RemoteViews of the given layout, then broadcasts ACTION_APPWIDGET_UPDATE with all instance
     * ids so the widget class rebuilds them.
     */
    private void refreshWidget(Class<?> widgetClass, int layout) {
        Context context = requireContext();
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, widgetClass));
        if (ids.length > 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
            ComponentName thisWidget = new ComponentName(context, widgetClass);
            AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, remoteViews);
            Intent updateIntent = new Intent(context, widgetClass);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(updateIntent);
        }
    }

    /**
     * The listener is kept only in a field, not in the fragment's arguments.
     */
    public static WallpaperPickerFragment newInstance(OnWallpaperChangedListener listener) {
        WallpaperPickerFragment fragment = new WallpaperPickerFragment();
        fragment.listener = listener;
        return fragment;
    }
}
