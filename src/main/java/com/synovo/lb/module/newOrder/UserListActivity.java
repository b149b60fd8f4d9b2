/*
 * Lets the user choose whose orders to view: it asks PersonPresenter for sub-accounts of the given
 * type, lists them under two fixed rows and returns the choice through setResult. The extras
 * "data", "data2" and "data3" bring in the type, the current name and the ids, and "data2" and
 * "data3" carry the chosen name and id string back.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.PersonPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(PersonPresenter.class)
public class UserListActivity extends AbstractMvpAppCompatActivity<MainView, PersonPresenter> implements MainView {
    @FieldView(R.id.list)
    private ListView     mListView;
    private List<UserModel.UserBean> mList = new ArrayList<UserModel.UserBean>();
    private UserListAdapter mUserListAdapter;
    public int type = 1;
    private String userName = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);

        mTvTitle.setText("查看其它账户订单");
        Intent intent = getIntent();
        // The account type for the query defaults to 1 when the caller sets none.
        type = intent.getIntExtra("data", 1);
        userName = intent.getStringExtra("data2");
        userId = intent.getStringExtra("data3");
        // An empty name falls back to "我的账户", so the adapter checks that row.
        if (StringUtils.isStringEmpty(userName)){
            userName = "我的账户";
        }

        // The adapter keeps this same list, so clearing and filling mList followed by
        // notifyDataSetChanged is enough to refresh the rows.
        mUserListAdapter = new UserListAdapter(mContext, mList,userName);
        mListView.setAdapter(mUserListAdapter);

        // The loading dialog is hidden in both resultSuccess and resultFailure.
        showLoadingDialog("");
        getMvpPresenter().queryUserSub(type);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                intent.putExtra("data2",mList.get(position).getUserName());
                // Row 0 returns every other row's id joined by commas, including the own account
                // in row 1: own id 5 and sub-accounts 7 and 9 give "5,7,9".
                if (position == 0){
                    userId = "";
                    for (int i = 1;i<mList.size();i++){
                        userId += (mList.get(i).getUserId() + ",");
                    }
                    // Trims the trailing comma; nothing is trimmed when no ids were added.
                    if (!StringUtils.isStringEmpty(userId))userId = userId.substring(0,userId.length()-1);
                    intent.putExtra("data3",userId);
                }else{
                    // The id is appended to an empty string, so a String extra is always sent.
                    intent.putExtra("data3",mList.get(position).getUserId()+"");
                }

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
    public void resultSuccess(Object data, int type) {
        hideLoadingDialog();
        UserModel bean = (UserModel) data;
        // A null or empty result leaves the current list and adapter untouched.
        if (bean != null && bean.getContext().getList() != null && bean.getContext().getList().size() != 0) {
            mList.clear();
            // Row 0 is a placeholder with no user id; the click handler treats it as all accounts.
            UserModel.UserBean first = new UserModel.UserBean();
            first.setUserName("全部");
            mList.add(first);
            UserModel.UserBean bean1 = new UserModel.UserBean();
            bean1.setUserName("我的账户");
            // Row 1 stands for the signed-in user, with the id kept in AppPreference.
            bean1.setUserId(AppPreference.getUserId(mContext));
            mList.add(bean1);
            mList.addAll(bean.getContext().getList());
            mUserListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String message, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        // After the message is shown, the error code is handed to ErrorUtils for any further
        // handling.
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
