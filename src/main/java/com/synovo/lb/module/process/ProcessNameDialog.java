/*
 * Dialog for editing a list of processing company names, shown as removable tags. The incoming
 * comma-separated value seeds searchList. The add button appends the typed text, tapping a tag
 * removes it, and each change redraws the tags through mTagAdapter. Confirm joins the list back
 * into a comma-separated string for the ChangeListener, while cancel hands it an empty string;
 * both then dismiss the dialog.
 */
package com.synovo.lb.module.process;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 加工企业名称弹窗
 */
public class ProcessNameDialog extends Dialog {
    private TextView mLeftText;
    private TextView mRightText;
    private Context mContext;
    private EditText mEdit;
    private Button mBtnAdd;
    private TagFlowLayout tagFlowLayout;
    /**
     * Stays empty when no value is passed; otherwise the constructor replaces it with the parsed
     * names.
     */
    private List<String> searchList = new ArrayList<>();
    private TagAdapter mTagAdapter;
    private ChangeListener mChangeListener;

    public ProcessNameDialog(Context context,String value,ChangeListener cListener) {
        super(context, R.style.MyDialog);// 这里是自定义的样式
        setContentView(R.layout.process_name_dialog);
        mContext = context;
        mChangeListener = cListener;
        // The back key and outside taps do not close the dialog, so it closes only through cancel
        // or a confirm with at least one name, each of which reports to mChangeListener first.
        setCancelable(false);
        mLeftText = (TextView) findViewById(R.id.tv_cancel);
        mRightText = (TextView) findViewById(R.id.tv_confirm);
        mEdit = (EditText) findViewById(R.id.edit);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_tagFlowLayout);
        if(!StringUtils.isStringEmpty(value)){
            String mNames[] = value.split(",");
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and add
            // or remove on it would throw UnsupportedOperationException.
            searchList = new ArrayList<>(Arrays.asList(mNames));
        }
        mLeftText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel reports an empty string, not the value the dialog was opened with.
                mChangeListener.refreshString("");
                dismiss();
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty list is refused with a toast, and the dialog stays open.
                if (searchList.size() == 0) {
                    ToastUtils.toast(mContext, "请添加");
                } else {
                    String mValue = "";
                    for (int i=0;i<searchList.size();i++){
                        mValue += searchList.get(i) + ",";
                    }
                    // Drops the trailing comma the loop adds, e.g. ["A", "B"] builds "A,B," and
                    // reports "A,B"; the loop always adds at least one comma, so the end index is
                    // never negative.
                    mChangeListener.refreshString(mValue.substring(0,mValue.length() - 1));
                    dismiss();
                }
            }

        });
        mBtnAdd.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                String mName = mEdit.getText().toString();
                if(StringUtils.isStringEmpty(mName)){
                    ToastUtils.toast(mContext,"请输入");
                }else {
                    // Names are not checked against the list, so the same name can be added more
                    // than once.
                    searchList.add(mName);
                    mEdit.setText("");
                    // mTagAdapter is assigned later in this constructor, before the dialog can be
                    // shown, so it is set by the time this click runs.
                    mTagAdapter.notifyDataSetChanged();
                }
            }
        });
        mTagAdapter = new TagAdapter<String>(searchList)
        {
            @Override
            protected View getView(ViewGroup parent, final int position, String s)
            {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.search_tag_item, parent, false);
                TextView tv = (TextView) layout.findViewById(R.id.tv_content);
                ImageView mImgDelete = (ImageView) layout.findViewById(R.id.img_delete);
                mImgDelete.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the name at the position this tag view was built for, then
                        // notifies the adapter so the tags are redrawn from the updated list.
                        searchList.remove(position);
                        mTagAdapter.notifyDataSetChanged();
                    }
                });
                tv.setText(s);
                return layout;
            }
        };
        tagFlowLayout.setAdapter(mTagAdapter);
    }
}
