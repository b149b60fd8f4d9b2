/*
 * Lists the activities passed in the "data" intent extra and opens a purchase screen for the one
 * tapped. Rows whose type is 3 open StockpileBuyActivity, and all other rows open
 * BuyCouponActivity. Each target gets the row's id under "id" and its title under "data".
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ActivityListModel;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.StockpileBuyActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.List;

@CreatePresenter(CouponPresenter.class)
public class ActivityListActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    private PictureListAdapter mIndustryAdapter;

    /**
     * Read once from the intent in onCreate; the adapter and the click handler both index into it
     * by list position.
     */
    private List<ActivityListModel.ActivityListBean> mListBeans;
    /**
     * Reassigned on every tap before it is started.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        ViewFind.bind(this);
        mTvTitle.setText("活动列表");

        mListBeans = (List<ActivityListModel.ActivityListBean>) getIntent().getSerializableExtra("data");

        mIndustryAdapter = new PictureListAdapter(mContext, mListBeans);
        mListView.setAdapter(mIndustryAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListBeans.get(position).getType() == 3){
                    mIntent = new Intent(mContext, StockpileBuyActivity.class);
                }else {
                    mIntent = new Intent(mContext, BuyCouponActivity.class);
                }
                mIntent.putExtra("id",mListBeans.get(position).getId());
                mIntent.putExtra("data",mListBeans.get(position).getTitle());
                startActivity(mIntent);
            }
        });
    }

    /**
     * Left empty because nothing in this screen calls the presenter, so these callbacks have
     * nothing to handle.
     */
    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object object, int type) {

    }

    @Override
    public void resultFailure(String content, String errorCode, int type) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the back action first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
