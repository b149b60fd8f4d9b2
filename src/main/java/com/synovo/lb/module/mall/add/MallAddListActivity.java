/*
 * Shows the goods and parts of one order that can be restocked, lets the user pick rows and set
 * quantities, and returns the picks to the calling screen. Both lists come either from the "data"
 * and "data2" intent extras or, when those are missing, from the presenter's getMallAddList
 * request, whose reply arrives in resultSuccess. mList is the one list the adapter draws. The
 * title radio group swaps mList between mListMall (goods) and mListAdd (parts). The plus, minus
 * and row-click listeners edit the shared item objects in place. The commit button then turns the
 * selected rows into a JSON array for setResult.
 */
package com.synovo.lb.module.mall.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallOrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CreatePresenter(MallOrderPresenter.class)
public class MallAddListActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView {

    /**
     * Filled from the layout by ViewFind.bind, so it is only usable after setContentView and bind
     * in onCreate.
     */
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    /**
     * Built on mList itself, so every change to mList must be followed by notifyDataSetChanged.
     */
    private MallAddAdapter mAdapter;
    //请求参数
    private String mOrderId = "";
    //获取列表
    private List<MallGoodsAddBean> mList = new ArrayList<>();
    /**
     * Source lists of the two tabs; mList holds references to these same item objects, so
     * selection and quantity edits made through mList persist here when tabs are switched.
     */
    private List<MallGoodsAddBean> mListMall = new ArrayList<>();
    private List<MallGoodsAddBean> mListAdd = new ArrayList<>();

    // 1: goods, 2: parts
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewFind.bind must follow setContentView because the annotated views are looked up in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_add_list);
        ViewFind.bind(this);
        mTvTitle.setText("补货商品");



        mAdapter = new MallAddAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mOrderId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 1);
        mListMall = (List<MallGoodsAddBean>) getIntent().getSerializableExtra("data");
        mListAdd = (List<MallGoodsAddBean>) getIntent().getSerializableExtra("data2");
        // Fetches from the server when no goods list was passed in or the parts list is empty;
        // otherwise restores the passed lists and the tab given by "type" without a request.
        if (mListMall == null || mListAdd.size() <= 0) {
            if (mListMall == null) {
                mListMall = new ArrayList<>();
            }
            if (mListAdd == null) {
                mListAdd = new ArrayList<>();
            }
            showLoadingDialog("");
            getMvpPresenter().getMallAddList(mOrderId);
        } else {
            // Anything other than type 1 is treated as the parts tab.
            if (type == 1) {
                mList.clear();
                mList.addAll(mListMall);
                mAdapter.notifyDataSetChanged();
            } else {
                mList.clear();
                mAdapter.setPeiJianMode(true);
                mList.addAll(mListAdd);
                mAdapter.notifyDataSetChanged();
                // The checked-change listener is attached only further down, so this check does
                // not run it; that is why mList is filled by hand just above.
                mRgTitle.check(R.id.rb_2);
            }
        }
        // The plain title is hidden and the radio group takes its place as a goods/parts tab
        // switch.
        mRgTitle.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.GONE);
        mRbTitleLeft.setText("商品");
        mRbTitleRight.setText("配件");

        mRgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears selection on the rows of the tab being left before mList is swapped;
                // since these are the shared objects, the old tab's picks are really dropped.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setSelect(false);
                }
                switch (checkedId) {
                    case R.id.rb_1:
                        type = 1;
                        mAdapter.setPeiJianMode(false);
                        mList.clear();
                        mList.addAll(mListMall);
                        mAdapter.notifyDataSetChanged();
                        // The goods tab never shows the empty-data layout, even when mListMall is
                        // empty; only the parts tab checks for emptiness.
                        mLayoutNotData.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        type = 2;
                        mAdapter.setPeiJianMode(true);
                        mList.clear();
                        mList.addAll(mListAdd);
                        mAdapter.notifyDataSetChanged();

                        if (mList.size() == 0) {
                            mLayoutNotData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNotData.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListenerAdd(new MallAddAdapter.OnItemClickListenerAdd() {
            @Override
            public void onItemClick(View v, int pos) {
                // The upper cap applies on the goods tab only: with getNumber 3 and getNumberTemp
                // 3, temp becomes 4 and the tap is refused. On the parts tab the count can grow
                // without limit.
                int temp = mList.get(pos).getNumberTemp() + 1;
                if (temp > mList.get(pos).getNumber() && mRgTitle.getCheckedRadioButtonId() == R.id.rb_1) {
                    ToastUtils.toast(mContext, "补货不能超过商品购买数量");
                    return;
                }
                mList.get(pos).setNumberTemp(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setmOnItemClickListenerJian(new MallAddAdapter.OnItemClickListenerJian() {
            @Override
            public void onItemClick(View v, int pos) {
                int temp = mList.get(pos).getNumberTemp() - 1;
                // The quantity never falls below 1: with getNumberTemp 1, temp would be 0 and is
                // reset to 1.
                if (temp <= 0) {
                    temp = 1;
                }
                mList.get(pos).setNumberTemp(temp);
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles its selection; only selected rows are sent by the commit
                // button.
                if (mList.get(position).isSelect()) {

                    mList.get(position).setSelect(false);
                } else {

                    mList.get(position).setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                String remarkNameForList = "";
                boolean check = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        JSONObject jsonObject = new JSONObject();
                        // The field names depend on the tab checked now. Goods send the item id as
                        // orderGoodsId. Parts send their own id, type and parent goods id.
                        if (mRgTitle.getCheckedRadioButtonId() == R.id.rb_1) {
                            try {
                                jsonObject.put("goodsNumber", mList.get(i).getNumberTemp());
                                jsonObject.put("orderGoodsId", mList.get(i).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Each name is followed by "、", so picking A and B gives "A、B、" with a
                            // trailing separator.
                            remarkNameForList = remarkNameForList + mList.get(i).getGoodsName() + "、";
                        } else {
                            try {
                                jsonObject.put("partNumber", mList.get(i).getNumberTemp());
                                jsonObject.put("partId", mList.get(i).getId());
                                jsonObject.put("partType", mList.get(i).getType());
                                jsonObject.put("orderGoodsId", mList.get(i).getGoodsId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            remarkNameForList = remarkNameForList + mList.get(i).getName() + "、";
                        }
                        jsonArray.put(jsonObject);
                        check = true;
                    }
                }
                // Without at least one selected row the screen stays open and only a toast is
                // shown.
                if (!check) {
                    ToastUtils.toast(mContext, "请选择");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("data", jsonArray.toString());
                intent.putExtra("data2", remarkNameForList);
                // Both full lists, with their current quantities and selection flags, are returned
                // along with the tab type.
                intent.putExtra("data3", (Serializable) mListMall);
                intent.putExtra("data4", (Serializable) mListAdd);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        // Only replies to request code 10011 are handled; other successful replies just close the
        // loading dialog.
        if (requestCode == 10011) {
            CommentBean commentListBean = (CommentBean) data;
            // An empty or missing goods list clears the display but leaves mListMall and mListAdd
            // as they were.
            if (commentListBean == null || commentListBean.getContext() == null || ((MallGoodsAddBean) commentListBean.getContext()).getGoodsList() == null || ((MallGoodsAddBean) commentListBean.getContext()).getGoodsList().size() == 0) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                return;
            }
            mList.clear();
            mListAdd.clear();
            mListMall.clear();
            mListMall.addAll(((MallGoodsAddBean) commentListBean.getContext()).getGoodsList());
            // The parts of every model in the reply are flattened into a single parts list.
            for (int i = 0; i < ((MallGoodsAddBean) commentListBean.getContext()).getModelsList().size(); i++) {
                mListAdd.addAll(((MallGoodsAddBean) commentListBean.getContext()).getModelsList().get(i).getGoodsParts());
            }
            // After a fetch the goods list is shown, whichever tab is checked.
            mList.addAll(mListMall);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String error, String errorCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        // After the toast, the error code is handed on to ErrorUtils.errorCode.
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
