/*
 * Shows a list of industry entries passed in by the launching intent, lets the user tap one, and
 * returns the whole list to the caller with only the tapped entry marked selected. onCreate reads
 * the list from "data" and a mode from "data2", then builds an IndustryAdapter over that same list
 * object. The item click listener changes the selection flags on the shared list, returns it
 * through setResult and finishes. The MainView callbacks have empty bodies, so presenter results
 * change nothing on this screen.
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
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.List;

/**
 * 选择行业
 */
@CreatePresenter(MainPresenter.class)
public class IndustryActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    /**
     * Filled in by ViewFind.bind in onCreate, so it is null until that call has run.
     */
    @FieldView(R.id.list)
    private ListView mListView;

    private IndustryAdapter mIndustryAdapter;

    /**
     * Comes from the intent and is passed to the adapter by reference, so the flags the click
     * listener sets are the same objects the adapter reads.
     */
    private List<IndustryModel.IndustryBean> mIndustryList;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("选择行业");
        mIndustryList = (List<IndustryModel.IndustryBean>) getIntent().getSerializableExtra("data");
        // The mode defaults to 1 when the caller sets no "data2"; only the value 2 changes the
        // title, and nothing else depends on it.
        type = getIntent().getIntExtra("data2", 1);
        if (type == 2) {
            mTvTitle.setText("选择热销产品");
        }

        mIndustryAdapter = new IndustryAdapter(mContext, mIndustryList);
        mListView.setAdapter(mIndustryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first so exactly one entry ends up selected; for example,
                // tapping position 2 in a list of five leaves only index 2 true.
                for (int i = 0; i < mIndustryList.size(); i++) {
                    mIndustryList.get(i).setSelect(false);
                }
                mIndustryList.get(position).setSelect(true);
                Intent data = new Intent();
                // The full list goes back rather than the tapped item, so the caller must find the
                // entry whose select flag is true.
                data.putExtra("data", (Serializable) mIndustryList);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void resultSuccess(Object object, int mode) {


    }

    @Override
    public void resultFailure(String message, String code, int mode) {

    }

    @Override
    public void requestLoading() {

    }
}
