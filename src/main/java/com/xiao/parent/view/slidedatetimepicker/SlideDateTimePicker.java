package com.xiao.parent.view.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog for picking a date and a time together: a date picker over a time picker, with 确定 and
 * 取消, shown as a dialog fragment of the given FragmentManager. Set it up with the Builder.
 */
public class SlideDateTimePicker {

    /** Light Holo look for the pickers. */
    public static final int HOLO_LIGHT = 2;

    private static final String TAG = "slideDateTimePicker";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date minDate;
    private boolean is24HourTime;
    private int theme;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the dialog. Without an initial date it opens on the current time.
     */
    public void show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to show the picker without a SlideDateTimeListener; call setListener() first");
        }
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {

        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        /**
         * Earliest allowed moment: earlier days cannot be picked, and an earlier time on that day
         * is raised to it.
         */
        public Builder setMinDate(Date minDate) {
            picker.minDate = minDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        /**
         * HOLO_LIGHT, or any other value for the app's default dialog look.
         */
        public Builder setTheme(int theme) {
            picker.theme = theme;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /**
     * The dialog itself. When the system recreates it (e.g. after the process was killed) the
     * listener is gone, so it closes at once.
     */
    public static class PickerDialogFragment extends DialogFragment {

        private SlideDateTimePicker picker;
        private DatePicker datePicker;
        private TimePicker timePicker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (picker == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            int themeRes = picker.theme == HOLO_LIGHT
                    ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar : 0;
            AlertDialog.Builder builder = themeRes != 0
                    ? new AlertDialog.Builder(getActivity(), themeRes)
                    : new AlertDialog.Builder(getActivity());

            Calendar calendar = Calendar.getInstance();
            if (picker.initialDate != null) {
                calendar.setTime(picker.initialDate);
            }
            if (picker.minDate != null && calendar.getTime().before(picker.minDate)) {
                calendar.setTime(picker.minDate);
            }

            LinearLayout layout = new LinearLayout(builder.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            datePicker = new DatePicker(builder.getContext());
            datePicker.setCalendarViewShown(false);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            if (picker.minDate != null) {
                // The calendar behind the day spinners keeps its day at midnight and throws when
                // the minimum lies later that day, so the day picker gets the minimum's midnight;
                // deliver() raises an earlier time of that day to the minimum.
                Calendar minDay = Calendar.getInstance();
                minDay.setTime(picker.minDate);
                minDay.set(minDay.get(Calendar.YEAR), minDay.get(Calendar.MONTH), minDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                minDay.set(Calendar.MILLISECOND, 0);
                datePicker.setMinDate(minDay.getTimeInMillis());
            }
            timePicker = new TimePicker(builder.getContext());
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(builder.getContext());
            scrollView.addView(layout);

            builder.setView(scrollView);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deliver();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    picker.listener.onDateTimeCancel();
                }
            });
            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null) {
                picker.listener.onDateTimeCancel();
            }
        }

        private void deliver() {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            Date date = chosen.getTime();
            if (picker.minDate != null && date.before(picker.minDate)) {
                date = picker.minDate;
            }
            picker.listener.onDateTimeSet(date);
        }
    }
}
