/*
 * Bottom-sheet picker with two NumberPickers backed by two lists of millisecond timestamps: mDays
 * holds midnights and mSlots holds slot starts for the chosen day. show rebuilds mDays and the
 * slot list, and a day change rebuilds mSlots, so each picker index points into the matching list.
 * Confirm reads the slot at the time picker's index and sends its start, end and a label.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.listener.SelectTimeListener;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择上门时段(底部弹出): 左列日期(今天起 7 天), 右列两小时一段的时段(8:00 到 20:00),
 * 今天已开始的时段不列出。确定时回传开始、结束的毫秒时间戳(字符串)和显示用的文字,
 * 如 "2024-05-08 10:00-12:00"。每次打开按当时的时间重新列出。
 */
public class SelectTimeDialog extends Dialog {

    private static final int DAYS = 7;
    private static final int FIRST_HOUR = 8, LAST_HOUR = 20, SLOT_HOURS = 2;
    /**
     * Written as a long literal so hour times HOUR and SLOT_HOURS times HOUR are computed in long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private SelectTimeListener mListener;
    private NumberPicker mNpDay, mNpTime;
    //可选日期的零点
    private List<Long> mDays = new ArrayList<>();
    //当前所选日期可选时段的开始时间
    private List<Long> mSlots = new ArrayList<>();

    public SelectTimeDialog(Context context, SelectTimeListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_select_time);
        mListener = listener;
        mNpDay = findViewById(R.id.np_day);
        mNpTime = findViewById(R.id.np_time);
        // Blocking descendant focus keeps each picker's inner text field from taking focus and
        // opening the keyboard.
        mNpDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSlots(newVal);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker values start at 0, so the value is a direct index into mSlots.
                long start = mSlots.get(mNpTime.getValue());
                long end = start + SLOT_HOURS * HOUR;
                // Example: a 10:00 slot ends at 12:00; the label is the start in millis2String's
                // default pattern, a dash, then the end in TIME_FORMAT2.
                mListener.refreshTime(start + "", end + "", TimeUtils.millis2String(start) + "-"
                        + TimeUtils.millis2String(end, TimeUtils.TIME_FORMAT2));
                dismiss();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        // Rebuilt before each show, so slots that started since the last opening are dropped.
        showDays();
        super.show();
    }

    private void showDays() {
        mDays.clear();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < DAYS; i++) {
            // 今天的时段都已开始时不列今天
            if (i > 0 || !slotsOf(day.getTimeInMillis()).isEmpty()) {
                mDays.add(day.getTimeInMillis());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] labels = new String[mDays.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = TimeUtils.millis2String(mDays.get(i), "MM月dd日 EEEE");
        }
        setValues(mNpDay, labels);
        showSlots(0);
    }

    private void showSlots(int dayIndex) {
        mSlots = slotsOf(mDays.get(dayIndex));
        String[] labels = new String[mSlots.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = TimeUtils.millis2String(mSlots.get(i), TimeUtils.TIME_FORMAT2) + "-"
                    + TimeUtils.millis2String(mSlots.get(i) + SLOT_HOURS * HOUR, TimeUtils.TIME_FORMAT2);
        }
        setValues(mNpTime, labels);
    }

    //这一天还没开始的时段
    private List<Long> slotsOf(long dayStart) {
        List<Long> slots = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Starts at hours 8, 10, 12, 14, 16 and 18; 20 is not a start because 20 plus 2 passes
        // LAST_HOUR.
        for (int hour = FIRST_HOUR; hour + SLOT_HOURS <= LAST_HOUR; hour += SLOT_HOURS) {
            long start = dayStart + hour * HOUR;
            // Strict comparison: at 10:30 today the slots are 12:00 to 18:00, and at exactly 18:00
            // none remain, so today is left out.
            if (start > now) {
                slots.add(start);
            }
        }
        return slots;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Old labels are cleared first so the range can change without being checked against the
        // previous array's length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
