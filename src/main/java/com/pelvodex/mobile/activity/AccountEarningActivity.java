/*
 * Displays five money figures for the signed-in user. onCreate builds the views through
 * BaseActivity.setContentView and prompts for login. When a user is signed in, each onResume first
 * renders the user held in preferences so figures appear at once. It then requests the user info
 * again and renders the result on success, or toasts the error. render passes every figure through
 * null2ZeroDouble and formatDoublePoint2 before writing it.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.AccountEarningModel;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

/**
 * Account earnings: share money of today, this week, 30 days and in total, and the balance. Shows
 * the stored user at once, then the user info fresh from the server (getUserInfo).
 */
public class AccountEarningActivity extends BaseActivity {
	private Button btnBack;
	private TextView textViewToday;
	private TextView textViewWeek;
	private TextView textViewMonth;
	private TextView textViewTotal;
	private TextView textViewBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_earning_activity);
		userLoginPrompt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferencesService prefercesService = new PreferencesService(this);
		// With no signed-in user nothing is rendered or requested; the login prompt from onCreate
		// covers that case. Coming back from the login screen runs onResume again, and this check
		// is repeated then.
		if (!prefercesService.userIsLogin()) {
			return;
		}
		render(prefercesService.getQfenUserPreferences());
		APPAPITools.syncRequestUserInfo(new APPAPITools.RequestUserInfoCallback() {
			@Override
			public void success(QfenUser user) {
				render(user);
			}

			@Override
			public void failer(String errorMsg) {
				UIHelper.ToastMessage(AccountEarningActivity.this, "收益数据获取失败:" + errorMsg);
			}
		});
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.account_earning_btn_back);
		textViewToday = (TextView) findViewById(R.id.account_earning_today);
		textViewWeek = (TextView) findViewById(R.id.account_earning_week);
		textViewMonth = (TextView) findViewById(R.id.account_earning_month);
		textViewTotal = (TextView) findViewById(R.id.account_earning_total);
		textViewBalance = (TextView) findViewById(R.id.account_earning_balance);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A null user leaves the five views unchanged, whether it came from preferences or from the
	 * request. Each field goes through null2ZeroDouble first, so the formatter is not handed a
	 * null.
	 */
	private void render(QfenUser user) {
		if (user == null) {
			return;
		}
		AccountEarningModel model = new AccountEarningModel();
		model.todayShareMoney = APPCommonMethod.null2ZeroDouble(user.todayShareMoney);
		model.weekShareMoneyMoney = APPCommonMethod.null2ZeroDouble(user.weekShareMoney);
		model.monthShareMoney = APPCommonMethod.null2ZeroDouble(user.monthShareMoney);
		model.totalShareMoney = APPCommonMethod.null2ZeroDouble(user.totalShareMoney);
		model.userMoney = APPCommonMethod.null2ZeroDouble(user.userMoney);

		textViewToday.setText("今日收益：￥" + APPCommonMethod.formatDoublePoint2(model.todayShareMoney));
		textViewWeek.setText("本周收益：￥" + APPCommonMethod.formatDoublePoint2(model.weekShareMoneyMoney));
		textViewMonth.setText("30天收益：￥" + APPCommonMethod.formatDoublePoint2(model.monthShareMoney));
		textViewTotal.setText("总收益：￥" + APPCommonMethod.formatDoublePoint2(model.totalShareMoney));
		textViewBalance.setText("账户余额：￥" + APPCommonMethod.formatDoublePoint2(model.userMoney));
	}
}
