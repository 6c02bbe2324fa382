/*
 * A WebView that turns on JavaScript, turns off zoom and scrollbars, swallows long presses, and
 * exposes native features to page scripts through a bridge object registered as "app". Scripts
 * given to execJavascript run on the UI thread at once if a page has finished loading; otherwise
 * they wait in waitingScripts until onPageFinished runs them in order. onPageFinished also tells
 * the listener whether the finished URL equals the last URL passed to loadUrl or loadLocalUrl.
 * Links whose host differs from that URL's host are handed to other apps. Bridge methods reach the
 * UI either through runOnUiThread or through the handler, which opens the sliding menus when the
 * holder is a BaseSlidingFragment.
 */
package com.pelvodex.mobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类说明 自定义WebViewExt
 */
@SuppressLint("NewApi")
public class WebViewExt extends WebView {
	/**
	 * Message codes that leftMenuClick and rightMenuClick send to handler; handleMessage switches
	 * on them to show the left or the secondary sliding menu.
	 */
	public static final int HANDLER_MSG_OPEN_LEFT_MENU = 100;
	public static final int HANDLER_MSG_OPEN_RIGHT_MENU = 101;
	
	/**
	 * 使用 JS 调用 native 特性时，js 对象名称定义为该常量
	 */
	private static final String JS_BRIDGE_OBJECT = "app";

	/**
	 * 内部类；webview 加载完成后的回调监听接口
	 */
	public interface AfterInitialLoadListener {
		public void onAfterInitialLoad(boolean hasIntialLoadFinished);
	}

	/**
	 * 是否已完成加载
	 */
	private boolean isReady = false;

	/**
	 * Scripts asked for before the page was ready, oldest first; they run in this order once it is.
	 */
	private final List<String> waitingScripts = new ArrayList<String>();

	/**
	 * 加载完成后的回调监听
	 */
	private AfterInitialLoadListener mLoadListener;

	/**
	 * 配置好 webview 的初始 HTML
	 */
	private String SETUP_HTML = "";

	/**
	 * 用于持有自定义WebViewExt的对象引用，通常是 fragment / activity
	 */
	private Object holder;

	private ProgressDialog processDialog;
	
	/**
	 * The last MotionEvent action code seen by onTouchEvent, returned to scripts by
	 * getMoveEventAction; it starts at 0, which equals MotionEvent.ACTION_DOWN, so scripts cannot
	 * tell "no touch yet" from a press.
	 */
	int MoveEventAction = 0;
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWebView();
	}

	/**
	 * The constructors chain one-arg to two-arg to three-arg (with the default webViewStyle), so
	 * initWebView runs once per instance whichever one is called.
	 */
	public WebViewExt(Context context) {
		this(context, null);
	}

	public WebViewExt(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Records the action before normal handling: for example 2 (ACTION_MOVE) during a drag and
		// 1 (ACTION_UP) on release.
		MoveEventAction = event.getAction();
		return super.onTouchEvent(event);
	};

	/**
	 * 对 webview 进行默认设置
	 */
	private void initWebView() {
		final WebSettings settings = this.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		// 设置出现缩放工具
		settings.setDisplayZoomControls(true);
		settings.setJavaScriptEnabled(true);
		// 不支持缩放
		settings.setSupportZoom(false);
		// 隐藏缩放工具
		settings.setBuiltInZoomControls(false);
		// 适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollBarSize(0);
		// Returning true marks every long click as handled, so the WebView's default long-press
		// behaviour does not start.
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 默认设置 webview 使用 WebViewClientExt 实现类来控制网页文档的加载
		this.setWebViewClient(createWebviewClient());
		// 支持Alert弹出
		this.setWebChromeClient(new WebChromeClientExt());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * 加载静态内容
	 * 
	 * @param url
	 *            url 即为本地手机assets目录中的HTML文件地址
	 */
	public void loadLocalUrl(String url) {
		// The URL is kept in SETUP_HTML because onPageFinished compares against it and
		// shouldOverrideUrlLoading takes its host as the in-app host.
		SETUP_HTML = url;
		super.loadUrl(SETUP_HTML);
	}

	/**
	 * @see webkit.WebView.loadUrl
	 * @param url
	 */
	@Override
	public void loadUrl(String url) {
		// Goes through super.loadUrl rather than through load, so the URL is recorded the same way
		// as in loadLocalUrl.
		SETUP_HTML = url;
		super.loadUrl(SETUP_HTML);
	}

	/**
	 * 执行webview中的javascript，同时处理低系统低版本javascript代码执行方式的兼容性
	 * 
	 * @param trigger
	 */
	public void execJavascript(final String trigger) {
		// 通过 Native 来实现 javascript 的调用时，检测运行环境是否在UI线程；若不在则强制处理至UI线程中执行
		if (this.getContext() instanceof Activity) {
			((Activity) this.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs only on the UI thread; waitingScripts is therefore touched only on that
					// thread, here and in onPageFinished.
					if (WebViewExt.this.isReady) {
						WebViewExt.this.load(trigger);
					} else {
						WebViewExt.this.waitingScripts.add(trigger);
					}
				}
			});
		}
	}

	/**
	 * 执行javascript：下拉动作
	 */
	public void execJavascriptPullDownAction() {
		// 通过 Native 来实现 javascript 的调用时，检测运行环境是否在UI线程；若不在则强制处理至UI线程中执行
		if (this.getContext() instanceof Activity) {
			((Activity) this.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Already on the UI thread here, so the runOnUiThread inside execJavascript
					// runs its ready check immediately.
					execJavascript("javascript:window.pullDownAction();");
				}
			});
		}
	}

	/**
	 * 执行javascript：上拉动作
	 */
	public void execJavascriptPullUpAction() {

		((Activity) this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				execJavascript("javascript:window.pullUpAction();");
			}
		});

	}

	/**
	 * 在主线程中处理 javascript 调用
	 * 
	 * @param trigger
	 */
	private void load(String trigger) {
		// On API 19 and above, evaluateJavascript runs the string as script. The "javascript:"
		// prefix used by the pull actions is read as a JavaScript statement label, so the same
		// string works on both paths.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.evaluateJavascript(trigger, null); // android 4.4或以上，使用官方提供的方式
		} else {
			// Calls super.loadUrl so that the "javascript:" URL does not replace SETUP_HTML, as
			// the overridden loadUrl would.
			super.loadUrl(trigger); // android 4.3或以下，直接加载的方式
		}
	}

	/**
	 * 创建javascript运行环境
	 */
	protected WebViewClientExt createWebviewClient() {
		// This is called from initWebView during construction. A subclass override therefore runs
		// before that subclass's own fields are initialised.
		return new WebViewClientExt();
	}

	/**
	 * 设置加载完成后的回调监听事件
	 * 
	 * @param listener
	 *            AfterInitialLoadListener 回调接口
	 */
	public void setOnInitialLoadListener(AfterInitialLoadListener listener) {
		mLoadListener = listener;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	/**
	 * 内部类；webview 的默认监听器对象
	 */
	protected class WebViewClientExt extends WebViewClient {
		/**
		 * 对 webview 加载完成时进行处理：记录已完成加载（重定向或跳转后的页面亦然）并运行等待的脚本，再通知回调监听是否为初始页面
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// isReady is only ever set to true. After the first finished page, later scripts run
			// immediately even while another page is still loading.
			WebViewExt.this.isReady = true;
			while (!waitingScripts.isEmpty()) {
				// remove(0) takes the oldest entry each time, so queued scripts run in the order
				// they were requested, and the loop leaves the list empty.
				load(waitingScripts.remove(0));
			}
			if (mLoadListener != null) {
				mLoadListener.onAfterInitialLoad(url.equalsIgnoreCase(SETUP_HTML));
			}
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri target = Uri.parse(url);
			if (target.getHost() != null && !target.getHost().equalsIgnoreCase(Uri.parse(SETUP_HTML).getHost())) {
				try {
					WebViewExt.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
				}
				// Returns true even when no activity could handle the link, so the WebView never
				// loads a foreign-host URL itself.
				return true;
			}
			// Same-host links fall through to the default behaviour, which lets the WebView load
			// them.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * 支持 javascript 弹出警告对话框 （js 中调用 alert 方法的处理）
	 */
	private class WebChromeClientExt extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning false leaves key handling to the dialog's defaults. Back still
					// does not dismiss it because of setCancelable(false).
					return false;
				}
			});

			// 禁止响应按back键的事件
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			// The result is confirmed right after showing the dialog, so the page's alert()
			// returns without waiting for the user to press OK.
			result.confirm();
			return true;
		}
	}

	/**
	 * 设置 javascript 对象的绑定桥梁
	 * 
	 * @param jsObjBridge
	 *            为 null 时不做任何处理
	 */
	public void setJavascriptObjectBridge(JavascriptObjectBridge jsObjBridge) {
		if (jsObjBridge != null) {
			// Once registered, page scripts reach the bridge methods as window.app, for example
			// app.closePage().
			this.addJavascriptInterface(jsObjBridge, JS_BRIDGE_OBJECT);
		}
	}
	
	/**
	 * The bridge methods run off the UI thread, so leftMenuClick and rightMenuClick post here and
	 * the menu is opened on the thread that built the view. The no-argument Handler binds to that
	 * thread's Looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_MSG_OPEN_LEFT_MENU:
				// The right-menu case has no null check, but instanceof is false for null, so both
				// cases do nothing without a holder.
				if( null != holder )
				if( holder instanceof BaseSlidingFragment ) {
					((BaseSlidingFragment)holder).getFragmentActivity(MainActivity.class).getSlidingMenu().showMenu();
				}
				break;
			case HANDLER_MSG_OPEN_RIGHT_MENU:
				if( holder instanceof BaseSlidingFragment ) {
					((BaseSlidingFragment)holder).getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 
	 * <p>
	 * 
	 * Javascript 对象桥梁之实现类
	 * </p>
	 * 
	 */
	public abstract class JavascriptObjectBridge {

		/**
		 * Finishes the hosting Activity. It is also called from alertMessage's OK button when
		 * closePage is true.
		 */
		@JavascriptInterface
		public void closePage() {
			if (WebViewExt.this.getContext() instanceof Activity) {
				((Activity) WebViewExt.this.getContext()).finish();
			}
		}

		@JavascriptInterface
		public void alertMessage(final String message, final boolean closePage) {
			((Activity) WebViewExt.this.getContext()).runOnUiThread(new Runnable() {
				public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WebViewExt.this.getContext());
			builder.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (closePage) {
								closePage();
							}
						}
					});

			// 屏蔽keycode等于84之类的按键
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes every key while the dialog is up, including back and
					// search. The only way out is the OK button.
					return true;
				}
			});

			// 禁止响应按back键的事件
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
				}
			});
		}

		@JavascriptInterface
		public void processDialog(final String message, final boolean cancelable) {
			((Activity) WebViewExt.this.getContext()).runOnUiThread(new Runnable() {
				public void run() {
			// Any previous dialog is closed before the field is replaced, so at most one progress
			// dialog is tracked.
			if (processDialog != null) {
				processDialog.cancel();
				processDialog.dismiss();
			}
			// A null or empty message falls back to "请稍候...". Both branches show an indeterminate
			// spinner whose cancelability comes from the caller.
			if (message != null && !"".equals(message)) {
				processDialog = ProgressDialog.show(
						WebViewExt.this.getContext(), null, message, true,
						cancelable);
			} else {
				processDialog = ProgressDialog.show(
						WebViewExt.this.getContext(), null, "请稍候...", true,
						cancelable);
			}
				}
			});
		}

		@JavascriptInterface
		public void cancleProcessDialog() {
			((Activity) WebViewExt.this.getContext()).runOnUiThread(new Runnable() {
				public void run() {
					WebViewExt.this.cancleProcessDialog();
				}
			});
		}

		@JavascriptInterface
		public void toastMessage(String msg) {
			// Null or empty messages are ignored, so scripts can call this without checking.
			if (msg != null && !"".equals(msg)) {
				UIHelper.ToastMessage(WebViewExt.this.getContext(), msg);
			}
		}
		
		
		@JavascriptInterface
		public double getLongitude() {
			// Returns whatever MainActivity last stored in its static longitude field; latitude
			// below works the same way.
			return MainActivity.longitude;
		}
		
		@JavascriptInterface
		public double getLatitude() {
			return MainActivity.latitude;
		}
		

		@JavascriptInterface
		public String getSessionId() {
			String jsessionId = ApiClient
					.getJSessionId(AppContext.getInstance());
			// Maps a missing session to "" so the script receives a string rather than null.
			if (jsessionId == null) {
				jsessionId = "";
			}
			return jsessionId;
		}
		
		@JavascriptInterface
		public String getUserId() {
			PreferencesService prefercesService  = new PreferencesService(AppContext.getInstance());
			QfenUser qfenUser = prefercesService.getQfenUserPreferences();
			// Returns "" when no user is stored in preferences.
			return qfenUser == null ? "" : qfenUser.id;
		}
		
		@JavascriptInterface
		public int getMoveEventAction(){
			return MoveEventAction;
		}
		
		@JavascriptInterface
		public void leftMenuClick(){
			// Posted rather than called directly because this runs on the bridge thread.
			handler.sendEmptyMessage(HANDLER_MSG_OPEN_LEFT_MENU);
		}
		
		
		@JavascriptInterface
		public void rightMenuClick(){
			handler.sendEmptyMessage(HANDLER_MSG_OPEN_RIGHT_MENU);
		}
		
		/**
		 * 拔打手机
		 */
		@JavascriptInterface
		public void callSponsor(String organizerPhone){
			// ACTION_DIAL only opens the dialer with the number filled in. A null or empty number
			// falls back to a fixed number.
			if(!APPCommonMethod.isEmptyOrNull(organizerPhone)){
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + organizerPhone   ));
				WebViewExt.this.getContext().startActivity(myIntentDial);
			}else{
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				WebViewExt.this.getContext().startActivity(myIntentDial);
			}
				
		}
		
		@JavascriptInterface
		public String APPDICTTools_getJobName(String job){
			return APPDICTTools.getJobName(job);
		}
		
		@JavascriptInterface
		public void updateUserInfo(){
			// Runs on the JavaScript bridge thread, so the call does not block the UI thread.
			APPAPITools.syncRequestUserInfo();
		}
		
	}

	public void cancleProcessDialog() {
		// Shared by the bridge method of the same name and native callers; it passes the current
		// processDialog, which is null if none has been shown.
		UIHelper.cancleProcessDialog(processDialog);
	}
	
}
