/*
 * Shows the measurement records of one order in a pull-to-refresh list, merging records from a
 * local cache file (marked in the adapter with an upload button) with the list the server returns.
 * onCreate reads the order id, task state and measure type from the intent, asks the presenter for
 * an upload token and wires the adapter's tap and upload listeners; onResume asks for the list,
 * and the presenter answers through resultSuccess or resultFailure keyed by an int code. An upload
 * chains uploadMeasureImg, uploadHandImg and uploadImg, each replacing the record's image field
 * with the returned value before moving on, and finally sends the record with addMeasure. Uploads
 * read mQiniuToken and mImgUrl, which start empty and are filled only by the token result.
 */
package com.synovo.lb.module.measure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.difficult.MeasureFTSDetailActivity;
import com.synovo.lb.module.measure.simple.MeasureSimpleEditActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CreatePresenter(MeasurePresenter.class)
public class MeasureRecordActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView {
    private String TAG = MeasureRecordActivity.class.getSimpleName();
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    private MeasureRecordAdapter mAdapter;
    private List<MeasureModel.MeasureBean> mList = new ArrayList<>();
    private String mQiniuToken = "";
    private String mImgUrl = "";
    private UploadManager mUploadManager;
    private String mOrderId;
    /**
     * Query type sent with every queryMeasureList call; it stays 1 unless onCreate sees a positive
     * task state.
     */
    int type = 1;
    private Intent mIntent;
    private int mTaskState;
    /**
     * Record whose upload was started last; deleteCaChe reads it after a successful upload to find
     * that record's cached copy.
     */
    private MeasureModel.MeasureBean measureRecordEntity;
    private int mMeasureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);
        mTvTitle.setText(R.string.title_name_measure_record);
        mOrderId = getIntent().getStringExtra("id");
        // Both extras default to 0 when the caller does not supply them.
        mTaskState = getIntent().getIntExtra("data",0);//任务状态
        mMeasureType = getIntent().getIntExtra("data2",0);
        // For example, a task state of 0 keeps type 1, and any positive state switches it to 2.
        if(mTaskState>0){
            type = 2;
        }
        mUploadManager = new UploadManager();
        // The token arrives later in resultSuccess; uploads started before then run with the empty
        // initial strings.
        getMvpPresenter().qiNiuUpToken();
        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mAdapter = new MeasureRecordAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // The add button is shown only while the task state equals the in-service value; the
        // normal measure type opens the simple edit screen, other types the window selection
        // screen, and both receive the order id and measure type.
        if(mTaskState == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue()){
            mTvRight.setText("添加");
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMeasureType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()){
                        mIntent = new Intent(mContext, MeasureSimpleEditActivity.class);
                    }else{
                        mIntent = new Intent(mContext, MeasureWindowsSelectActivity.class);
                    }
                    mIntent.putExtra("id", mOrderId);
                    mIntent.putExtra("type", mMeasureType);
                    startActivity(mIntent);
                }
            });
        }
        mAdapter.setOnItemClickLitener(new MeasureRecordAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap arriving while the list has been cleared for a reload.
                if(mList.size()>0){
                   //困难模式详情
                    if(mMeasureType==AbkEnums.MeasureTypeEnum.NORMEL.getValue()&&mList.get(position).getWindowType()== AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue()){
                        if(mList.get(position).isCache()){
                            startActivity(MeasureBayDetailActivity.getIntent(mContext, mList.get(position).getId(),mTaskState,mList.get(position)));
                        }else{
                            startActivity(MeasureBayDetailActivity.getIntent(mContext, mList.get(position).getId(),mTaskState));
                        }

                        return;
                    }
                    //天花帘详情
                    if(mList.get(position).getWindowType()== AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue()){
                        startActivity(MeasureFTSDetailActivity.getIntent(mContext, mList.get(position).getId(),mTaskState,mList.get(position)));
                        return;
                    }
                    //常规模式详情
                    if(mList.get(position).isCache()){
                        startActivity(MeasureRecordDetailActivity.getIntent(mContext, mList.get(position).getId(),mTaskState,mMeasureType, mList.get(position)));
                    }else{
                        startActivity(MeasureRecordDetailActivity.getIntent(mContext, mList.get(position).getId(),mTaskState,mMeasureType));
                    }
                }
            }
        });
        mAdapter.setOnUploadClickLitener(new MeasureRecordAdapter.OnUploadClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Kept in the field so the success branch can delete the cached copy of exactly
                // this record.
                measureRecordEntity = mList.get(position);
                showLoadingDialog("上传中...");
                // The upload chain runs measureImg (if set), then handPaintedImg (if set), then
                // img, then addMeasure. A record without measureImg starts at handPaintedImg, or at
                // img when that is empty too.
                if (StringUtils.isStringEmpty(measureRecordEntity.getMeasureImg())) {
                    if (StringUtils.isStringEmpty(measureRecordEntity.getHandPaintedImg())) {
                        uploadImg(measureRecordEntity);
                    } else {
                        uploadHandImg(measureRecordEntity);
                    }
                } else {
                    uploadMeasureImg(measureRecordEntity);
                }
            }
        });


    }

    /**
     * Wraps the single measure image path in a list and uploads it off the main thread. Each
     * emitted value replaces measureImg and continues the chain with the hand-painted images if
     * any exist, otherwise with the plain images. On error the dialog is hidden, a failure toast
     * shown and the chain stops.
     */
    private void uploadMeasureImg(MeasureModel.MeasureBean record) {
        List<String> mFile = new ArrayList<>();
        mFile.add(record.getMeasureImg());
        CommonUtils.upLoad(mFile, mUploadManager, mQiniuToken, mImgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError", e);
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, Config.FailMessage);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, s);
                        record.setMeasureImg(s);
                        if (StringUtils.isStringEmpty(record.getHandPaintedImg())) {
                            uploadImg(record);
                        } else {
                            uploadHandImg(record);
                        }
                    }
                });
    }

    private void uploadHandImg(MeasureModel.MeasureBean record) {
        List<String> mFile = new ArrayList<>();
        // The hand-painted field is a comma-separated list; empty pieces are dropped, so
        // "a.jpg,,b.jpg" uploads two files.
        String[] handimg = record.getHandPaintedImg().split(",");
        for (int i = 0; i < handimg.length; i++) {
            if (!StringUtils.isStringEmpty(handimg[i]))
                mFile.add(handimg[i]);
        }

        CommonUtils.upLoad(mFile, mUploadManager, mQiniuToken, mImgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError", e);
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, Config.FailMessage);
                    }

                    @Override
                    public void onNext(String s1) {
                        Log.d(TAG, s1);
                        // The returned string replaces the whole comma list, then the plain images
                        // follow.
                        record.setHandPaintedImg(s1);
                        uploadImg(record);
                    }
                });
    }


    private void uploadImg(MeasureModel.MeasureBean record) {
        List<String> mFile = new ArrayList<>();
        // Same comma splitting as the hand-painted images; this step is reached by every chain,
        // whatever the earlier fields held.
        String[] img = record.getImg().split(",");
        for (int j = 0; j < img.length; j++) {
            if (!StringUtils.isStringEmpty(img[j]))
                mFile.add(img[j]);
        }
        CommonUtils.upLoad(mFile, mUploadManager, mQiniuToken, mImgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError", e);
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, Config.FailMessage);
                    }

                    @Override
                    public void onNext(String s2) {
                        Log.d(TAG, s2);
                        record.setImg(s2);
                        try {
                            // After the last upload the record is flattened into a string map; a
                            // non-null measureSon is flattened too and added as JSON under
                            // fullWallMeasure. Any exception while building the maps shows a
                            // failure toast and skips addMeasure.
                            Map<String, String> measureRecordMap = CommonUtils.getMeasureMap(record);
                            if (record.getMeasureSon() != null) {
                                Map<String, String> measureRecordSonMap = CommonUtils.getMeasureMap(record.getMeasureSon());
                                measureRecordMap.put("fullWallMeasure", new Gson().toJson(measureRecordSonMap));
                            }
                            getMvpPresenter().addMeasure(measureRecordMap);

                        } catch (Exception e) {
                            ToastUtils.toast(mContext, Config.FailMessage);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Neither gesture loads data; both only end the spinner, since the list is reloaded only in
     * onResume and after an upload succeeds.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mListView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            mListView.setPullLoadMoreCompleted();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the edit and detail
        // screens.
        getMvpPresenter().queryMeasureList(type,mOrderId);
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object model, int code) {
        // Every result ends the pull spinner and hides the loading dialog, including the one
        // opened for an upload.
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        switch (code) {
            case 1234://七牛upToken
                // Token result: stores the upload token and the file URL used by all three upload
                // steps.
                FileModel qiniuToken = (FileModel) model;
                mQiniuToken = qiniuToken.getContext().getUpToken();
                mImgUrl=qiniuToken.getContext().getFileUrl();
                break;
            case 1239://测量列表
                MeasureModel measureModel = (MeasureModel) model;
                //缓存网络数据
                SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_",mOrderId),measureModel);
                if(measureModel.getContext()!=null){
                    mList.clear();
                    //显示本地缓存的离线数据
                    MeasureModel cacheMeasureModel = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_",mOrderId),MeasureModel.class);
                    if(cacheMeasureModel!=null&&cacheMeasureModel.getContext()!=null){
                        mList.addAll(cacheMeasureModel.getContext());

                        //遍历在线数据 去除 缓存中的在线
                        for(int k=0;k<measureModel.getContext().size();k++){
                            for(int i=0;i<cacheMeasureModel.getContext().size();i++){
                                if(measureModel.getContext().get(k).getId().equals(cacheMeasureModel.getContext().get(i).getId())){
                                    measureModel.getContext().remove(k);
                                    k--;
                                    break;
                                }
                            }

                        }
                    }
                    mList.addAll(measureModel.getContext());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // After an accepted upload the record's cached copy is dropped and the list fetched
            // again, so the row reappears as a server record.
            case 1238://上传成功
                ToastUtils.toast(mContext,"上传成功");
                //删除本地缓存
                deleteCaChe();
                //重新去取新的数据更新数据(包括删除的缓存数据)
                getMvpPresenter().queryMeasureList(type, mOrderId);
                break;
        }
    }
    /**
     * Reads the cache file keyed by the record's orderDetailsId, removes the first entry whose
     * gmtCreated equals the uploaded record's, and writes the file back.
     */
    private void deleteCaChe() {
        MeasureModel measureModel = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_",measureRecordEntity.getOrderDetailsId()),MeasureModel.class);
        for(int k=0;k<measureModel.getContext().size();k++){
            if(measureModel.getContext().get(k).getGmtCreated().equals(measureRecordEntity.getGmtCreated())){
                measureModel.getContext().remove(k);
                break;
            }
        }

        SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_",measureRecordEntity.getOrderDetailsId()), measureModel);
    }
    /**
     * For the list code with the fail code, the list is rebuilt offline from both files the same
     * way resultSuccess does; any other failure shows the message and hands the code to
     * ErrorUtils.
     */
    @Override
    public void resultFailure(String msg, String code, int code2) {

        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        switch (code2) {
            case 1239://测量记录列表
            if (code.equals(Config.FailCode)) {
                //显示失败数据为离线时使用
                MeasureModel measureModel = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_",mOrderId),MeasureModel.class);
                //显示本地缓存的离线数据和 在线跟这个离线数据对比 如果有就删除
                MeasureModel cacheMeasureModel = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_",mOrderId),MeasureModel.class);
                mList.clear();
                //添加本地数据
                 if(cacheMeasureModel!=null&&cacheMeasureModel.getContext()!=null&&cacheMeasureModel.getContext().size()>0){
                     mList.addAll(cacheMeasureModel.getContext());
                 }
               //遍历在线数据 去除 缓存中的在线数据
                if(cacheMeasureModel!=null&&cacheMeasureModel.getContext()!=null&&measureModel!=null&&measureModel.getContext()!=null){
                    for(int k=0;k<measureModel.getContext().size();k++){
                        for(int i=0;i<cacheMeasureModel.getContext().size();i++){
                            if(measureModel.getContext().get(k).getId().equals(cacheMeasureModel.getContext().get(i).getId())){
                                measureModel.getContext().remove(k);
                                k--;
                                break;
                            }
                        }

                    }
                }

                // Server records left after removing cached duplicates go after the cached ones,
                // as in resultSuccess.
                if(measureModel!=null&&measureModel.getContext()!=null&&measureModel.getContext().size()>0){
                    //添加在线缓存数据
                    mList.addAll(measureModel.getContext());
                }

                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.toast(mContext, msg);
                ErrorUtils.errorCode(this,code);
            }
            break;
            default:
                ToastUtils.toast(mContext, msg);
                ErrorUtils.errorCode(this,code);
                break;
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
