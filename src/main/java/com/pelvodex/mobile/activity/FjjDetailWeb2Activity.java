/*
 * Shows one activity's detail as a web page inside a WebView and turns the page's JavaScript calls
 * into native actions: comment, join, lottery, buy, share and dialing the organizer. onCreate
 * reads the activity id and list model from the intent. The detail request then stores
 * activityDetailVO, caches its detail image and chains the goods request; actions fired before
 * these fields arrive take their null branches. Sharing passes eligibility checks and an optional
 * question, then either opens the ShareSDK one-key panel or downloads an image that is saved to
 * the gallery and sent to an external moments screen. The SDK callbacks post the result to the
 * server only while isNeedPostShareData is true, and each step that shows progress replaces the
 * shared mProcessDialog field.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.detail.ActivityLotteryActivity;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.FileUtils;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.files.APPFileTool;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_NATURE;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.Header;

/**
 * Activity that hosts the detail page and implements the share SDK's PlatformActionListener, so
 * onComplete, onCancel and onError below receive the outcome of the share panel opened with
 * setCallback(this).
 */
@SuppressLint("NewApi")
// 分圈基本详情活动基本信息（无标签）
public class FjjDetailWeb2Activity extends BaseActivity implements PlatformActionListener {

	/**
	 * Activity id taken from the "exhibition_id" extra; it builds the detail, goods, comment and
	 * web page requests, and syncRequestActivityDetailVO skips loading entirely when it is empty
	 * or null.
	 */
	private String activityId;

	/**
	 * List model passed in the intent; initViews reads its isBonus to toggle the share button, and
	 * btnJoinClick forwards it to the join screen.
	 */
	private QfenActivityVO activityVO;
	/**
	 * Full detail, filled in only by the detail request's success callback; it is null until then,
	 * which is why the click handlers test it before use.
	 */
	private QfenActivityDetailVO activityDetailVO;
	/**
	 * Goods bound to the activity, set only when the detail marks hasGoods as yes and the goods
	 * request succeeds; otherwise it stays null and btnGoodsBuyClick answers with "暂无商品信息".
	 */
	private QfenGoods activityGoods;
	/**
	 * Set true by a correct answer in popupQuestionAnswer and kept for the activity's lifetime, so
	 * later shares skip the question; a wrong answer sets it back to false.
	 */
	private boolean answerIsRight;

	/**
	 * Single progress dialog field that initViews, downloadFile and the share-submit beforeRequest
	 * each replace; every callback cancels whichever dialog is current at that moment.
	 */
	private ProgressDialog mProcessDialog;
	/**
	 * Receives the share cancel and error codes sent from the SDK callbacks, so the toasts are
	 * shown through this handler.
	 */
	private Handler mHandler;

	/**
	 * What-codes for mHandler; none of them equals SHARE_IMAGE_DOWNLOAD_SUCCESS, which goes to the
	 * separate handler field.
	 */
	private static final int HANDLER_MSG_SHARE_COMPLETE = 20;
	private static final int HANDLER_MSG_SHARE_CANCLE = 21;
	private static final int HANDLER_MSG_SHARE_ERROR = 22;
	/**
	 * Gate for syncPostShareResult2Server: btnShareClick sets it true, and shareJudge clears it
	 * when the profile is incomplete or fails the activity's limits, so such users can still share
	 * but no result is submitted.
	 */
	private boolean isNeedPostShareData; // 是否需要提交分享结果到服务器
	/**
	 * Chooses the path in callShareSdk: true downloads a server-made image for the external
	 * moments screen, false opens the one-key panel. The two JS share entry points set it just
	 * before calling btnShareClick.
	 */
	boolean isShareWechatMoments; // 是否分享朋友圈
	/**
	 * Cache path of the downloaded detail image; callShareSdk hands it to the panel as the local
	 * image path.
	 */
	public String detailImage; // 活动详情图片本地路径
	/**
	 * A new 32-character code is made for each panel share and sent along with the share result;
	 * the moments path leaves it unchanged.
	 */
	String uniqueShareCode = "";// 唯一分享码
	/**
	 * Message code for the image handler field, sent by downloadFile once the response bytes
	 * decode into a Bitmap.
	 */
	private final int SHARE_IMAGE_DOWNLOAD_SUCCESS = 100; // 分享图片下载完成

	/**
	 * Holds the WebView and the progress bar; created in initViews and used by btnNaviShareClick
	 * and MyWebChromeClient.
	 */
	private PageViewHolder pageViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any share can start, so the SDK callbacks always find a handler to post
		// to.
		mHandler = createLocalHandler();

		// The extras are read before setContentView, so activityId and activityVO are already set
		// for the web page URL and the share-button check.
		Intent intent = getIntent();
		activityId = intent.getStringExtra("exhibition_id");
		activityVO = (QfenActivityVO) intent.getSerializableExtra("activityVO");

		setContentView(R.layout.fjj_detail_web_activity);

		// syncRequestActivityDetailVO calls show() on mProcessDialog, so initViews must already
		// have created the dialog by the time this runs.
		initData();
	}

	@Override
	public void initViews() {
		// Builds the web view and opens the loading dialog that the detail request later closes.
		// Any exception, for example from a null activityVO, closes the dialog and asks the user
		// to retry.
		try {
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init(this);
			mProcessDialog = ProgressDialog.show(this, null, "正在加载数据，请稍候...", true,
					false);
			// The dialog is created non-cancelable and then made cancelable, so the back key can
			// dismiss it while the detail loads.
			mProcessDialog.setCancelable(true);

			// 免费活动显示分享按钮
			if (GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityVO.isBonus)) {
				findViewById(R.id.btnShare).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btnShare).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
	}

	public void initData() {
		// This is the only start of loading; the goods request is chained from the detail's
		// success callback because it reads activityDetailVO.hasGoods.
		syncRequestActivityDetailVO();
	}

	public Handler createLocalHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message first cancels the current progress dialog and then shows the toast
				// for its code; a code not listed only cancels the dialog.
				UIHelper.cancleProcessDialog(mProcessDialog);
				Object obj = msg.obj;
				switch (msg.what) {
				case HANDLER_MSG_SHARE_COMPLETE:
					// Free activities only confirm the share; other types also tell the user that
					// money is being added.
					if (GlobalConstants.DICT_ACTICITY_TYPE
							.isFREE(activityDetailVO.isBonus)) {
						UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "分享成功！");
					} else {
						UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
								"分享成功,正在为您加钱！");
					}
					break;
				case HANDLER_MSG_SHARE_CANCLE:
					UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "很可惜,您取消了分享！");
					break;
				case HANDLER_MSG_SHARE_ERROR:
					UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "发生错误,请重新分享！");
					break;
				}
			}
		};
		return handler;
	}

	/**
	 * 请求分圈活动详情信息
	 */
	private void syncRequestActivityDetailVO() {
		// No request is made for an empty or null id.
		if (!APPCommonMethod.isEmptyOrNull(activityId)) {
			mProcessDialog.show();
			String url = "http://www.share-app.example/mobile/api/public/activity/getById?id=" + activityId;
			APPHttpRequest.getInstance().syncGETRequest(url, false, null, false,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							// Order matters: the detail is stored, its image is cached, and only
							// then is the goods request started, since that request reads hasGoods
							// from this model.
							activityDetailVO = rdm
									.data2Model(QfenActivityDetailVO.class);
							/** HTTP 下载活动详情图片，保存本地 */
							String imgURL = "http://www.share-app.example/fileserver"
									+ activityDetailVO.detailImage;
							// The server path in detailImage is appended to the file-server base,
							// and the file is cached under the name FileUtils takes from that URL;
							// the returned path becomes the panel's local share image.
							String cacheFilePath = APPFileTool.getInstance()
									.syncDownloadFile2Cache(imgURL,
											FileUtils.getFileName(imgURL));
							detailImage = cacheFilePath;
							syncRequestActivityGoods();
						}

						@Override
						public void noData(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									"没有该活动数据了!");
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									rdm.getErrorMsg());
						}

						@Override
						public void beforeRequest() {
						}

					});
		}

	}

	/**
	 * HTTP请求活动相关商品数据
	 */
	private void syncRequestActivityGoods() {
		// Goods are requested only when the detail marks hasGoods as yes; noData leaves
		// activityGoods null, and the failure callbacks close the dialog and toast.
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.hasGoods)) {
			String url = "http://www.share-app.example/mobile/api/public/order/getGoodsByActivityId?activityId="
					+ activityId;
			APPHttpRequest.getInstance().syncGETRequest(url, false, null, false,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {
							activityGoods = rdm.data2Model(QfenGoods.class);
						}

						@Override
						public void noData(ResultDataModel rdm) {
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									rdm.getErrorMsg());
						}

						@Override
						public void beforeRequest() {
						}

					});
		}
	}

	public void btnBack(View v) {
		finish();
	}

	/*
	 * 点击评论
	 */
	private void btnCommentClick() {
		Bundle bundle = new Bundle();
		// The comment screen receives only the activity id, under "fjj_activity_id".
		bundle.putString("fjj_activity_id", activityId);
		ActivityHelper.switchActivity(FjjDetailWeb2Activity.this,
				FjjCommentActivity.class, bundle, false);
	}

	/*
	 * 点击参与单独Alert
	 */
	private void btnJoinClick() {
		// Checks run in order: detail not loaded, joining disabled by the organizer, user not
		// logged in; only a logged-in user reaches the join screen.
		if (activityDetailVO == null) {
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "无数据，不能参与！");
		} else if (GlobalConstants.DICT_YES_NO.isNO(activityDetailVO.allowJoin)) {
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "主办方未设置，请浏览其它活动!");
		} else {
			// 需要判断是否登录 --> 弹出登录界面
			PreferencesService prefercesService = new PreferencesService(
					FjjDetailWeb2Activity.this);
			if (!prefercesService.userIsLogin()) {
				UIHelper.alertOkCancle(this, "提示", "请先登录!",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActivityHelper.switchActivityByReorder2Front(
										FjjDetailWeb2Activity.this,
										LoginActivity.class, false);
								dialog.dismiss();
							}
						});
			} else {
				Bundle bundle = new Bundle();
				// The join screen gets the list model from the intent, not the fetched detail.
				bundle.putSerializable("activityVO", activityVO);
				ActivityHelper.switchActivity(FjjDetailWeb2Activity.this,
						ActivityJoinActivity.class, bundle, false);
			}
		}
	}

	/*
	 * 点击抽奖单独Alert
	 */
	public void btnLotteryClick() {
		// lotteryJudge shows its own alert for each failing case, so nothing else is needed here
		// when it returns false.
		if (lotteryJudge()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("activityDetailVO", activityDetailVO);
			ActivityHelper.switchActivity(FjjDetailWeb2Activity.this,
					ActivityLotteryActivity.class, bundle, false);

		}
	}

	/**
	 * 
	 * 点击购买
	 */
	public void btnGoodsBuyClick() {
		// An ended activity is refused first. With no detail loaded, the tip screen's static title
		// is set to "购买" before that screen is started.
		if (activityDetailVO != null
				&& GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) {
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "活动已结束，不能购买！");
		} else {
			if (activityDetailVO == null) {
				FjjDetailTipMsgActivity.title = "购买";
				Intent intent = new Intent(FjjDetailWeb2Activity.this,
						FjjDetailTipMsgActivity.class);
				startActivity(intent);
			} else {
				// 需要判断是否登录 --> 弹出登录界面
				PreferencesService prefercesService = new PreferencesService(
						FjjDetailWeb2Activity.this);
				// Buying requires a login; OK on the prompt opens the login screen.
				if (!prefercesService.userIsLogin()) {
					UIHelper.alertOkCancle(this, "提示", "请先登录!",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityHelper
											.switchActivityByReorder2Front(
													FjjDetailWeb2Activity.this,
													LoginActivity.class, false);
									dialog.dismiss();
								}
							});
				} else {
					// 外部链接不需要下单
					if (activityGoods == null) {
						UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "暂无商品信息！");
					} else if (DICT_GOODS_NATURE.OUTER_LINK.getDictCode().equals(
							activityGoods.goodsNature)) {
						// Outer-link goods open outLinkUrl in whatever app handles ACTION_VIEW.
						// Any Throwable, such as having no app for that URI, becomes an alert
						// instead of a crash.
						try {
							Uri uri = Uri.parse(activityGoods.outLinkUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Throwable t) {
							t.printStackTrace();
							UIHelper.alert(FjjDetailWeb2Activity.this, "提示",
									"商品打开失败，请联系管理员!");
						}
					} else {
						// 活动本身商品按类型需要下单
						Bundle bundle = new Bundle();
						// All other goods go to the order screen with the id, the detail and the
						// goods.
						bundle.putString("fjj_activity_id", activityId);
						bundle.putSerializable("activityDetailVO",
								activityDetailVO);
						bundle.putSerializable("activityGoods", activityGoods);
						ActivityHelper.switchActivity(
								FjjDetailWeb2Activity.this,
								PlaceOrderActivity.class, bundle, false);
					}
				}
			}
		}
	}

	public void btnNaviShareClick(View v) {
		// The navigation share button calls the page's openShareLayer function, so the page
		// decides which share entry point to call back.
		pageViewHolder.webView.loadUrl("javascript: openShareLayer()");
	}

	/**
	 * 点击分享
	 * 
	 * @param v
	 */
	public void btnShareClick(View v) {
		// 需要提交分享结果到服务器
		isNeedPostShareData = true;

		// Posting was enabled just above and may be cleared by shareJudge. Checks run in order:
		// detail not loaded, activity over, then shareJudge. Bonus activities show the five-day
		// rule notice and then the question, and other types share at once.
		if (activityDetailVO == null) { // 业务判断
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "无数据，不能分享！");
		} else if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) { // 业务判断
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "活动已结束，不能分享！");
		} else if (shareJudge()) {
			// 红包奖金 需要回答问题
			if (GlobalConstants.DICT_ACTICITY_TYPE.isBONUS(activityDetailVO.isBonus)) {
				UIHelper.alertOk(
						FjjDetailWeb2Activity.this,
						"提示",
						"同一用户在不同社交平台5天内成功分享均可得到奖金，重复分享不能赚取奖金！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Called right after alertOk returns, not from its button, so the notice and the
				// question dialog appear together.
				popupQuestionAnswer();
			} else {
				callShareSdk();
			}

		}
	}

	/*
	 * 点击分享判断是否弹出Alert
	 */
	private boolean shareJudge() {

		// The user is read from preferences before the login check but used only after that check
		// passes.
		PreferencesService prefercesService = new PreferencesService(
				FjjDetailWeb2Activity.this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();

		// A false result from userLoginPrompt stops the share here.
		if (!userLoginPrompt()) {
			return false;
		}

		// 免费活动不校验用户资料
		if (GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityDetailVO.isBonus)) {
			// 需要提交分享结果到服务器
			isNeedPostShareData = true;
			// Free activities skip the profile and limit checks and keep posting enabled.
			return true;
		}

		// Profile fields become strings, and an age of 0 or less counts as a missing birthday.
		// Each missing item adds its text, so missing sex and job give "性别不完整;职业信息不完整;" inside the
		// brackets.
		int userAge = APPCommonMethod.computeAge(qfenUser.birthday);
		String userSex = APPCommonMethod.null2String(qfenUser.sex);
		String userJob = APPCommonMethod.null2String(qfenUser.job);
		String userBusinessDistrict = APPCommonMethod
				.null2String(qfenUser.businessDistrictId);
		String userInfoError = "";
		if (userAge <= 0) {
			userInfoError += "生日信息不完整;";
		}
		if ("".equals(userSex)) {
			userInfoError += "性别不完整;";
		}
		if ("".equals(userJob)) {
			userInfoError += "职业信息不完整;";
		}
		if ("".equals(userBusinessDistrict)) {
			userInfoError += "商圈信息不完整;";
		}

		// An incomplete profile stops this call. The second button still lets the user go on,
		// repeating the bonus notice and question or calling callShareSdk directly, and that share
		// is not submitted.
		if (!userInfoError.equals("")) { // 有资料不完整-->提示
			UIHelper.alertOkCancle(
					FjjDetailWeb2Activity.this,
					"提示",
					"用户个人信息不完善[" + userInfoError + "]，请完善信息！",
					"完善资料", "继续分享", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 返回，跳转到完善个人资料界面
							ActivityHelper.switchActivityByReorder2Front(
									FjjDetailWeb2Activity.this,
									AccountSettingWebActivity.class, false);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 继续分享

							if (GlobalConstants.DICT_ACTICITY_TYPE
									.isBONUS(activityDetailVO.isBonus)) {
								UIHelper.alertOk(
										FjjDetailWeb2Activity.this,
										"提示",
										"同一用户在不同社交平台5天内成功分享均可得到奖金，重复分享不能赚取奖金！",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

								popupQuestionAnswer();

								dialog.dismiss();
							} else {
								callShareSdk();
							}
						}
					});
			// Cleared after the dialog is shown but before the user can tap either button, so the
			// continue path runs with posting off.
			isNeedPostShareData = false;
			return false;
		}

		// 判断活动设置的是否与用户设置的吻合
		String infor = "";

		// Age bounds are inclusive: with joinMinAge 18 and joinMaxAge 30, ages 18 and 30 pass,
		// while 31 adds the age mismatch text.
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {// 是否限制年龄
			int minAge = activityDetailVO.joinMinAge;
			int maxAge = activityDetailVO.joinMaxAge;
			if (!(minAge <= userAge && userAge <= maxAge)) {
				infor += "参与年龄与活动要求年龄不匹配;";
			}
		}

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)) { // 是否限制性别
			if (!userSex.equals(activityDetailVO.joinSex)) {
				infor += "参与性别与活动要求性别不匹配;";
			}
		}

		// The user's job must be contained in joinJobs, and the user's district in
		// businessDistrict.
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)) { // 是否限制职业
			if (!activityDetailVO.joinJobs.contains(userJob)) {
				infor += "参与职业与活动要求职业不匹配;";
			}
		}

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)) { // 是否限制商圈
			if (!activityDetailVO.businessDistrict
					.contains(userBusinessDistrict)) {
				infor += "参与商圈与活动要求商圈不匹配;";
			}
		}

		// A mismatch still returns true, so the caller opens the share at once with posting off;
		// the dialog only informs, and its "返回" button just dismisses it.
		if (!infor.equals("")) { // 有限制但信息不吻合-->提示，仍可分享但不提交结果
			UIHelper.alertOkCancle(FjjDetailWeb2Activity.this, "提示", infor
					+ "你的注册信息不符合主办方要求，分享不能赚钱！", "返回", "继续分享",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 返回，什么都不做
							dialog.dismiss();
						}
					});
			isNeedPostShareData = false;
			return true;
		}
		// A full match leaves isNeedPostShareData as btnShareClick set it, true.
		return true;
	}

	/*
	 * 点击抽奖判断是否弹出Alert
	 */
	private boolean lotteryJudge() {
		// Uses the same profile and limit checks as shareJudge, but every failure returns false,
		// so the lottery screen opens only for a complete, matching profile.
		if (activityDetailVO == null) {
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", "无数据，不能抽奖！");
			return false;
		}
		PreferencesService prefercesService = new PreferencesService(
				FjjDetailWeb2Activity.this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();

		if (!userLoginPrompt()) {
			return false;
		}

		int userAge = APPCommonMethod.computeAge(qfenUser.birthday);
		String userSex = APPCommonMethod.null2String(qfenUser.sex);
		String userJob = APPCommonMethod.null2String(qfenUser.job);
		String userBusinessDistrict = APPCommonMethod
				.null2String(qfenUser.businessDistrictId);
		String userInfoError = "";
		if (userAge <= 0) {
			userInfoError += "生日信息不完整;";
		}
		if ("".equals(userSex)) {
			userInfoError += "性别不完整;";
		}
		if ("".equals(userJob)) {
			userInfoError += "职业信息不完整;";
		}
		if ("".equals(userBusinessDistrict)) {
			userInfoError += "商圈信息不完整;";
		}

		// Here the second button "取消" has no listener, so there is no continue path.
		if (!userInfoError.equals("")) { // 有资料不完整-->提示
			UIHelper.alertOkCancle(
					FjjDetailWeb2Activity.this,
					"提示",
					"用户个人信息不完善[" + userInfoError + "]，不能抽奖，请完善信息！",
					"完善资料", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 返回，跳转到完善个人资料界面
							ActivityHelper.switchActivityByReorder2Front(
									FjjDetailWeb2Activity.this,
									AccountSettingWebActivity.class, false);
							dialog.dismiss();
						}
					});
			return false;
		}

		// 判断活动设置的是否与用户设置的吻合
		String infor = "";

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {// 是否限制年龄
			int minAge = activityDetailVO.joinMinAge;
			int maxAge = activityDetailVO.joinMaxAge;
			if (!(minAge <= userAge && userAge <= maxAge)) {
				infor += "参与年龄与活动要求年龄不匹配;";
			}
		}

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)) { // 是否限制性别
			if (!userSex.equals(activityDetailVO.joinSex)) {
				infor += "参与性别与活动要求性别不匹配;";
			}
		}

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)) { // 是否限制职业
			if (!activityDetailVO.joinJobs.contains(userJob)) {
				infor += "参与职业与活动要求职业不匹配;";
			}
		}

		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)) { // 是否限制商圈
			if (!activityDetailVO.businessDistrict
					.contains(userBusinessDistrict)) {
				infor += "参与商圈与活动要求商圈不匹配;";
			}
		}

		if (!infor.equals("")) { // 有限制但信息不吻合-->提示
			// The message is the joined mismatch texts, followed by "。" and the refusal.
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示", infor + "。你的注册信息不符合主办方要求，不能抽奖！");
			return false;
		}
		return true;
	}

	/**
	 * 开启分享功能
	 */
	public void callShareSdk() {
		if (!APPCommonMethod.isEmptyOrNull(activityDetailVO)) {

			// The flag set by the JS entry point picks the path: moments downloads a share image,
			// and otherwise the one-key panel opens.
			if (isShareWechatMoments) {
				loadingShareImage();
			} else {
				// A random UUID such as 1b4e28ba-2fa1-11d2-883f-0016d3cca427 loses its four dashes
				// and becomes 1B4E28BA2FA111D2883F0016D3CCA427; the same code goes into the shared
				// link and into the submitted result.
				uniqueShareCode = UUID.randomUUID().toString().replace("-", "")
						.toUpperCase();

				String detailUrl = "http://www.share-app.example/site/web/sharepage/index?id="
						+ activityId + "&uniqueShareCode=" + uniqueShareCode;
				// Title and text are joined with CRLF; the text is the activity title, the link
				// and a trailing line break.
				String title = "趣纷" + "\r\n" + activityDetailVO.title;
				String content = activityDetailVO.title + "\r\n" + detailUrl
						+ "\r\n";

				String imgPath = detailImage;

				OnekeyShare oks = new OnekeyShare();

				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				oks.setTitle(title);
				oks.setTitleUrl(detailUrl);
				oks.setText(content);
				// imagePath是图片的本地路径，imageUrl为网络图片地址
				oks.setImagePath(imgPath);
				// The panel gets both the cached local detail image and a remote URL looked up by
				// the "detail-image" key.
				oks.setImageUrl(APPCommonMethod.getActivityImageURLByKey(activityDetailVO, "detail-image"));
				oks.setComment(content);
				oks.setUrl(detailUrl);
				oks.setSite("趣纷");
				oks.setSiteUrl(detailUrl);

				// 是否直接分享
				oks.setSilent(false);
				// 分享结果回调
				oks.setCallback(this);
				// Because setCallback(this) was set, the outcome comes back through onComplete,
				// onCancel or onError of this activity.
				oks.show(FjjDetailWeb2Activity.this);
			}
		}
	}

	/**
	 * 朋友圈 下载完分享图片之后就要打开朋友圈分享页面并带入本地图片
	 */
	private void loadingShareImage() {
		// Requires the detail and a non-empty shareImageUrl, but downloads from a server path
		// built from the activity id and the logged-in user's id rather than from shareImageUrl
		// itself.
		if (!APPCommonMethod.isEmptyOrNull(activityDetailVO)
				&& !APPCommonMethod.isEmptyOrNull(activityDetailVO.shareImageUrl)) {
			PreferencesService prefercesService = new PreferencesService(
					FjjDetailWeb2Activity.this);

			QfenUser qfenUser = prefercesService.getQfenUserPreferences();
			String userId = qfenUser.id;
			String shareImageUrl = "http://www.share-app.example/mobile/api/share/downloadShareImage/"
					+ activityDetailVO.id
					+ "/"
					+ userId
					+ "/"
					+ "shareimage.png";
			// 异步下载文件
			try {
				// downloadFile only starts the request and its result arrives later in the
				// response callbacks, so this catch covers setup errors only.
				downloadFile(shareImageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "图片下载出错!");
			}
		} else {
			UIHelper.alert(FjjDetailWeb2Activity.this, "提示",
					"活动分享图片不存在，就联系管理员!");
		}
	}

	/**
	 * 图片的下载 也可用于其他文件的下载 可以作为独立的共用方法
	 * 
	 * @param url
	 *            下载的 URL
	 */
	public void downloadFile(final String url) throws Exception {
		// Replaces mProcessDialog with a cancelable download dialog, which the response callbacks
		// close.
		mProcessDialog = ProgressDialog.show(FjjDetailWeb2Activity.this, null,
				"正在下载朋友圈分享图片，请稍候...", true, true);
		AsyncHttpClient client = new AsyncHttpClient();
		// The stored "cookie" property is sent as the Cookie header, so the request carries the
		// app's session; a not-logged-in reply is handled in onFailure.
		client.addHeader("Cookie", AppContext.getInstance().getProperty(
				"cookie"));
		// Timeout of 60000 ms, that is 60 seconds.
		client.setTimeout(60000);
		// Responses with other content types go to onFailure. text/html is accepted, so an HTML
		// body reaches onSuccess, fails to decode and ends in the "图片下载出错" toast.
		String[] allowedContentTypes = new String[] { "image/png", "image/jpeg",
				"image/png;charset=UTF-8", "image/jpeg;charset=UTF-8",
				"text/html;charset=UTF-8" };
		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				// decodeByteArray returns null for bytes that are not an image; only a real Bitmap
				// is passed on to the handler field, which saves and shares it on the main looper.
				Bitmap loadedImage = BitmapFactory.decodeByteArray(binaryData,
						0, binaryData.length);
				UIHelper.cancleProcessDialog(mProcessDialog);
				if (loadedImage == null) {
					UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "图片下载出错!");
					return;
				}
				Message msg = new Message();
				msg.obj = loadedImage;
				msg.what = SHARE_IMAGE_DOWNLOAD_SUCCESS;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				String errorMsg;
				try {
					// With no body the message comes from the throwable; otherwise the body is
					// read as UTF-8 text. A message containing "未登录" brings up the login prompt,
					// and anything else becomes a toast posted to the UI thread.
					if (binaryData == null) {

						errorMsg = "下载出错[" + error.getMessage() + "]";
					} else {
						errorMsg = new String(binaryData, "UTF-8");
					}
					if (errorMsg.contains("未登录")) {
						UIHelper.alertOkCancle(FjjDetailWeb2Activity.this, "提示",
								"请先登录!", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										ActivityHelper
												.switchActivityByReorder2Front(
														FjjDetailWeb2Activity.this,
														LoginActivity.class,
														false);
										dialog.dismiss();
									}
								});
					} else {
						UIHelper.ToastMessageInUIThread(
								FjjDetailWeb2Activity.this, "错误:" + errorMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				int i = (int) ((bytesWritten * 1.0 / totalSize) * 100);
			}

		});
	}

	/**
	 * Bound to the application's main looper. On SHARE_IMAGE_DOWNLOAD_SUCCESS it saves the Bitmap
	 * to the gallery and passes the resulting file URI to share2WechatMoments.
	 */
	Handler handler = new Handler(AppContext.getInstance().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_IMAGE_DOWNLOAD_SUCCESS:
				Bitmap loadedImage = (Bitmap) msg.obj;
				Uri uri = saveImageToGallery(loadedImage);
				share2WechatMoments(uri);
				break;
			}
		}
	};

	/*
	 * 分享朋友圈
	 */
	private void share2WechatMoments(Uri shareImageUri) {

		Intent intent = new Intent();
		// Targets an explicit component in another app's package, so startActivity needs that
		// component installed on the device; the image goes as EXTRA_STREAM with ACTION_SEND.
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
		startActivity(intent);

	}

	/**
	 * 保存图片到图库
	 * 
	 * @param bmp
	 *            图片
	 */
	private Uri saveImageToGallery(Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"趣纷图片");
		// mkdir creates a single level, which is enough because the parent is the external storage
		// root.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is the current time in milliseconds plus ".jpg", so saves get distinct names
		// unless they fall in the same millisecond.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Written as JPEG at quality 100; write errors are only printed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse("file://" + file.getAbsolutePath());
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

		UIHelper.ToastMessage(FjjDetailWeb2Activity.this, "下载保存相册成功！");

		return uri;
	}

	/**
	 * 弹出 “提问” 对话框
	 */
	private void popupQuestionAnswer() {
		String question = activityDetailVO.question;
		final String modelAnswer = activityDetailVO.modelAnswer;

		// The question is skipped when it was already answered correctly or when the activity has
		// no question or no model answer, and the share opens directly.
		if (answerIsRight || APPCommonMethod.isEmptyOrNull(question)
				|| APPCommonMethod.isEmptyOrNull(modelAnswer)) {
			callShareSdk();
		} else {
			final EditText editText = new EditText(FjjDetailWeb2Activity.this);
			new AlertDialog.Builder(FjjDetailWeb2Activity.this).setTitle("请回答："
					+ question).setIcon(android.R.drawable.ic_dialog_info)
			.setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String userAnswer = editText.getText().toString();
					// The comparison ignores case but not spaces: "Abc" matches "abc", and " abc"
					// does not.
					if (userAnswer.equalsIgnoreCase(modelAnswer)) {
						answerIsRight = true;
						UIHelper.alertOk(FjjDetailWeb2Activity.this, "提示:",
								"回答正确,你可以分享该活动!", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 弹出分享
										callShareSdk();
										dialog.dismiss();
									}
								});
					} else {
						answerIsRight = false;
						UIHelper.alert(FjjDetailWeb2Activity.this, "提示:",
								"回答错误，不能分享!");
					}
				}
			}).setNegativeButton("取消", null).show();
		}

	}

	/**
	 * 同步POST请求分圈分享结果
	 * 
	 * @param platform
	 */
	private void syncPostShareResult2Server(String platform) {
		// Does nothing unless the checks left isNeedPostShareData true.
		if (isNeedPostShareData) {
			PreferencesService preferencesServie = new PreferencesService(
					FjjDetailWeb2Activity.this);

			QfenUser qfenUser = preferencesServie.getQfenUserPreferences();
			String userId = qfenUser.id;
			// This local activityId comes from the loaded detail and shadows the field taken from
			// the intent.
			String activityId = activityDetailVO.id;

			// Form fields are the platform code, user id, activity id, the share code made in
			// callShareSdk, and a fixed version "2".
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
					.add("platform", platform).add("userId", userId)
					.add("activityId", activityId)
					.add("uniqueShareCode", uniqueShareCode).add("version", "2")
					.array();

			APPHttpRequest.getInstance().syncPOSTRequest(
					"http://www.share-app.example/mobile/api/share/submit", nvps, null, true,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							// On success the user info is refreshed and the server's message is
							// shown; OK then opens the earnings screen.
							APPAPITools.syncRequestUserInfo();
							UIHelper.alertOk(FjjDetailWeb2Activity.this,
									"分享成功", rdm.errorMsg,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ActivityHelper
													.switchActivityByReorder2Front(
															FjjDetailWeb2Activity.this,
															AccountEarningActivity.class,
															true);
										}
									});
						}

						@Override
						public void noData(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailWeb2Activity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.alertOkCancle(FjjDetailWeb2Activity.this,
									"提示", "分享结果提交失败:" + rdm.getErrorMsg() + "！");
						}

						@Override
						public void beforeRequest() {
							// Replaces mProcessDialog with a non-cancelable dialog; each other
							// callback closes it.
							mProcessDialog = ProgressDialog
									.show(FjjDetailWeb2Activity.this, null,
											"正在提交分享结果，为您加钱中，请稍候...",
											true, false);
						}

					});
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancelled share only shows the cancel toast through mHandler; nothing is submitted.
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_CANCLE);
	}

	@Override
	public void onComplete(Platform pf, int arg1, HashMap<String, Object> res) {
		// Only the five platform names checked below submit a result, each mapped to its own
		// dictionary code; a name that matches none of them triggers nothing, not even a toast.
		String pfName = pf.getName();
		if ("QZone".equals(pfName)) {
			String pfType = GlobalConstants.DICT_SHARE_PLATFORM.QZone
					.getDictCode();
			syncPostShareResult2Server(pfType);
		}

		if ("WechatMoments".equals(pfName)) {
			String pfType = GlobalConstants.DICT_SHARE_PLATFORM.WechatMoments
					.getDictCode();
			syncPostShareResult2Server(pfType);
		}

		if ("SinaWeibo".equals(pfName)) {
			String pfType = GlobalConstants.DICT_SHARE_PLATFORM.SinaWeibo
					.getDictCode();
			syncPostShareResult2Server(pfType);
		}

		if ("TencentWeibo".equals(pfName)) {
			String pfType = GlobalConstants.DICT_SHARE_PLATFORM.TencentWeibo
					.getDictCode();
			syncPostShareResult2Server(pfType);
		}

		if ("QQ".equals(pfName)) {
			String pfType = GlobalConstants.DICT_SHARE_PLATFORM.QQ
					.getDictCode();
			syncPostShareResult2Server(pfType);
		}
	}

	@Override
	public void onError(Platform pf, int arg1, Throwable t) {
		// After the error toast is queued, the stored token, secret and user id are cleared and
		// the account is removed, then authorize() asks the user to authorise again.
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_ERROR);
		//以下代码是授权没通过的时候
		pf.getDb().putToken("");
		pf.getDb().putTokenSecret("");
		pf.getDb().putUserId("");
        pf.getDb().removeAccount();
        pf.removeAccount(true);
		pf.authorize();
	}

	/**
	 * Looks up the page's views and sets up the WebView once per activity; refreshView is empty.
	 */
	private class PageViewHolder {
		public WebView webView;
		public ProgressBar progressBar;

		public void init(Activity activity) {
			// With a null activity both views stay null.
			if (activity != null) {
				webView = (WebView) activity.findViewById(R.id.webView);
				progressBar = (ProgressBar) activity
						.findViewById(R.id.progressBar);

				// A maximum of 100 matches the 0–100 progress that the chrome client reports.
				progressBar.setMax(100);

				initWebView();
			}
		}

		public void initWebView() {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setDisplayZoomControls(true);
			// JavaScript must be on for the page to call the "app" interface and for
			// btnNaviShareClick's javascript: URL.
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);// 不支持缩放
			settings.setBuiltInZoomControls(false);// 不显示缩放按钮
			// Wide viewport together with overview mode fits the page width to the screen.
			settings.setUseWideViewPort(true);// 使用宽视口
			settings.setLoadWithOverviewMode(true);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);

			// 消耗长按事件，防止出现选取文字的状态
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to a browser.
			webView.setWebViewClient(new WebViewClient());
			webView.setWebChromeClient(new MyWebChromeClient());

			// Exposed under the name "app", so the page calls for example app.activityShare();
			// only methods marked @JavascriptInterface are reachable.
			webView.addJavascriptInterface(new JavaScriptObject(
					FjjDetailWeb2Activity.this), "app");// 添加js交互接口类

			String baseUrl = "http://www.share-app.example/wap/page/public/activityDetail4app";
			// The page URL receives id=activityId and platform=android as query parameters.
			String url = URLBuilder.newBuilder(baseUrl).addParam("id",
					activityId).addParam("platform", "android").newURL();

			webView.loadUrl(url);
		}

		public void refreshView() {
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pageViewHolder.progressBar.setProgress(newProgress);
			// Once loading reaches 100 the bar is hidden, and nothing here shows it again.
			if (newProgress == 100) {
				pageViewHolder.progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Shows the page's alert as a native dialog. result.confirm() runs right after show,
			// so the page's script continues without waiting for the tap, and returning true
			// suppresses the WebView's own dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);
			// Returning true for every key, back included, together with setCancelable(false)
			// leaves "确定" as the only way to close the dialog.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsAlert", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}

			});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		};
	}

	/**
	 * 提供给页面 JS 调用的接口
	 */
	public class JavaScriptObject {
		/**
		 * Context used to build the bridge's dialogs.
		 */
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		/** 关闭页面 */
		@JavascriptInterface
		public void closePage() {
			FjjDetailWeb2Activity.this.finish();
		}

		/** 弹出 Alert 框 */
		@JavascriptInterface
		public void alert(final String message, final boolean closePage) {
			// Bridge calls arrive off the UI thread, so the dialog is built inside runOnUiThread;
			// when closePage is true, tapping OK finishes the activity.
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContxt);
			builder.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (closePage) {
								closePage();
							}
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}

			});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
				}
			});
		}

		/** 我要评论 */
		@JavascriptInterface
		public void activityComment() {
			// Calls btnCommentClick on the calling thread, unlike the entry points below, which
			// post to the UI thread.
			btnCommentClick();
		}

		/** 我要参加 */
		@JavascriptInterface
		public void activityJoin() {
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnJoinClick();
				}
			});
		}

		/** 我要抽奖 */
		@JavascriptInterface
		public void activityLottery() {
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnLotteryClick();
				}
			});
		}

		/** 活动购买 */
		@JavascriptInterface
		public void activityGoodsBuy() {
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnGoodsBuyClick();
				}
			});
		}

		/** 活动分享 */
		@JavascriptInterface
		public void activityShare() {
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Cleared before btnShareClick so that callShareSdk takes the one-key panel
					// path.
					isShareWechatMoments = false;
					btnShareClick(null);
				}
			});
		}
		
		/** 朋友圈分享 */
		@JavascriptInterface
		public void activityShareWechatMoments() {
			FjjDetailWeb2Activity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Set before btnShareClick so that callShareSdk takes the image-download path.
					isShareWechatMoments = true;
					btnShareClick(null);
				}
			});
		}

		/** 联系主办方 */
		@JavascriptInterface
		public void callSponsor(String organizerPhone) {
			// An empty number falls back to a fixed number; ACTION_DIAL only fills in the dialer,
			// and no call is placed.
			if (!APPCommonMethod.isEmptyOrNull(organizerPhone)) {
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + organizerPhone));
				startActivity(myIntentDial);
			} else {
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				startActivity(myIntentDial);
			}
		}

		/** 活动列表点击跳转到活动详情 */
		@JavascriptInterface
		public void listItemClick(String activityId, String activityVOJsonStr) {
			// The page's JSON is parsed by GSON into the list model, and another instance of this
			// activity opens with the same extra keys that onCreate reads.
			QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr,
					QfenActivityVO.class);

			Bundle bundle = new Bundle();
			bundle.putString("exhibition_id", activityId);
			bundle.putSerializable("activityVO", vo);

			Intent intent = new Intent(FjjDetailWeb2Activity.this,
					FjjDetailWeb2Activity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
