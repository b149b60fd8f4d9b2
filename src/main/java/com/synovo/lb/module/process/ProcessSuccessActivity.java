/*
 * Shows an entry-success screen. When the complete button is tapped, it forwards the "data" extra
 * it was started with as the "id" extra to ProcessAddCompleteActivity. It then finishes itself, so
 * back does not return here.
 */
package com.synovo.lb.module.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

@CreatePresenter(MainPresenter.class)
public class ProcessSuccessActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter>implements MainView {

	String id;
	@FieldView(R.id.tv_complete)
	private TextView mTvComplete;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_success);
		ViewFind.bind(this);
		mTvTitle.setText("入驻成功");
	    // Forwarded unchanged, so it may be null if the launching intent has no "data" extra.
	    id = getIntent().getStringExtra("data");
		mTvComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ProcessAddCompleteActivity.class);
				intent.putExtra("id",id);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void requestLoading() {
		showLoadingDialog("");
	}

	@Override
	public void resultSuccess(Object object, int reqCode) {
		hideLoadingDialog();
	}

	/**
	 * No request is made here; these MainView callbacks only close the loading dialog and pass
	 * error codes on.
	 */
	@Override
	public void resultFailure(String msg, String code, int reqCode) {
		hideLoadingDialog();
		ErrorUtils.errorCode(this,code);

	}

	/**
	 * Up navigation runs the normal back handling before returning the default result.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}
}
