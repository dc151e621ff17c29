/*
 * Dialog for choosing an hour of the day: it starts at the stored "warning_time_of_day"
 * preference, or 7 when unset, and lets the user step one hour at a time. On confirm it passes the
 * hour, 0 to 23, to the listener without saving it.
 */
package com.dallavan.weather.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance and not kept in arguments, so a copy rebuilt by the system has none
     * and the confirm button then just dismisses.
     */
    private OnTimeSelectedListener listener;

    public static TimePickerDialogFragment newInstance(OnTimeSelectedListener listener) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_time, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        TextView txtTime = view.findViewById(R.id.txt_time);
        Calendar calendar = Calendar.getInstance();
        int hour = AppPreferences.getInstance().getInt("warning_time_of_day", 7);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // The minutes in the text are a literal "00", so only the hour shows, e.g. 7 gives "7:00
        // AM" in an English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("h':00' a", Locale.getDefault());
        txtTime.setText(formatter.format(calendar.getTime()));
        view.findViewById(R.id.btn_up).setOnClickListener(v -> {
            // Calendar arithmetic wraps across midnight: stepping up from 11 PM gives 12 AM, read
            // back as HOUR_OF_DAY 0.
            calendar.add(Calendar.HOUR, 1);
            txtTime.setText(formatter.format(calendar.getTime()));
        });
        view.findViewById(R.id.btn_down).setOnClickListener(v -> {
            calendar.add(Calendar.HOUR, -1);
            txtTime.setText(formatter.format(calendar.getTime()));
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelected(calendar.get(Calendar.HOUR_OF_DAY));
            }
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    interface OnTimeSelectedListener {
        void onTimeSelected(int hourOfDay);
    }
}
