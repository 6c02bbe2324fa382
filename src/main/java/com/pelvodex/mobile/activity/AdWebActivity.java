/*
 * Displays one ad passed in the intent as a Serializable under "ad". onCreate builds the views
 * first because both showAd paths write to them. A missing ad ends the screen with a toast. An ad
 * whose content isEmptyOrNull triggers a GET by its id; otherwise the ad is shown at once. The GET
 * callbacks close the progress dialog and then either show the ad, merging fetched fields into it,
 * or report the failure.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenAd;
import com.pelvodex.mobile.model.ResultDataModel;

/**
 * Shows a site ad (extra "ad", a QfenAd): its HTML content in a WebView, fetched from the server
 * when the ad came without it.
 */
public class AdWebActivity extends BaseActivity {
	private Button btnBack;
	private TextView textViewTitle;
	private WebView webView;
	private ProgressDialog mProcessDialog;
	private QfenAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_web_activity);
		ad = (QfenAd) getIntent().getSerializableExtra("ad");
		if (ad == null) {
			UIHelper.ToastMessage(this, "广告不存在！");
			finish();
		} else if (APPCommonMethod.isEmptyOrNull(ad.content)) {
			syncRequestAdContent();
		} else {
			showAd();
		}
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.ad_web_btn_back);
		textViewTitle = (TextView) findViewById(R.id.ad_web_title);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showAd() {
		textViewTitle.setText(APPCommonMethod.null2String(ad.title));
		// relative image paths in the content resolve against the server
		webView.loadDataWithBaseURL(GlobalConstants.API_BASE_URL, APPCommonMethod.null2String(ad.content),
				"text/html", "utf-8", null);
	}

	private void syncRequestAdContent() {
		String url = URLBuilder.newBuilder(GlobalConstants.API_ACTIVITY_AD_CONTENT).addParam("id", ad.id).newURL();
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Content is copied even when the fetched one is empty. The title is
						// copied only when the server sent a non-empty one, so otherwise the
						// intent's title stays. If nothing parses, the ad is shown as it came.
						QfenAd fetched = rdm.data2Model(QfenAd.class);
						if (fetched != null) {
							ad.content = fetched.content;
							if (!APPCommonMethod.isEmptyOrNull(fetched.title)) {
								ad.title = fetched.title;
							}
						}
						showAd();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						showAd();
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(AdWebActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(AdWebActivity.this, "提示", "广告内容获取失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(AdWebActivity.this, null,
								"正在加载，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}
}
