/*
 * Wraps a NumberPicker in a dialog that spans the screen width and sits at the bottom. setPicker
 * loads the labels and range, setSelectOptions and setCyclic adjust the wheel, and show opens it.
 * Confirm reports the wheel's value, which equals the list index because the range starts at 0,
 * then closes the dialog; cancel only closes it. One dialog is built in the constructor and reused
 * on every show.
 */
package com.synovo.publicmodel.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.synovo.publicmodel.R;

import java.util.ArrayList;

/**
 * 底部弹出的单列滚轮选择: 取消 / 标题 / 确定。确定时把选中的位置报给
 * OnOptionsSelectListener(第一个参数; 只有一列, 后两个总为 0)。
 */
public class MyOptionsPickerView<T> {

    private Dialog mDialog;
    private TextView mTvTitle;
    private NumberPicker mPicker;
    private OnOptionsSelectListener mOnOptionsSelectListener;
    /**
     * Stored so setPicker can apply it again after changing the range.
     */
    private boolean isCyclic = true;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public MyOptionsPickerView(Context context) {
        mDialog = new Dialog(context, R.style.dialog_style);
        mDialog.setContentView(R.layout.my_options_picker_view);
        mTvTitle = mDialog.findViewById(R.id.tv_title);
        mPicker = mDialog.findViewById(R.id.np_options);
        // Keeps the picker's text field from taking focus, so values can't be typed and the
        // keyboard doesn't open.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 列表为空时没有可选的项
                if (mPicker.getDisplayedValues() != null && mOnOptionsSelectListener != null) {
                    mOnOptionsSelectListener.onOptionsSelect(mPicker.getValue(), 0, 0);
                }
                mDialog.dismiss();
            }
        });
        // 铺满屏宽, 贴在底部
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    //每项显示其 toString()
    public void setPicker(ArrayList<T> options) {
        // Clears the labels first so the old array is never paired with the new range.
        // NumberPicker rejects a label array shorter than its range.
        mPicker.setDisplayedValues(null);
        if (options == null || options.isEmpty()) {
            // An empty or null list leaves a 0..0 range with no labels. Confirm then sees null
            // labels and reports nothing.
            mPicker.setMinValue(0);
            mPicker.setMaxValue(0);
            return;
        }
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null item into the text "null".
            values[i] = String.valueOf(options.get(i));
        }
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        // 改了取值范围后滚轮会重算是否循环, 这里按设置的再定一次
        mPicker.setWrapSelectorWheel(isCyclic);
    }

    //滚到头后是否接着从另一头开始
    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        mPicker.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option1) {
        // Call this after setPicker. NumberPicker brings an out-of-range index back into range,
        // wrapping when the wheel wraps and clamping otherwise.
        mPicker.setValue(option1);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        // Replaces any earlier listener. With null, confirm only closes the dialog.
        mOnOptionsSelectListener = listener;
    }

    public void show() {
        mDialog.show();
    }
}
