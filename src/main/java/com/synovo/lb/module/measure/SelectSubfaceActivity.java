/*
 * Single-choice picker over a tag list passed as a Serializable in "data", showing each tag name.
 * The first tag already marked selected starts out checked. A tap leaves only that tag selected
 * and returns the same list in "data" with RESULT_OK. Backing out sets no result.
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
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单选标签(安装面、申请原因等): "data" 传入标签列表, 点选一项后把同一列表(仅该项 select)放回 "data" 返回
 */
public class SelectSubfaceActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    /**
     * One list object serves display, selection and the returned result, so tag indices equal
     * adapter positions.
     */
    private List<TagsModel.TagsBean> mTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mTvTitle.setText("请选择");
        // A tag list is required under "data"; it is iterated at once.
        mTagList = (List<TagsModel.TagsBean>) getIntent().getSerializableExtra("data");
        List<String> names = new ArrayList<>();
        for (TagsModel.TagsBean bean : mTagList) {
            names.add(bean.getName());
        }
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
        //勾上当前已选的标签
        for (int i = 0; i < mTagList.size(); i++) {
            if (mTagList.get(i).isSelect()) {
                mListView.setItemChecked(i, true);
                break;
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is rewritten, so any earlier choice is cleared; e.g. with four tags
                // where tag 0 was selected, a tap at 3 leaves only tag 3 true.
                for (int i = 0; i < mTagList.size(); i++) {
                    mTagList.get(i).setSelect(i == position);
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) mTagList);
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
