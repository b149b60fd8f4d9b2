/*
 * Text input dialog whose constructor sets title, hint and starting text and, when tags are given,
 * fills a flow layout with one TextView per tag name. The constructor and a tag tap both go
 * through setEditText; confirm sends the trimmed text to the listener and closes.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.List;

/**
 * 输入一段文字(房间名称、安装位置、自定义 IP…): 输入框带提示和原有内容,
 * 下面列出常用标签, 点一下把标签名填入输入框。确定时把输入(去掉首尾空格)回传, 取消只关闭。
 */
public class SpaceEditDialog extends Dialog {

    private EditText mEdit;
    private ChangeListener mChangeListener;

    /**
     * @param hint    输入框的提示
     * @param content 输入框原有的内容
     * @param tagList 常用标签, 可为 null
     */
    public SpaceEditDialog(final Context context, String title, String hint, String content,
                           final List<TagsModel.TagsBean> tagList, ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_space_edit);
        mChangeListener = changeListener;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        mEdit = findViewById(R.id.edit);
        mEdit.setHint(hint);
        // Goes through setEditText so the caret lands after the old text.
        setEditText(content);

        // With a null or empty list the tag layout keeps the visibility its layout file declares.
        if (tagList != null && tagList.size() > 0) {
            TagFlowLayout tagFlowLayout = findViewById(R.id.id_tagFlowLayout);
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(new TagAdapter<TagsModel.TagsBean>(tagList) {
                @Override
                protected View getView(ViewGroup parent, int position, TagsModel.TagsBean tagsBean) {
                    // attachToRoot is false, so the inflated root is the TextView that gets
                    // returned.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_space_edit_tag, parent, false);
                    tv.setText(tagsBean.getName());
                    return tv;
                }
            });
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(ViewGroup parent, View view, int position) {
                    // Replaces the whole input rather than appending, so a second tap overwrites
                    // the first.
                    setEditText(tagList.get(position).getName());
                }
            });
        }

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "  Bedroom " is sent as "Bedroom"; input of only spaces is sent as an
                // empty string, as nothing checks for it.
                mChangeListener.refreshString(mEdit.getText().toString().trim());
                dismiss();
            }
        });
    }

    private void setEditText(String text) {
        // Selection uses the length read after setText, which puts the caret at the end of the new
        // text.
        mEdit.setText(text);
        mEdit.setSelection(mEdit.getText().length());
    }
}
