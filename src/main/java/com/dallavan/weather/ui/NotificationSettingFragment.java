/*
 * Settings screen for the ongoing weather notification and the daily warning alarm. onCreateView
 * binds the views and prepares the preferences, the calendar, the time format and the repeat
 * labels. setupViews then loads each control from preferences and attaches listeners that write
 * changes back. The notification switch starts or stops WeatherService. The warning switch, the
 * hour picker and the repeat chooser schedule or cancel AlarmReceiver alarms. Preferences hold all
 * the settings. The fragment itself keeps only the selected repeat index and some display helpers.
 */
package com.dallavan.weather.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.BannerAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationSettingFragment extends BackgroundFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_warning)
    SwitchCompat switchWarning;
    @BindView(R.id.switch_vibrate)
    SwitchCompat switchVibrate;
    @BindView(R.id.switch_sound)
    SwitchCompat switchSound;
    @BindView(R.id.time_notification)
    TextView timeNotification;
    @BindView(R.id.time_repeat)
    TextView textTimeRepeat;
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;

    private AppPreferences preferences;
    private Calendar calendar;
    private SimpleDateFormat timeFormat;

    /**
     * An index into repeatLabels. It starts at 3, the 24-hour entry, and stays there when the
     * stored repeat value is unknown.
     */
    private int repeatIndex = 3;
    private String[] repeatLabels;

    /**
     * Runs after preferences, calendar, timeFormat and repeatLabels are set in onCreateView,
     * because all of them are used here.
     */
    private void setupViews(View view) {

        if (!MyApplication.isPremium) {
            FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
            BannerAdHelper.with(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .loadAd();
        }

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        // The stored state is set before the listener is attached, so loading it does not send a
        // start or stop to the service.
        switchNotification.setChecked(preferences.getBoolean("enable_notification", false));
        switchNotification.setOnCheckedChangeListener((compoundButton, checked) -> {
            Intent actionIntent = new Intent(requireContext(), WeatherService.class);
            if (checked) {
                actionIntent.setAction("action_start_notification");
            } else {
                actionIntent.setAction("action_stop_notification");
            }
            requireContext().startService(actionIntent);

            preferences.putBoolean("enable_notification", checked);
        });

        switchWarning.setChecked(preferences.getBoolean("enable_warning_notification", true));
        // Turning warnings on schedules the alarm for the stored warning hour, which defaults to
        // 7.
        switchWarning.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                int hourOfDay = preferences.getInt("warning_time_of_day", 7);
                AlarmReceiver.scheduleAlarm(getContext(), hourOfDay);
            } else {
                AlarmReceiver.cancelAlarm(requireContext(), preferences.getInt("alarm_time_of_day", 7));
            }

            preferences.putBoolean("enable_warning_notification", checked);
        });

        switchVibrate.setChecked(preferences.getBoolean("enable_notification_vibrate", true));
        switchVibrate.setOnCheckedChangeListener((compoundButton, checked) -> preferences.putBoolean("enable_notification_vibrate", checked));

        switchSound.setChecked(preferences.getBoolean("enable_notification_ringtone", true));
        switchSound.setOnCheckedChangeListener((compoundButton, checked) -> preferences.putBoolean("enable_notification_ringtone", checked));

        // Only the hour on the calendar is changed. With the format below, hour 19 shows as " 7:00
        // PM" in an English locale.
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("warning_time_of_day", 7));
        timeNotification.setText(timeFormat.format(calendar.getTime()));

        // Stored repeat hours map to list indexes as 4→0, 8→1, 12→2 and 24→3. Any other value
        // leaves repeatIndex as it was.
        int warningRepeat = preferences.getInt("warning_time_repeat", 24);
        switch (warningRepeat) {
            case 4:
                repeatIndex = 0;
                break;
            case 8:
                repeatIndex = 1;
                break;
            case 12:
                repeatIndex = 2;
                break;
            case 24:
                repeatIndex = 3;
                break;
        }
        // This assumes time_repeats lists its labels in the same 4, 8, 12, 24 order that
        // repeatIndexToHours uses.
        textTimeRepeat.setText(repeatLabels[repeatIndex]);
    }

    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_setting, container, false);
        ButterKnife.bind(this, view);

        preferences = AppPreferences.getInstance();

        calendar = Calendar.getInstance();
        // The minutes are always shown as a literal ":00", because only whole hours can be picked.
        timeFormat = new SimpleDateFormat(" h':00' a", Locale.getDefault());

        repeatLabels = getResources().getStringArray(R.array.time_repeats);

        setupViews(view);
        return view;
    }

    @OnClick(R.id.time_notification_layout)
    void onSelectTimeNotification() {
        // Picking the hour already stored changes nothing. Otherwise the old alarm, booked under
        // the hour it was scheduled for, is cancelled before the new hour is stored and
        // rescheduled after, but only while warnings are enabled.
        TimePickerDialogFragment.newInstance(hourOfDay -> {
            // The current alarm hour is read before anything is stored, so the cancel below
            // targets the alarm that is already booked.
            int alarmHour = preferences.getInt("alarm_time_of_day", 7);
            if (hourOfDay != preferences.getInt("warning_time_of_day", 7)) {
                preferences.getInt("warning_time_repeat", 24);
                if (preferences.getBoolean("enable_warning_notification", true)) {
                    AlarmReceiver.cancelAlarm(requireContext(), alarmHour);
                }

                preferences.putInt("warning_time_of_day", hourOfDay);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                timeNotification.setText(timeFormat.format(calendar.getTime()));

                if (preferences.getBoolean("enable_warning_notification", true)) {
                    AlarmReceiver.scheduleAlarm(getContext(), hourOfDay);
                }
            }
        }).show(requireActivity().getSupportFragmentManager(), "DialogSelectTime");
    }

    /**
     * Choosing the entry that is already selected only closes the dialog. Any other choice cancels
     * the warning alarm, stores the new repeat, and schedules the alarm again if warnings are on.
     */
    @OnClick(R.id.time_repeat_layout)
    void onSelectTimeRepeat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog2);
        builder.setTitle(R.string.time_to_notify_again);
        // The list opens with the current repeatIndex preselected. The dialog is dismissed after
        // any choice.
        builder.setSingleChoiceItems(repeatLabels, repeatIndex, (dialogInterface, selectedIndex) -> {
            if (repeatIndex != selectedIndex) {
                if (preferences.getBoolean("enable_warning_notification", true)) {
                    AlarmReceiver.cancelAlarm(requireContext(), preferences.getInt("alarm_time_of_day", 7));
                }

                repeatIndex = selectedIndex;
                textTimeRepeat.setText(repeatLabels[repeatIndex]);
                // For example, index 2 is stored as 12 hours.
                int repeatHours = repeatIndexToHours(repeatIndex);

                preferences.putInt("warning_time_repeat", repeatHours);

                // The new alarm uses the stored warning hour. The new repeat value has already
                // been saved above.
                if (preferences.getBoolean("enable_warning_notification", true)) {
                    int hourOfDay = preferences.getInt("warning_time_of_day", 7);
                    AlarmReceiver.scheduleAlarm(getContext(), hourOfDay);
                }
            }
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = builder.create();
        // The window can be null, so the animation is set only when there is one.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * Unlike the base behaviour, this just pops the back stack when the fragment is still
     * attached.
     */
    @Override
    public void goBack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The inverse of the mapping in setupViews. An index outside 0 to 3 falls back to 24 hours.
     */
    private int repeatIndexToHours(int index) {
        switch (index) {
            case 0:
                return 4;
            case 1:
                return 8;
            case 2:
                return 12;
            case 3:
                return 24;
            default:
                return 24;
        }
    }
}
