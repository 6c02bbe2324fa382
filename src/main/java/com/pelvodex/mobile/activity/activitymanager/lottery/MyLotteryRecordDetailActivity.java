/*
 * Shows one lottery record, fetched by the id passed in the "recordId" intent extra, and lets it
 * be redeemed. onCreate reads the id and calls initData, which sends a GET for the record; on
 * success the record is stored in lotteryRecord and refreshUI fills the views and puts the redeem
 * button into one of three states. The redeem button asks for confirmation, then doExchange posts
 * the id and, after the user acknowledges the server's reply, fetches the record again so the
 * screen is redrawn. mProcessDialog is shared: initViews creates it, the detail request shows and
 * cancels it, and doExchange replaces it with a new one.
 */
package com.pelvodex.mobile.activity.activitymanager.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityLotteryRecord;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.Date;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 我的抽奖记录详情
 */
public class MyLotteryRecordDetailActivity extends BaseActivity {
    /**
     * Id of the record to show and redeem; it is sent as the id parameter in both the detail
     * request and the redeem request.
     */
    private String recordId;

    private ProgressDialog mProcessDialog;
    private BitmapManager bitmapManager;

    /**
     * Latest record from the server; it stays null until the first detail request succeeds, and
     * refreshUI does nothing while it is null.
     */
    private QfenActivityLotteryRecord lotteryRecord;

    public ImageView imageViewActivity;
    public TextView textViewActivityTitle;
    public TextView textViewLotteryName;
    public TextView textViewLotteryDesc;
    public TextView textViewSncode;
    public TextView textViewOverTime;
    public TextView textViewExchangeTime;
    public LinearLayout linearLayoutCompleteLottery;
    public Button btnCompleteLottery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lottery_record_detail_activity);

        // An empty or absent extra leads to an alert whose OK button closes the screen.
        recordId = getIntent().getStringExtra("recordId");
        if(APPCommonMethod.isEmptyOrNull(recordId)){
            UIHelper.alertOk(this,"提示","数据不存在", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MyLotteryRecordDetailActivity.this.finish();
                }
            });
        }

        // The detail request's beforeRequest shows mProcessDialog, so initViews must have created
        // it before this call.
        initData();
    }

    @Override
    public void initViews() {
        try{
            // Created indeterminate and not cancelable, then made cancelable so the user can
            // dismiss it while loading.
            mProcessDialog = ProgressDialog.show(this, null,
                    "正在加载数据，请稍候...", true, false);
            mProcessDialog.setCancelable(true);

            imageViewActivity = (ImageView)findViewById(R.id.imageViewActivity);
            textViewActivityTitle = (TextView)findViewById(R.id.textViewActivityTitle);
            textViewLotteryName = (TextView)findViewById(R.id.textViewLotteryName);
            textViewLotteryDesc = (TextView)findViewById(R.id.textViewLotteryDesc);
            textViewSncode = (TextView)findViewById(R.id.textViewSncode);
            textViewOverTime = (TextView)findViewById(R.id.textViewOverTime);
            textViewExchangeTime = (TextView)findViewById(R.id.textViewExchangeTime);
            btnCompleteLottery = (Button)findViewById(R.id.btnCompleteLottery);
            linearLayoutCompleteLottery = (LinearLayout)findViewById(R.id.linearLayoutCompleteLottery);

            bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.unload_pic));

        }catch (Exception e){
            UIHelper.cancleProcessDialog(mProcessDialog);
            UIHelper.ToastMessage(this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {

    }


    /**
     * 刷新界面
     */
    public void refreshUI(){
        // Each section is guarded on its own: the image needs both activityVO and its
        // iconImageUrl, the title falls back to an empty string, and a record with no
        // activityZpLottery shows 无效奖 in its three prize fields.
        if(lotteryRecord != null){
            if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO) && !APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO.iconImageUrl)){
                // iconImageUrl is a path that is appended to the file server's base address before
                // loading.
                String imgURL = "http://www.app.example/fileserver" + lotteryRecord.activityVO.iconImageUrl;
                bitmapManager.loadBitmap(imgURL, imageViewActivity);
                imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO)){
                textViewActivityTitle.setText(lotteryRecord.activityVO.title);
            }else{
                textViewActivityTitle.setText("");
            }
            if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityZpLottery)){
                textViewLotteryName.setText(lotteryRecord.activityZpLottery.name);
                textViewLotteryDesc.setText(lotteryRecord.activityZpLottery.descrption);
                textViewSncode.setText(lotteryRecord.sncode);
                String time = APPCommonMethod.date2DefaultString(lotteryRecord.activityZpLottery.expireTime);
                textViewOverTime.setText("兑奖过期时间:　"+time);

                // The button has three states, checked in this order: already redeemed shows the
                // exchange time row and a gray, unclickable button; otherwise an expireTime
                // earlier than now gives a gray, unclickable expired button; otherwise, including
                // when expireTime is null, the button is orange and clickable. For example, a
                // record that is not redeemed and whose expireTime was yesterday reaches the
                // second branch.
                if(GlobalConstants.DICT_YES_NO.isYES(lotteryRecord.isExchange)){
                    String exchangeTime = APPCommonMethod.date2DefaultString(lotteryRecord.exchangeTime);
                    textViewExchangeTime.setText(exchangeTime);
                    linearLayoutCompleteLottery.setVisibility(View.VISIBLE);
                    btnCompleteLottery.setClickable(false);
                    btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_1_selector));
                    btnCompleteLottery.setText("你已兑奖");
                }else{
                    if(lotteryRecord.activityZpLottery.expireTime != null && lotteryRecord.activityZpLottery.expireTime.before(new Date())){
                        linearLayoutCompleteLottery.setVisibility(View.GONE);
                        btnCompleteLottery.setClickable(false);
                        btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_1_selector));
                        btnCompleteLottery.setText("兑奖已过期");
                    }else{
                        linearLayoutCompleteLottery.setVisibility(View.GONE);
                        btnCompleteLottery.setClickable(true);
                        btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_1_selector));
                        btnCompleteLottery.setText("我要兑奖");
                    }
                }

            }else{
                textViewLotteryName.setText("无效奖");
                textViewLotteryDesc.setText("无效奖");
                textViewSncode.setText("无效奖");
            }

        }
    }


    /**
     * 请求数据
     */
    public void initData( ){
        syncRequestData();
    }

    /**
     * Each callback first closes the progress dialog; only success replaces lotteryRecord, so on
     * failure, no data or no network the views keep their previous contents.
     */
    private void syncRequestData(){
        // The record id goes into the query string as the id parameter.
        String url = "http://www.app.example/mobile/api/my/lottery/myLotteryRecordDetail" + "?id="+recordId;

        APPHttpRequest.getInstance().syncGETRequest(url,false,null,false,new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() {
                mProcessDialog.show();
            }

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                lotteryRecord = rdm.data2Model(QfenActivityLotteryRecord.class);
                refreshUI();
            }
            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(MyLotteryRecordDetailActivity.this, rdm.getErrorMsg());
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(MyLotteryRecordDetailActivity.this, "数据不存在!");
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(MyLotteryRecordDetailActivity.this, R.string.network_not_connected);

            }

        });
    }

    /**
     * 领取奖品
     * @param v
     */
    public void btnCompleteLotteryClick(View v){
        // Guards the redeem action against a missing id; otherwise the confirmation text warns
        // that the action cannot be reversed, and only its OK button calls doExchange.
        if(APPCommonMethod.isEmptyOrNull(recordId)){
            UIHelper.alert(this,"提示","无该条数据!");
        }else{
            UIHelper.alertOk(this,"提示","请活动主办方工作人员进行该操作，该操作不可恢复!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doExchange();
                }
            });
        }
    }

    /**
     * 提交兑奖请求
     */
    public void doExchange( ){
        String url = "http://www.app.example/mobile/api/my/lottery/myLotteryRecordExchange";
        // The id is posted as a single form field named id.
        NameValuePair [] nvps = NameValuePairBuilder.newBuilder().add("id", recordId).array();
        APPHttpRequest.getInstance().syncPOSTRequest(url,nvps,null,true,new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() {
                // A new dialog is created on each redeem and replaces the one from initViews in
                // mProcessDialog, so later cancels act on this one.
                mProcessDialog = ProgressDialog.show(MyLotteryRecordDetailActivity.this, null,
                        "正在处理,请稍候...", true, false);
                mProcessDialog.setCancelable(true);
            }

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                // On success the server's message, read through getErrorMsg, is shown, and
                // pressing OK requests the record again so refreshUI redraws from the updated
                // data.
                UIHelper.alertOk(MyLotteryRecordDetailActivity.this, "提示", rdm.getErrorMsg(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncRequestData();
                        dialog.dismiss();
                    }
                });
            }
            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                // alertOkCancle shows the server's message for a rejected redemption; the record
                // is not reloaded.
                UIHelper.alertOkCancle(MyLotteryRecordDetailActivity.this, "提示", rdm.getErrorMsg());
            }

            @Override
            public void noData(ResultDataModel rdm) {
                // An empty reply only closes the dialog and shows no message.
                UIHelper.cancleProcessDialog(mProcessDialog);
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(MyLotteryRecordDetailActivity.this, R.string.network_not_connected);
            }


        });
    }

    public void btnBackClick(View v){
        this.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
