/*
 * Lists window types in two modes, chosen by whether extra "data" is present. In select mode the
 * WINDOW_FTS entry is removed, the current type is checked, and a tap returns the chosen type
 * value in "data" through setResult. In entry mode every type is listed, and a tap starts a
 * measurement page for that type, passing on the order id and measure type read from "id" and
 * "type". Before any removal, list position p corresponds to type value p+1.
 */
package com.synovo.lb.module.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.difficult.MeasureDifficultCommitActivity;
import com.synovo.lb.module.measure.difficult.MeasureFTSActivity;
import com.synovo.lb.module.measure.simple.MeasureSimpleEditActivity;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择窗户类型(WindowsTypeEnum 的值, 名称取 window_type_name_array2[值-1])
 * 选择模式: 带 "data"(当前窗户类型, 0 为未选)以 startActivityForResult 打开, 把所选类型放回 "data" 返回;
 * 天棚帘只有自己的录入页, 这里不列。
 * 进入模式: 只带 "id"(订单ID) 和 "type"(测量类型), 天棚帘打开天棚帘测量页, 弧形窗、弧形落地窗、异形窗打开
 * 特殊窗户的测量数据页, 其余打开测量数据编辑页(在那里选窗户类型, 飘窗接着进飘窗内/外测量)。
 */
public class MeasureWindowsSelectActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    /**
     * Read from "id" and only passed on to the measurement pages started here.
     */
    private String mOrderId;
    private int mMeasureType;
    /**
     * True only when the caller supplied "data"; the static getIntent never sets it, so intents
     * built there open entry mode.
     */
    private boolean isSelectMode;

    /**
     * Builds an entry-mode intent carrying the order id and measure type.
     */
    public static Intent getIntent(Context context, String orderId, int measureType) {
        Intent intent = new Intent(context, MeasureWindowsSelectActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("type", measureType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("选择窗户类型");
        mOrderId = getIntent().getStringExtra("id");
        mMeasureType = getIntent().getIntExtra("type", 0);
        isSelectMode = getIntent().hasExtra("data");
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // remove below would throw.
        List<String> names = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.window_type_name_array2)));
        if (isSelectMode) {
            // The index is value minus 1, so removing it moves every later type up one position.
            names.remove(AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue() - 1);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
            // 0 or a missing extra leaves nothing checked.
            int current = getIntent().getIntExtra("data", 0);
            if (current > 0) {
                // Maps a value to a position in the shortened list. With WINDOW_FTS at value k,
                // value k+2 sits at position k after the removal, and values below k keep position
                // value minus 1.
                mListView.setItemChecked(current > AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue() ? current - 2 : current - 1, true);
            }
        } else {
            mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0 and type values at 1.
                int windowType = position + 1;
                if (isSelectMode) {
                    // Undoes the removal. With WINDOW_FTS at value k, position k-1 now shows value
                    // k+1, so windowType k is bumped to k+1; earlier positions are unchanged.
                    if (windowType >= AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue()) {
                        windowType++;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", windowType);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (windowType == AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue()) {
                    startActivity(MeasureFTSActivity.getIntent(mContext, mOrderId));
                } else if (windowType == AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE.getValue()
                        || windowType == AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE_BOTTOM.getValue()
                        || windowType == AbkEnums.WindowsTypeEnum.WINDOW_OTHER.getValue()) {
                    // Passes the order id, the tapped window type, "{}" and the measure type; the
                    // other arguments are fixed values.
                    startActivity(MeasureDifficultCommitActivity.getIntent(mContext, mOrderId, "", false, false, windowType, 0, "{}", mMeasureType));
                } else {
                    // Every remaining type goes to the same edit page, which receives only the
                    // order id and measure type, not the tapped type.
                    Intent intent = new Intent(mContext, MeasureSimpleEditActivity.class);
                    intent.putExtra("id", mOrderId);
                    intent.putExtra("type", mMeasureType);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object data, int requestCode) {

    }

    @Override
    public void resultFailure(String message, String code, int requestCode) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
