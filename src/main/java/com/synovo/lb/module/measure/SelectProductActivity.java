/*
 * Single-choice picker over a product list passed as a Serializable in "data". It shows each skill
 * name and checks the first item already marked selected. A tap marks exactly that item selected,
 * clears the rest, and returns the whole list in "data" with RESULT_OK. Leaving without a tap sets
 * no result.
 */
package com.synovo.lb.module.measure;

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
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择测量产品: "data" 传入产品列表, 点选一项后把同一列表(仅该项 select)放回 "data" 返回
 */
public class SelectProductActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    /**
     * The same list object is shown, updated and returned, so its indices match adapter positions.
     */
    private List<ProductModel.ProductBean> mProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("选择产品");
        // The caller must supply a list here; the loop below reads it directly.
        mProductList = (List<ProductModel.ProductBean>) getIntent().getSerializableExtra("data");
        List<String> names = new ArrayList<>();
        for (ProductModel.ProductBean bean : mProductList) {
            names.add(bean.getSkillName());
        }
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
        //勾上当前已选的产品
        for (int i = 0; i < mProductList.size(); i++) {
            if (mProductList.get(i).isSelect()) {
                mListView.setItemChecked(i, true);
                break;
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rewrites every flag, not only the tapped one, so a previous choice is cleared;
                // e.g. flags [true,false,false] with a tap at 2 become [false,false,true].
                for (int i = 0; i < mProductList.size(); i++) {
                    mProductList.get(i).setSelect(i == position);
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) mProductList);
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
