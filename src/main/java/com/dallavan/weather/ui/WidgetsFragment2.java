/*
 * Lists notification styles in a two-column grid. Tapping one opens a bottom sheet with a preview
 * image of that style. Applying it turns notifications on, saves the chosen position in
 * AppPreferences, sends WeatherService a start-notification intent, and marks that item as
 * selected in the adapter.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.WidgetsAdapter;
import com.dallavan.weather.utils.AppPreferences;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weether.ferecest.eccerete.R;

public class WidgetsFragment2 extends Fragment implements WidgetsAdapter.OnWidgetClickListener {
    private WidgetsAdapter widgetAdapter;
    /**
     * The Apply button reads this field when tapped, so it holds the position from the latest
     * onWidgetClick.
     */
    private int selectedPosition;

    @Override
    public void onWidgetClick(int position) {
        selectedPosition = position;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity());
        View sheetView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_apply_notification, null);
        ImageView imageView = sheetView.findViewById(R.id.image_view);
        // The preview is looked up by the same position in the adapter's preview list, so that
        // list must cover every clickable position.
        Glide.with(requireActivity())
                .load(widgetAdapter.getPreviewImages().get(position))
                .into(imageView);
        sheetView.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            // Both preferences are stored before the service is started, so they are already saved
            // when the intent is sent.
            AppPreferences.getInstance().putBoolean("enable_notification", true);
            AppPreferences.getInstance().putInt("notification_position", selectedPosition);
            Intent intent = new Intent(requireContext(), WeatherService.class);
            intent.setAction("action_start_notification");
            requireContext().startService(intent);
            // Updates the adapter's selection marker only after the choice has been applied.
            widgetAdapter.setSelectedPosition(selectedPosition);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, so onWidgetClick can run only after the view exists.
        widgetAdapter = new WidgetsAdapter(requireActivity(), this);

        RecyclerView rvWidgets = view.findViewById(R.id.rv_widgets);
        rvWidgets.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        rvWidgets.setAdapter(widgetAdapter);
    }
}
