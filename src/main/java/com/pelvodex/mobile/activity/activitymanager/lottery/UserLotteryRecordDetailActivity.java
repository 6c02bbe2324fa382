/*
 * Shows one winning lottery record and lets event staff mark it as redeemed. onCreate reads the
 * record id from the intent and, when it is empty, closes the screen behind an alert without
 * sending any request. Otherwise syncRequestData fetches the record by GET, and its success
 * callback stores the result in lotteryRecord and calls refreshUI to fill the views. The redeem
 * button goes through a confirmation alert to doExchange, which POSTs the id and fetches the
 * record again once the result alert is dismissed. The views and mProcessDialog come from
 * initViews, and every success, noData, networkNotConnected and failure callback cancels that
 * dialog.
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
 * 用户中奖详情信息
 * 
 */
public class UserLotteryRecordDetailActivity extends BaseActivity{
	/**
	 * Created in initViews and shown again by the fetch's beforeRequest. doExchange's
	 * beforeRequest stores a new dialog here, and the refetch after an exchange then shows that
	 * one.
	 */
	private ProgressDialog mProcessDialog;
	/**
	 * Taken from the intent extra "recordId" and used both in the detail GET query and as the
	 * exchange POST parameter.
	 */
	private String recordId;
	public TextView textViewActivityTitle;
	public ImageView imageViewActivity;
	public TextView textViewLotteryDesc;
	public TextView textViewLotteryName;
	public TextView textViewSncode;
	public TextView textViewUserName;
	public TextView textViewCreate;
	public TextView textViewOverTime;
	public Button btnCompleteLottery;//完成兑奖
	public TextView textViewExchangeTime;
	public LinearLayout linearLayoutCompleteLottery;
	/**
	 * Built in initViews from the unload_pic drawable and used only to load the activity icon into
	 * imageViewActivity.
	 */
	private BitmapManager bitmapManager;
	public TextView textViewPhone;
	/**
	 * Stays null until a detail request succeeds, and refreshUI does nothing while it is null.
	 */
	private QfenActivityLotteryRecord lotteryRecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_lottery_record_detail_activity);
		recordId = this.getIntent().getStringExtra("recordId");
		//判断id是否为空
		if(APPCommonMethod.isEmptyOrNull(recordId)){
			UIHelper.alertOk(this, "提示", "数据不存在",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UserLotteryRecordDetailActivity.this.finish();
				}
			});
			// Returning here skips initData, so no request goes out for an empty id. The activity
			// finishes only when the alert's button is pressed.
			return;
		}
		initData();
	}

	/*
	 * 初始化控件
	 */
	@Override
	public void initViews(){
		try {
			////请求的等待窗口
			mProcessDialog = ProgressDialog.show(this, null,"正在加载数据，请稍候...", true, false);
			// setCancelable(true) overrides the false passed to show, so the back key can still
			// dismiss the loading dialog.
			mProcessDialog.setCancelable(true);
			imageViewActivity = (ImageView) findViewById(R.id.imageViewActivity);
			textViewActivityTitle = (TextView) findViewById(R.id.textViewActivityTitle);
			textViewLotteryName = (TextView) findViewById(R.id.textViewLotteryName);
			textViewLotteryDesc = (TextView) findViewById(R.id.textViewLotteryDesc);
			textViewSncode = (TextView) findViewById(R.id.textViewSncode);
			textViewUserName = (TextView) findViewById(R.id.textViewUserName);
			textViewPhone = (TextView) findViewById(R.id.textViewPhone);
			textViewCreate = (TextView) findViewById(R.id.textViewCreate);
			textViewOverTime = (TextView) findViewById(R.id.textViewOverTime);
			textViewExchangeTime= (TextView) findViewById(R.id.textViewExchangeTime);
			btnCompleteLottery = (Button) findViewById(R.id.btnCompleteLottery);
			linearLayoutCompleteLottery = (LinearLayout) findViewById(R.id.linearLayoutCompleteLottery);
			bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
					getResources(), R.drawable.unload_pic));
		} catch (Exception e) {
			// If finding any view fails, the dialog is cancelled so it does not stay on screen
			// over a broken layout.
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void addListeners(){
		
	}
	
	/**
	 * Redraws every field from lotteryRecord. It is safe to call again after a refetch because
	 * each branch sets the button's clickability, background and visibility afresh.
	 */
	public void refreshUI(){
		
		if(lotteryRecord!=null){
			// 图片
			if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO)&&
					!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO.iconImageUrl)){
				// iconImageUrl is appended directly to the file server base, with no separator
				// added.
				String imgURL = "http://www.lottery-host.example/fileserver"+lotteryRecord.activityVO.iconImageUrl;
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
				imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			// A missing activityVO blanks the title, so a title from an earlier fetch does not
			// linger.
			if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO)){
				textViewActivityTitle.setText(lotteryRecord.activityVO.title);
			}else{
				textViewActivityTitle.setText("");
			}
			
			if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityZpLottery)){
				textViewLotteryName.setText(lotteryRecord.activityZpLottery.name);
				textViewLotteryDesc.setText(lotteryRecord.activityZpLottery.descrption);
				textViewSncode.setText(lotteryRecord.sncode);
				// Name and phone come from the linked user when present. Otherwise the record's
				// own phone fills both fields; with neither, only the bare labels are shown.
				if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.user)){
					textViewUserName.setText("用户名："+lotteryRecord.user.nickName);
					textViewPhone.setText("电话："+lotteryRecord.user.phone);
					textViewCreate.setText("抽奖时间："+APPCommonMethod.date2DefaultString(lotteryRecord.createTime));
				}else if(!APPCommonMethod.isEmptyOrNull(lotteryRecord.phone)){
					textViewUserName.setText("用户名："+lotteryRecord.phone);
					textViewPhone.setText("电话："+lotteryRecord.phone);
					textViewCreate.setText("抽奖时间："+APPCommonMethod.date2DefaultString(lotteryRecord.createTime));
				}else{
					textViewUserName.setText("用户名：");
					textViewPhone.setText("电话：");
					textViewCreate.setText("抽奖时间：");
				}
				
				// The expiry shown belongs to the prize in activityZpLottery, not to the record.
				String time = APPCommonMethod.date2DefaultString(lotteryRecord.activityZpLottery.expireTime);
				textViewOverTime.setText("兑奖过期时间:　"+time);
				//判断中奖记录状态
				if(GlobalConstants.DICT_YES_NO.isYES(lotteryRecord.isExchange)){
					// A redeemed record shows the exchange time row and a grey, unclickable button
					// reading 用户已兑奖.
					String exchangeTime = APPCommonMethod.date2DefaultString(lotteryRecord.exchangeTime);
					textViewExchangeTime.setText(exchangeTime);
					linearLayoutCompleteLottery.setVisibility(View.VISIBLE);
					btnCompleteLottery.setClickable(false);
					btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_1_selector));
					btnCompleteLottery.setVisibility(View.VISIBLE);
					btnCompleteLottery.setText("用户已兑奖");
				}else{
					// For a record that is not redeemed, an expireTime earlier than now greys the
					// button and labels it 兑奖已过期. A null expireTime counts as not expired.
					if(lotteryRecord.activityZpLottery.expireTime!=null&&lotteryRecord.activityZpLottery.expireTime.before(new Date())){//过期
						linearLayoutCompleteLottery.setVisibility(View.GONE);
						btnCompleteLottery.setClickable(false);
						btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_1_selector));
						btnCompleteLottery.setVisibility(View.VISIBLE);
						btnCompleteLottery.setText("兑奖已过期");
					}else{//完成兑奖
						linearLayoutCompleteLottery.setVisibility(View.GONE);
						// Only this branch makes the button clickable. It sets no text, so the
						// button keeps whatever label it already had.
						btnCompleteLottery.setClickable(true);
						btnCompleteLottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_1_selector));
						btnCompleteLottery.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Without activityZpLottery the record is shown as invalid. The user, time and
				// button views are left as they were.
				textViewLotteryName.setText("无效奖");
				textViewLotteryDesc.setText("无效奖");
				textViewSncode.setText("无效奖");
			}
			
		}
	}
	
	/**
	 * Only starts the fetch. The dialog its beforeRequest shows must already exist from initViews.
	 */
	public void initData() {
		syncRequestData();
	}
	
	/**
	 * Called from initData and again after a successful exchange. Only success replaces
	 * lotteryRecord; on any other outcome the previous record and views stay.
	 */
	private void syncRequestData(){
		String url ="http://www.lottery-host.example/mobile/api/my/lottery/myLotteryRecordDetail?id="+recordId;
		APPHttpRequest.getInstance().syncGETRequest(
				url,
				false,
				null, 
				false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// If data2Model yields null, refreshUI leaves the screen unchanged.
						lotteryRecord = rdm.data2Model(QfenActivityLotteryRecord.class);
						refreshUI();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(UserLotteryRecordDetailActivity.this, "数据不存在!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(UserLotteryRecordDetailActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(UserLotteryRecordDetailActivity.this, rdm.getErrorMsg());
					}

					@Override
					public void beforeRequest() {
						// Reuses the existing dialog instead of building a new one, so
						// mProcessDialog must not be null here.
						mProcessDialog.show();
					}
				});
	}
	
	/**
	 * 完成兑奖
	 */
	public void btnCompleteLotteryClick(View v){
		// Guards against sending the exchange without an id. Otherwise the request is sent only
		// after OK is pressed on the confirmation.
		if(APPCommonMethod.isEmptyOrNull(recordId)){
			UIHelper.alert(this, "提示", "无该条数据!");
		}else{
			UIHelper.alertOk(this, "提示", "请活动主办方工作人员进行该操作，该操作不可恢复!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doExchange();
						}
					});
		}
	}
	
	public void doExchange(){
		// The id travels in the form body as the single parameter "id".
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("id", recordId).array();
		APPHttpRequest.getInstance().syncPOSTRequest(
				"http://www.lottery-host.example/mobile/api/my/lottery/myLotteryRecordExchange", 
				nvps,
				null, 
				true, 
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// The server's message is shown through getErrorMsg. The record is fetched
						// again only when this alert's button is pressed, so refreshUI then
						// reflects the new exchange state.
						UIHelper.alertOk(UserLotteryRecordDetailActivity.this, "提示", rdm.getErrorMsg(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								syncRequestData();
								dialog.dismiss();
							}
						});
					}
					@Override
					public void noData(ResultDataModel rdm) {
						// noData only closes the dialog and tells the user nothing.
						UIHelper.cancleProcessDialog(mProcessDialog);
					}
					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(UserLotteryRecordDetailActivity.this,R.string.network_not_connected);
					}
					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Failure shows the server message in an alert rather than a toast.
						UIHelper.alertOkCancle(UserLotteryRecordDetailActivity.this, "提示", rdm.getErrorMsg());
					}
					@Override
					public void beforeRequest() {
						// Stores a fresh "processing" dialog in mProcessDialog, which the
						// callbacks above and the later refetch then use.
						mProcessDialog = ProgressDialog.show(UserLotteryRecordDetailActivity.this, null,"正在处理,请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	public void btnBackClick(View v){
		this.finish();
	}
	
	
	/**
	 * Nothing refetches when the user returns to this screen, so the record shown is the one last
	 * fetched.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
