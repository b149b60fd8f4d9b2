/*
 * Lets the user pick one entry from a list passed in by the caller, then hands the updated list
 * back. onCreate reads a serializable list from the "data" extra and shows it through
 * IndustryAdapter. A tap clears every entry's select flag, sets the flag on the tapped entry, and
 * returns the whole list under "data" with RESULT_OK before finishing. The caller learns the
 * choice only from the select flags.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.login.IndustryAdapter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.List;

@CreatePresenter(OrderDetailPresenter.class)
public class PriceTagListActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView {
    @FieldView(R.id.list)
    private ListView mListView;
    private IndustryAdapter mIndustryAdapter;
    private List<IndustryModel.IndustryBean> mIndustryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // Fills the @FieldView fields such as mListView, so it has to run after setContentView for
        // the ids to resolve against the inflated layout.
        ViewFind.bind(this);
        mTvTitle.setText("选择追加类型");
        mIndustryList = (List<IndustryModel.IndustryBean>) getIntent().getSerializableExtra("data");
        mIndustryAdapter = new IndustryAdapter(mContext, mIndustryList);
        mListView.setAdapter(mIndustryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first leaves exactly one entry selected, even if the caller
                // passed a list with several flags already set.
                for (int i = 0; i < mIndustryList.size(); i++) {
                    mIndustryList.get(i).setSelect(false);
                }
                mIndustryList.get(position).setSelect(true);
                Intent intent = new Intent();
                // The list came from getSerializableExtra, so the cast holds. No position is
                // returned, so the caller must find the chosen entry by its flag.
                intent.putExtra("data", (Serializable) mIndustryList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it closes the screen without this code
        // calling setResult.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object data, int type) {

    }

    @Override
    public void resultFailure(String data, String code, int type) {

    }
}
