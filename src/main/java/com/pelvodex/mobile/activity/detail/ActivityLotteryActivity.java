/*
 * Shows an activity's prizes and lets the signed-in user draw. The activity object is read from
 * the intent before setContentView, because initViews writes its title; without it the screen
 * toasts and closes. The prize list is fetched with a GET on the activity id and written as text.
 * Each draw posts the id, shows the server's result in the view and an alert, then fetches the
 * list again so the remaining counts update. The draw button stays disabled from the tap until one
 * of the draw callbacks calls endDraw.
 */
package com.pelvodex.mobile.activity.detail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenActivityLotteryRecord;
import com.pelvodex.mobile.model.QfenActivityZpLottery;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Lottery of one activity (extra "activityDetailVO"): lists its prizes and draws once per tap;
 * the server decides the outcome.
 */
public class ActivityLotteryActivity extends BaseActivity {
	/** prizes of an activity (GET activityId) */
	private static final String API_ACTIVITY_ZP_LOTTERY_LIST = GlobalConstants.API_BASE_URL + "/mobile/api/public/activity/zpLotteryList";
	/** one draw of the signed-in user (POST activityId) */
	private static final String API_ACTIVITY_LOTTERY_DRAW = GlobalConstants.API_BASE_URL + "/mobile/api/activity/lottery/draw";

	private QfenActivityDetailVO activityDetailVO;
	private Button btnBack;
	private Button btnDraw;
	private TextView textViewTitle;
	private TextView textViewPrizes;
	private TextView textViewResult;
	private ProgressDialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityDetailVO = (QfenActivityDetailVO) getIntent().getSerializableExtra("activityDetailVO");
		setContentView(R.layout.activity_lottery_activity);
		if (activityDetailVO == null) {
			UIHelper.ToastMessage(this, "活动不存在！");
			finish();
			return;
		}
		syncRequestPrizes();
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.activity_lottery_btn_back);
		btnDraw = (Button) findViewById(R.id.btnLotteryDraw);
		textViewTitle = (TextView) findViewById(R.id.activity_lottery_title);
		textViewPrizes = (TextView) findViewById(R.id.activity_lottery_prizes);
		textViewResult = (TextView) findViewById(R.id.activity_lottery_result);
		// Guards the title when the intent had no activity; onCreate closes the screen right after
		// setContentView in that case.
		if (activityDetailVO != null) {
			textViewTitle.setText(APPCommonMethod.null2String(activityDetailVO.title));
		}
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void syncRequestPrizes() {
		// activityDetailVO is non-null here, because onCreate returns before this call when it is
		// missing.
		String url = URLBuilder.newBuilder(API_ACTIVITY_ZP_LOTTERY_LIST).addParam("activityId", activityDetailVO.id).newURL();
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						List<QfenActivityZpLottery> prizes = rdm.data2ModelList(
								new TypeToken<List<QfenActivityZpLottery>>() {}.getType());
						StringBuilder sb = new StringBuilder();
						// Entries whose isEmptyLottery is YES are skipped. Remaining is
						// lotteryCount minus lotteryWinCount, after null2ZeroInteger on both,
						// clamped at 0. Count 10 with 3 wins shows 7 left; count 5 with 6 wins
						// shows 0. Each prize adds one line of level, name, remaining and, when
						// present, description.
						for (QfenActivityZpLottery prize : prizes) {
							if (GlobalConstants.DICT_YES_NO.isYES(prize.isEmptyLottery)) {
								continue;
							}
							int left = APPCommonMethod.null2ZeroInteger(prize.lotteryCount)
									- APPCommonMethod.null2ZeroInteger(prize.lotteryWinCount);
							sb.append(APPCommonMethod.null2ZeroInteger(prize.prizeLevel)).append("等奖：")
									.append(APPCommonMethod.null2String(prize.name))
									.append("（剩余").append(Math.max(left, 0)).append("份）");
							if (!APPCommonMethod.isEmptyOrNull(prize.descrption)) {
								sb.append(" ").append(prize.descrption);
							}
							sb.append("\n");
						}
						// An empty builder means the list was empty or every entry was skipped.
						// The no-prize text is shown then, as for noData.
						textViewPrizes.setText(sb.length() == 0 ? "暂无奖品" : sb.toString());
					}

					@Override
					public void noData(ResultDataModel rdm) {
						textViewPrizes.setText("暂无奖品");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.ToastMessage(ActivityLotteryActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						textViewPrizes.setText("奖品获取失败:" + rdm.getErrorMsg());
					}

					// The list opens no progress dialog, so it loads quietly, including the
					// refresh after each draw.
					@Override
					public void beforeRequest() {
					}
				});
	}

	public void btnLotteryDrawClick(View v) {
		// Login is checked before the button is disabled, so a declined prompt leaves the button
		// enabled.
		if (userLoginPrompt()) {
			syncLotteryDraw();
		}
	}

	private void syncLotteryDraw() {
		// one draw per tap: no second tap while this one runs
		btnDraw.setEnabled(false);
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("activityId", activityDetailVO.id).array();
		APPHttpRequest.getInstance().syncPOSTRequest(API_ACTIVITY_LOTTERY_DRAW, nvps, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						endDraw();
						QfenActivityLotteryRecord record = rdm.data2Model(QfenActivityLotteryRecord.class);
						String result;
						// A win needs a parsed record flagged isWinPrize YES with its prize
						// attached. Any other reply, including a null record, is shown as no win.
						// The prize name and sncode appear only for a win.
						if (record != null && GlobalConstants.DICT_YES_NO.isYES(record.isWinPrize)
								&& record.activityZpLottery != null) {
							result = "恭喜中奖：" + APPCommonMethod.null2String(record.activityZpLottery.name)
									+ "\n兑奖码：" + APPCommonMethod.null2String(record.sncode);
						} else {
							result = "很遗憾，没有中奖！";
						}
						textViewResult.setText(result);
						UIHelper.alert(ActivityLotteryActivity.this, "抽奖结果", result);
						// the counts left have changed
						syncRequestPrizes();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						endDraw();
						UIHelper.alert(ActivityLotteryActivity.this, "提示", "抽奖失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						endDraw();
						UIHelper.ToastMessage(ActivityLotteryActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						endDraw();
						UIHelper.alert(ActivityLotteryActivity.this, "提示", "抽奖失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(ActivityLotteryActivity.this, null,
								"正在抽奖，请稍候...", true, false);
					}
				});
	}

	/**
	 * Called first in each of the four draw outcome callbacks, so the dialog closes and the button
	 * becomes usable again whatever the reply.
	 */
	private void endDraw() {
		UIHelper.cancleProcessDialog(mProcessDialog);
		btnDraw.setEnabled(true);
	}
}
