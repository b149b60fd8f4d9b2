/*
 * Shows a list of industry entries passed in through the "data" extra and lets the user toggle
 * each entry's selected flag by tapping it. On the confirm button it returns the whole list as the
 * activity result, but only once at least one entry is selected. The MainView callbacks are empty,
 * so the screen works only on the list it was given.
 */
package com.synovo.lb.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.List;

public class ProductActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;

    private List<IndustryModel.IndustryBean> mIndustryList;
    private IndustryAdapter mIndustryAdapter;

    /**
     * Left empty: this screen's own code never starts a presenter request.
     */
    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object data, int code) {

    }

    @Override
    public void resultFailure(String message, String code, int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("选择经营产品");
        // Unchecked cast of the serialized list. The extra must be present, because the click
        // handlers below call get and size on it.
        mIndustryList = (List<IndustryModel.IndustryBean>) getIntent().getSerializableExtra("data");
        mIndustryAdapter = new IndustryAdapter(mContext,mIndustryList);
        mListView.setAdapter(mIndustryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the shared list object, then redraws the adapter, which reads
                // the same list.
                if(mIndustryList.get(position).isSelect()){
                    mIndustryList.get(position).setSelect(false);
                }else {
                    mIndustryList.get(position).setSelect(true);
                }
                mIndustryAdapter.notifyDataSetChanged();
            }
        });
        mTvRight.setText("确定");
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only whether any entry is selected matters; with none, a toast asks the user to
                // choose and the screen stays open.
                int count = 0;
                for (int i = 0; i < mIndustryList.size(); i++) {
                    if (mIndustryList.get(i).isSelect()) {

                        count++;
                    }
                }
                if (count == 0) {
                    ToastUtils.toast(mContext, "请选择！");
                    return;
                }
                Intent intent = new Intent();
                // The whole list is returned, unselected entries included, so the caller has to
                // filter by isSelect.
                intent.putExtra("data",(Serializable) mIndustryList );
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
