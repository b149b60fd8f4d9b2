/*
 * Supplies tag views for TagFlowLayout from a list it keeps without copying. setAdapter links the
 * layout back here, so notifyDataSetChanged can rebuild it.
 */
package com.synovo.publicmodel.view.tag;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * TagFlowLayout 的数据: 每项由 getView 生成一个标签。
 * 列表是调用方的那一份, 改动后调 notifyDataSetChanged 让布局重新生成全部标签。
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private TagFlowLayout mTagFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty and gives no tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    //parent 为 TagFlowLayout, 可用于 inflate(layout, parent, false)
    protected abstract View getView(ViewGroup parent, int position, T t);

    public void notifyDataSetChanged() {
        // Before setAdapter there is no layout to rebuild, so the call does nothing.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.changeAdapter();
        }
    }

    void setTagFlowLayout(TagFlowLayout tagFlowLayout) {
        mTagFlowLayout = tagFlowLayout;
    }
}
