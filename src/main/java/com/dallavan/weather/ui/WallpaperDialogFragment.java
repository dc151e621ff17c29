/*
 * Lets the user pick a background from a two-column grid of built-in wallpapers or from an image
 * on the device. Done stores the grid position under "wallpaper_number"; a picked image is copied
 * in a background task and stored as -1. Either path tells the listener the new number, starts the
 * weather service with its notification action and pushes fresh layouts to both widget classes
 * before closing. Picking an image first needs read storage permission, requested with Dexter when
 * missing.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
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
import com.weether.ferecest.eccerete.R;

public class WallpaperDialogFragment extends DialogFragment {
    /**
     * Set only through newInstance and not kept in the arguments, so after the system recreates
     * the fragment it is null and the choice is stored without a callback.
     */
    private OnWallpaperChangedListener listener;

    public static WallpaperDialogFragment newInstance(OnWallpaperChangedListener listener) {
        WallpaperDialogFragment fragment = new WallpaperDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 comes from openImagePicker; the settings screen's code 12 and any
        // cancelled pick fall through untouched.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri sourceUri = data.getData();
            String path = FileUtils.getPath(requireContext(), sourceUri);
            // Only paths ending in jpg, jpeg or png, all lower or all upper case, are accepted; a
            // mixed case extension such as ".Jpg", an unresolved path or any other type shows the
            // failure toast.
            if (path != null && (path.endsWith(".jpg")
                    || path.endsWith(".png")
                    || path.endsWith(".jpeg")
                    || path.endsWith(".JPG")
                    || path.endsWith(".PNG")
                    || path.endsWith(".JPEG"))) {
                // Runs on the shared thread pool rather than the serial default, with the activity
                // as the task's context.
                new SetWallpaperTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUri);
            } else {
                Toast.makeText(getActivity(), R.string.msg_set_background_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here because a window feature has to be set before content, and the view from
        // onCreateView becomes the dialog's content later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_wallpaper, container, false);
        WallpaperAdapter adapter = new WallpaperAdapter(getContext());
        RecyclerView rvWallpaper = view.findViewById(R.id.rv_wallpaper);
        rvWallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvWallpaper.setAdapter(adapter);
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            AppPreferences.getInstance().putInt("wallpaper_number", adapter.getSelectedPosition());
            if (listener != null) {
                listener.onWallpaperChanged(adapter.getSelectedPosition());
            }
            refreshWidgets();
            getDialog().dismiss();
        });
        view.findViewById(R.id.text_no_thank).setOnClickListener(v -> getDialog().dismiss());
        view.findViewById(R.id.btn_select_image).setOnClickListener(v -> {
            // Only the read permission is checked here, while the request asks for both read and
            // write; the outcome goes to WallpaperPermissionListener, which gets this fragment.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                Dexter.withContext(getActivity())
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new WallpaperPermissionListener(this))
                        .check();
            }
        });
        return view;
    }

    /**
     * Non-cancelable prompt whose positive button opens this app's page in the system settings.
     */
    final void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        builder.setPositiveButton(R.string.goto_settings, (dialog, which) -> openAppSettings());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    final void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back to onActivityResult under request code 11.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 11);
    }

    private void refreshWidgets() {
        // After the service start, each widget class is refreshed, which does nothing for a class
        // with no placed widgets.
        Intent serviceIntent = new Intent(requireContext(), WeatherService.class);
        serviceIntent.setAction("action_start_notification");
        requireActivity().startService(serviceIntent);
        updateWidgets(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgets(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
        startActivityForResult(intent, 12);
    }

    @SuppressLint("StaticFieldLeak")
    private class SetWallpaperTask extends AsyncTask<Uri, Void, Boolean> {
        private Context context;
        private ProgressDialog progressDialog;

        /**
         * The progress dialog is shown as soon as the task is constructed and stays up until
         * onPostExecute; the user cannot cancel it.
         */
        SetWallpaperTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            String inputPath = FileUtils.getPath(context, uris[0]);
            try {
                LocationUtils.saveWallpaper(context, LocationUtils.loadImage(context, inputPath));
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
                // Written before the isAdded check so the choice persists even when the fragment
                // is gone.
                AppPreferences.getInstance().putInt("wallpaper_number", -1);
                // After a rotation or a close the dialog and its screen are gone; the ones shown
                // next read the number.
                if (!isAdded()) {
                    return;
                }
                if (listener != null) {
                    listener.onWallpaperChanged(-1);
                }
                refreshWidgets();
                getDialog().dismiss();
            } else {
                Toast.makeText(getActivity(), R.string.msg_set_background_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when no widget of this class is placed. layoutId is the widget's layout.
     * After the fresh RemoteViews, the broadcast of ACTION_APPWIDGET_UPDATE with the ids makes the
     * provider redraw them.
     */
    private void updateWidgets(Class<?> widgetClass, int layoutId) {
        Context context = requireContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
        // ids is empty when no widget of this class is placed; otherwise the fresh RemoteViews are
        // applied to every instance before the update broadcast.
        if (ids.length > 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            ComponentName widget = new ComponentName(context, widgetClass);
            appWidgetManager.updateAppWidget(widget, views);
            Intent intent = new Intent(context, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    /**
     * number is the chosen grid position, or -1 when a picked image was saved.
     */
    public interface OnWallpaperChangedListener {
        void onWallpaperChanged(int number);
    }
}
