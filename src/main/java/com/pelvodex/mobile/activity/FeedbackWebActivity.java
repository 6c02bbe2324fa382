/*
 * Hosts a local HTML feedback page in a WebViewExt and attaches a JavaScript bridge before loading
 * it. The page reports a successful submit through submitSuccess, which moves to the UI thread and
 * shows a confirmation that finishes the activity; btnBackClick closes the activity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Objects;

public class FeedbackWebActivity extends BaseActivity {
	private ProgressDialog processDialog;

	private PageViewHolder pageViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_feedback_web_activity);
	}

	@Override
	public void initViews() {
		try {
			// Any setup exception, such as a missing web view, closes the dialog and asks the user
			// to retry.
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");

			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Shows dialogs, so it must run on the UI thread; the bridge posts it there.
	 */
	public void webSubmitSuccess() {

		UIHelper.cancleProcessDialog(processDialog);
		pageViewHolder.webView.cancleProcessDialog();

		UIHelper.alertOk(this, "提示:", "提交成功!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

				dialog.dismiss();
			}
		});
	}

	private class PageViewHolder {
		public WebViewExt webView;

		public void init() {
			webView = (WebViewExt) findViewById(R.id.webView);
			webView.setHolder(FeedbackWebActivity.this);
			createJavascriptObjectBridge();

			/** 加载本地页面 **/
			String url = "file:///android_asset/hybrid/pc_about_feedback.html";
			// Loaded after the bridge is set on the view.
			webView.loadUrl(url);
		}

		public void createJavascriptObjectBridge() {
			// Inner-class creation needs a WebViewExt instance; requireNonNull throws here if the
			// view was not found, and initViews catches it.
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge() {

				@JavascriptInterface
				public void submitSuccess() {
					// called on the bridge thread; the dialogs need the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webSubmitSuccess();
						}
					});
				}

				@JavascriptInterface
				public void btnBackClick() {
					// Closes the activity directly from the page's back button.
					FeedbackWebActivity.this.finish();
				}

				@JavascriptInterface
				public void refresh() {

				}
			};

			webView.setJavascriptObjectBridge(jsObjBridge);
		}
	}
}
