/*
 * Shows a list of TagsBean items passed in under the "data" extra and returns the whole list as
 * the RESULT_OK result, under the same key, with only the tapped item marked selected. The list
 * object is shared with ShopFromAdapter, which ticks each row from the item's select flag, so the
 * flags set on a tap are what the caller reads back.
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
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.List;

public class ShopFromActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    private List<TagsModel.TagsBean> mIndustryList;
    private ShopFromAdapter mIndustryAdapter;
    @FieldView(R.id.list)
    private ListView mListView;

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("选择店铺平台");
        // The cast assumes the caller put a List of TagsBean under "data". The same list instance
        // goes to the adapter, so flag changes made on a tap are seen by both.
        mIndustryList = (List<TagsModel.TagsBean>) getIntent().getSerializableExtra("data");
        mIndustryAdapter = new ShopFromAdapter(mContext, mIndustryList);
        mListView.setAdapter(mIndustryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first so that exactly one item ends up selected, even if
                // the incoming list already had some marked. For example, with items 0..2 and item
                // 0 marked, tapping item 2 leaves only item 2 marked.
                for (int i = 0; i < mIndustryList.size(); i++) {
                    mIndustryList.get(i).setSelect(false);
                }
                mIndustryList.get(position).setSelect(true);
                Intent intent = new Intent();
                // The full list is returned rather than the chosen item, so the caller finds the
                // choice by its select flag. The cast relies on the runtime list type being
                // serializable.
                intent.putExtra("data", (Serializable) mIndustryList);
                setResult(RESULT_OK, intent);
                finish();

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
