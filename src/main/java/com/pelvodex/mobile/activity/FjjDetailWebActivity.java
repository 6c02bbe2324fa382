/*
 * Shows one activity's detail as a bundled HTML page in a WebView, and the page's script calls
 * back into native code through a bridge object registered under the name "app". onCreate takes
 * the activity id and the list VO from the intent and requests the detail VO. When that request
 * succeeds it caches the detail image and, if the detail has goods, requests the goods; the join,
 * lottery, buy and share handlers read these fields later. Sharing first checks the stored user
 * profile against the activity's age, sex, job and district limits. It then either opens the
 * one-key share UI or downloads a share image and hands it to the WeChat Moments screen, and a
 * completed share on one of four named platforms is posted to the server while isNeedPostShareData
 * is still true.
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
import android.os.Build;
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
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.FileUtils;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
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
 * Implements the share SDK's PlatformActionListener so that onComplete, onError and onCancel
 * receive share outcomes. onCancel and onError only post codes to mHandler, which was created on
 * the main thread, so their toasts run on the main looper whatever thread the callback used.
 */
@SuppressLint("NewApi")
public class FjjDetailWebActivity extends BaseActivity implements PlatformActionListener {
	/**
	 * Message codes understood by mHandler; they only need to be distinct from one another within
	 * that handler.
	 */
	private static final int HANDLER_MSG_SHARE_COMPLETE = 20;
	private static final int HANDLER_MSG_SHARE_CANCLE = 21;
	private static final int HANDLER_MSG_SHARE_ERROR = 22;
	
	/**
	 * Created in initViews. btnNaviShareClick, popupQuestionAnswer and MyWebChromeClient
	 * dereference it, so they depend on initViews having run first.
	 */
	private PageViewHolder pageViewHolder;
	/**
	 * Shared by the share-image download and the share-result submit; each show replaces the
	 * reference, and the handler and request callbacks cancel whatever dialog it currently holds.
	 */
	private ProgressDialog mProcessDialog;
	/**
	 * Bound to the thread that runs onCreate, which is the main thread, so share callbacks sent
	 * from other threads are turned into UI work here.
	 */
	private Handler mHandler;
	
	/**
	 * Read from the "exhibition_id" extra. It is used in the detail and goods request URLs and
	 * passed on to the comment and order screens.
	 */
	private String activityId;
	
	/**
	 *  用于接收从列表页传递过来的VO
	 */
	private QfenActivityVO activityVO;
	
	/**
	 *  从服务器获取的活动详情
	 */
	private QfenActivityDetailVO activityDetailVO;
	
	/**
	 * Stays null until the goods request succeeds. It also stays null when the detail has no
	 * goods, or when that request fails or returns no data, which btnGoodsBuyClick reports as
	 * having no goods.
	 */
	private QfenGoods activityGoods;
	
	/**
	 * Set to true when the typed answer matches the model answer ignoring case, and to false on a
	 * mismatch.
	 */
	private boolean answerIsRight;
	/**
	 * btnShareClick sets this to true at the start of each attempt. shareJudge sets it to false
	 * when the profile is incomplete or a limit fails, so the "continue" path still shares but
	 * syncPostShareResult2Server submits nothing.
	 */
	private boolean isNeedPostShareData;
	
	/**
	 * Set by the bridge just before btnShareClick runs. callShareSdk uses it to choose between the
	 * image-download path for Moments and the one-key share UI.
	 */
	boolean isShareWechatMoments;
	
	/**
	 *  活动详情图片的本地缓存路径
	 */
	public String detailImage;
	
	/**
	 * A new value is generated for each one-key share, and the same code goes into the shared link
	 * and into the submitted result. The Moments path does not regenerate it, so there it keeps
	 * its previous value, which starts out empty.
	 */
	String uniqueShareCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request or listener is set up, so the share callbacks find a handler
		// in place.
		mHandler = createLocalHandler();

		Intent intent = this.getIntent();
		this.activityId = intent.getStringExtra("exhibition_id");
		this.activityVO = (QfenActivityVO) intent.getSerializableExtra("activityVO");
		// The layout has to be set before views can be looked up, and initData only starts the
		// network chain.
		setContentView(R.layout.fjj_detail_web_activity);
		
		// Starts the detail request; its success callback chains on to the goods request.
		initData();
	}

	/**
	 * 初始化视图管理
	 */
	@Override
	public void initViews() {
		// If the activityVO extra was absent, reading isBonus throws, and the catch shows the
		// load-error toast instead of letting the screen crash.
		try {
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init(this);
			
			// The native share button is shown only for activities of the free type.
			if(GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityVO.isBonus)) {
				findViewById(R.id.btnShare).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.btnShare).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加事件监听
	 */
	@Override
	public void addListeners() {

	}
	
	public void initData() {
		syncRequestActivityDetailVO();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler createLocalHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The progress dialog is cancelled before the switch, so it is dismissed for every
				// message code, including ones the switch ignores.
				UIHelper.cancleProcessDialog(mProcessDialog);

				Object ret = msg.obj;
				switch (msg.what) {
				case HANDLER_MSG_SHARE_COMPLETE:
					
					// Reads the detail VO, so this message assumes the detail request has already
					// succeeded. Free activities get a plain success toast; other activities get a
					// toast that mentions the earning.
					if(GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityDetailVO.isBonus)) {
						UIHelper.ToastMessage(FjjDetailWebActivity.this, "分享成功！");
					}else {
						UIHelper.ToastMessage(FjjDetailWebActivity.this, "分享成功,正在为您加钱！");
					}
					
					break;

				case HANDLER_MSG_SHARE_CANCLE:
					UIHelper.ToastMessage(FjjDetailWebActivity.this, "很可惜,您取消了分享！");
					break;

				case HANDLER_MSG_SHARE_ERROR:
					UIHelper.ToastMessage(FjjDetailWebActivity.this, "发生错误,请重新分享！");
					break;
				}
			}
		};
		return handler;
	}
	
	private void syncRequestActivityDetailVO() {
		// With an empty or null id no request is sent and activityDetailVO stays null, which the
		// join, share, buy and lottery paths check for.
		if (!APPCommonMethod.isEmptyOrNull(this.activityId)) {
			// 根据ID获取活动信息
			String url = "http://www.share-app.example/mobile/api/public/activity/getById?id="
					+ activityId;
			APPHttpRequest.getInstance().syncGETRequest(url, false, null, false, new APPHttpRequest.APPHttpRequestCallback() {
				@Override
				public void noData(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(FjjDetailWebActivity.this, "没有该活动数据了!");
				}
			
				@Override
				public void failure(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(FjjDetailWebActivity.this, rdm.getErrorMsg());
				}
			
				@Override
				public void success(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					// From here on the other handlers can use the detail; noData and failure leave
					// it null.
					activityDetailVO = rdm.data2Model(QfenActivityDetailVO.class);
					
					// The detail's image path is appended to the file-server prefix, and the file
					// name for the cache comes from the last part of that URL.
					String imgURL = "http://www.share-app.example/fileserver" + activityDetailVO.detailImage;
					String cacheFilePath = APPFileTool.getInstance().syncDownloadFile2Cache(imgURL, FileUtils.getFileName(imgURL));
					//活动详情图片
					detailImage = cacheFilePath;
					// Chained after the detail because it needs the detail's hasGoods flag.
					syncRequestActivityGoods();
				}
			
				@Override
				public void networkNotConnected() {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(FjjDetailWebActivity.this, R.string.network_not_connected);
				}
			
				@Override
				public void beforeRequest() {

				}
			});
		}
	}
	
	private void syncRequestActivityGoods() {
		// Without a yes hasGoods no request is made, and activityGoods stays null.
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.hasGoods)) {
			// 根据活动Id得到商品
			String url = "http://www.share-app.example/mobile/api/public/"
					+ "order/getGoodsByActivityId?activityId=" + activityId;
			APPHttpRequest.getInstance().syncGETRequest(url, false, null, false, new APPHttpRequest.APPHttpRequestCallback() {
				@Override
				public void noData(ResultDataModel rdm) {
				
				}
				
				@Override
				public void failure(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(FjjDetailWebActivity.this, rdm.getErrorMsg());
				}
				
				@Override
				public void success(ResultDataModel rdm) {
					activityGoods = rdm.data2Model(QfenGoods.class);
				}
				
				@Override
				public void networkNotConnected() {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(FjjDetailWebActivity.this, R.string.network_not_connected);
				}
				
				@Override
				public void beforeRequest() {

				}
			});
		}
	}
	
	/**
	 * Takes a View so the layout can bind it as a click handler.
	 */
	public void btnBack(View v) {
		finish();
	}
	
	private void btnCommentClick() {
		Bundle bundle = new Bundle();
		// The comment screen reads the id under the "fjj_activity_id" key.
		bundle.putString("fjj_activity_id", activityId);
		ActivityHelper.switchActivity(this, FjjCommentActivity.class, bundle, false);
	}
	
	private void btnJoinClick() {
		// The checks run in this order: detail missing, joining not allowed by the organizer, user
		// not logged in. Only after all of them pass is the join screen opened.
		if (activityDetailVO == null) {
			UIHelper.alert(FjjDetailWebActivity.this, "提示", "无数据，不能参与！");
		} else if (GlobalConstants.DICT_YES_NO.isNO(activityDetailVO.allowJoin)) {
			UIHelper.alert(FjjDetailWebActivity.this, "提示", "主办方未设置，请浏览其它活动!");
		} else {
			PreferencesService prefercesService = new PreferencesService(this);

			// ----------[判断用户是否登录]------------//
			if (!prefercesService.userIsLogin()) {
				UIHelper.alertOkCancle(FjjDetailWebActivity.this, "提示",
						"请先登录!",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 重排序并跳转到登录页面
								ActivityHelper.switchActivityByReorder2Front(
										FjjDetailWebActivity.this,
										LoginActivity.class, false);
								dialog.dismiss();
							}
						});
			} else {
				Bundle bundle = new Bundle();
				// The join screen gets the list VO from the intent, not the fetched detail.
				bundle.putSerializable("activityVO", activityVO);
				ActivityHelper.switchActivity(FjjDetailWebActivity.this, ActivityJoinActivity.class, bundle, false);
			}
		}
	}
	
	public void btnLotteryClick() {
		// lotteryJudge shows its own alert for each refusal, so nothing more is shown here when it
		// returns false.
		boolean lotteryJudge = lotteryJudge();
		if(lotteryJudge) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("activityDetailVO", activityDetailVO);
			ActivityHelper.switchActivity(FjjDetailWebActivity.this, ActivityLotteryActivity.class, bundle, false);
		}
	}
	
	public void btnGoodsBuyClick() {
		// With no detail loaded, a tip screen is opened, and its static title is set before the
		// start so that screen can read it.
		if(activityDetailVO == null) {
			FjjDetailTipMsgActivity.title = "购买";
			Intent intent=new Intent(this,FjjDetailTipMsgActivity.class);//创建Intent对象
			this.startActivity(intent);//执行页面的跳转
		} else {
			// The checks run in this order: activity over, login, goods missing, goods nature. The
			// first one that fails stops the purchase with its own alert or prompt.
			if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) {
				UIHelper.alert(FjjDetailWebActivity.this, "提示", "活动已结束，不能购买！");
			}else {
				PreferencesService prefercesService = new PreferencesService(this);

				// ----------[判断用户是否登录]------------//
				if (!prefercesService.userIsLogin()) {
					UIHelper.alertOkCancle(FjjDetailWebActivity.this, "提示",
							"请先登录!",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 重排序并跳转到登录页面
									ActivityHelper.switchActivityByReorder2Front(
											FjjDetailWebActivity.this,
											LoginActivity.class, false);
									dialog.dismiss();
								}
							});
				} else {
					if (activityGoods == null) {
						UIHelper.alert(FjjDetailWebActivity.this, "提示", "暂无商品信息！");
					} else if (DICT_GOODS_NATURE.OUTER_LINK
							.getDictCode().equals(activityGoods.goodsNature)) {
						try {
							Uri uri = Uri.parse(activityGoods.outLinkUrl);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} catch (Throwable t) {
							t.printStackTrace();
							UIHelper.alert(FjjDetailWebActivity.this, "提示",
									"商品打开失败，请联系管理员!");
						}
					} else {
						// Any other goods nature goes to the order screen with the id, the detail
						// and the goods.
						Bundle bundle = new Bundle();
						bundle.putString("fjj_activity_id", activityId);
						bundle.putSerializable("activityDetailVO", activityDetailVO);
						bundle.putSerializable("activityGoods", activityGoods);
						ActivityHelper.switchActivity(this, PlaceOrderActivity.class, bundle, false);
					}
				}
			}
		}
	}

	public void btnNaviShareClick(View v) {
		// Hands the share choice to the page script by calling its openShareLayer function.
		pageViewHolder.webView.loadUrl("javascript: openShareLayer()");
	}
	
	public void btnShareClick(View v) {
		// Reset to true before the checks, so each new attempt submits its result unless
		// shareJudge turns this off.
		isNeedPostShareData = true;
		if(activityDetailVO == null) {
			UIHelper.alert(this, "提示", "无数据，不能分享！");
		}else {
			// 判断活动是否结束
			if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) {
				UIHelper.alert(this, "提示", "活动已结束，不能分享！");
			} else {
				boolean result = shareJudge();
				if(result) {
					callShareSdk();
				}
			}
		}
	}
	
	private boolean shareJudge() {
		// Returns true when the caller should share at once. It returns false either to stop, or
		// after opening a dialog whose "continue" button calls callShareSdk itself.
		PreferencesService prefercesService = new PreferencesService(this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		
		// A false result from userLoginPrompt ends the check with no share.
		if(!userLoginPrompt()) {
			return false;
		}
		
		// Free activities skip the profile and limit checks entirely.
		if(GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityDetailVO.isBonus)) {
			isNeedPostShareData = true;
			return true;
		}
		
		int userAge = APPCommonMethod.computeAge(qfenUser.birthday);
		String userSex = APPCommonMethod.null2String(qfenUser.sex);
		String userJob = APPCommonMethod.null2String(qfenUser.job);
		String userBusinessDistrict = APPCommonMethod.null2String(qfenUser.businessDistrictId);

		// Each missing field appends its own note, so a user with an empty sex and an empty job
		// sees both notes joined in one message.
		String userInfoError = "";
		if(userAge <= 0) {//表示没有设置生日信息
			userInfoError += "生日信息不完整;";
		}
		if("".equals(userSex)) {
			userInfoError += "性别不完整;";
		}
		if("".equals(userJob)) {
			userInfoError += "职业信息不完整;";
		}
		if("".equals(userBusinessDistrict)) {
			userInfoError += "商圈信息不完整;";
		}
		
		if(!userInfoError.equals("")) {
			UIHelper.alertOkCancle(this, "提示", "用户个人信息不完善["+userInfoError+"]，请完善信息！", "完善资料", "继续分享"
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityHelper.switchActivityByReorder2Front(FjjDetailWebActivity.this, AccountSettingWebActivity.class, false);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Calls callShareSdk directly, skipping btnShareClick, so the false
							// flag set just below still holds for this share.
							callShareSdk();
							
						}
					});
			isNeedPostShareData = false;//用户仍可分享，但不提交分享结果
			return false;
		}
		
		//提示不满足参与条件，分享不能赚钱
		String infor = "";
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {
			int minAge = activityDetailVO.joinMinAge;
			int maxAge = activityDetailVO.joinMaxAge;
			// The range is inclusive: with a minimum of 18 and a maximum of 25, an age of 25
			// passes and 26 fails.
			if(!(minAge <= userAge && userAge <= maxAge)) {
				infor += "参与年龄与活动要求年龄不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)) {
			String joinSex = activityDetailVO.joinSex;
			// The user's sex code must equal the required code exactly; an empty user value was
			// already caught by the profile check above.
			if(!userSex.equals(joinSex)) {
				infor += "参与性别与活动要求性别不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)) {
			String joinJobs = activityDetailVO.joinJobs;
			// Whether the user's job is allowed is decided by a substring test on the activity's
			// joined job string.
			if(!joinJobs.contains(userJob)) {
				infor += "参与职业与活动要求职业不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)) {
			String businessDistrict = activityDetailVO.businessDistrict;
			// The user's district id is tested the same way, as a substring of the activity's
			// district string.
			if(!businessDistrict.contains(userBusinessDistrict)) {
				infor += "参与商圈与活动要求商圈不匹配;";
			}
		}
		
		// Any limit mismatch opens a dialog: "return" only dismisses it, and "continue" shares
		// with submission turned off.
		if(!infor.equals("")) {
			UIHelper.alertOkCancle(this, "提示", infor + "你的注册信息不符合主办方要求，分享不能赚钱！", "返回", "继续分享", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callShareSdk();
				}
			});
			isNeedPostShareData = false;
			return false;
		}
		
		return true;
	}
	
	private boolean lotteryJudge() {
		// Uses the same profile and limit checks as shareJudge, but there is no free-type shortcut
		// and any failure blocks the lottery.
		if(activityDetailVO == null) {
			UIHelper.alert(this, "提示", "无数据，不能抽奖！");
			return false;
		}
		PreferencesService prefercesService = new PreferencesService(this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		
		if(!userLoginPrompt()) {
			return false;
		}
		
		int userAge = APPCommonMethod.computeAge(qfenUser.birthday);
		String userSex = APPCommonMethod.null2String(qfenUser.sex);
		String userJob = APPCommonMethod.null2String(qfenUser.job);
		String userBusinessDistrict = APPCommonMethod.null2String(qfenUser.businessDistrictId);

		String userInfoError = "";
		if(userAge <= 0) {//表示没有设置生日信息
			userInfoError += "生日信息不完整;";
		}
		if("".equals(userSex)) {
			userInfoError += "性别不完整;";
		}
		if("".equals(userJob)) {
			userInfoError += "职业信息不完整;";
		}
		if("".equals(userBusinessDistrict)) {
			userInfoError += "商圈信息不完整;";
		}
		
		if(!userInfoError.equals("")) {
			// An incomplete profile offers only the profile editor; cancel just closes the dialog.
			UIHelper.alertOkCancle(this, "提示", "用户个人信息不完善["+userInfoError+"]，不能抽奖，请完善信息！", "完善资料", "取消"
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityHelper.switchActivityByReorder2Front(FjjDetailWebActivity.this, AccountSettingWebActivity.class, false);
							dialog.dismiss();
						}
					});
			return false;//不能抽奖
		}
		
		//提示不满足参与条件，不能抽奖
		String infor = "";
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {
			int minAge = activityDetailVO.joinMinAge;
			int maxAge = activityDetailVO.joinMaxAge;
			if(!(minAge <= userAge && userAge <= maxAge)) {
				infor += "参与年龄与活动要求年龄不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)) {
			String joinSex = activityDetailVO.joinSex;
			if(!userSex.equals(joinSex)) {
				infor += "参与性别与活动要求性别不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)) {
			String joinJobs = activityDetailVO.joinJobs;
			if(!joinJobs.contains(userJob)) {
				infor += "参与职业与活动要求职业不匹配;";
			}
		}
		
		if(GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)) {
			String businessDistrict = activityDetailVO.businessDistrict;
			if(!businessDistrict.contains(userBusinessDistrict)) {
				infor += "参与商圈与活动要求商圈不匹配;";
			}
		}
		
		if(!infor.equals("")) {
			// A limit mismatch is a plain alert with no option to continue.
			UIHelper.alert(this, "提示", infor + "。你的注册信息不符合主办方要求，不能抽奖！");
			return false;
		}
		
		return true;
	}
	
	@SuppressLint("NewApi")
	/**
	 * 调用ShareSdk
	 */
	public void callShareSdk() {
		// With no detail loaded nothing happens, because both paths need the detail's fields.
		if (!APPCommonMethod.isEmptyOrNull(activityDetailVO)) {
			// 依据前端点击的微信朋友圈 分享 调用不同的分享 函数
			if (isShareWechatMoments) {
				loadingShareImage();
			} else {
				//随机生成一个唯一编码
				uniqueShareCode = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				String detailUrl = "http://www.share-app.example/qfen/web/sharepage/index?id="+this.activityId+"&uniqueShareCode="+this.uniqueShareCode;
			
				String title = "趣纷"+"\r\n"+activityDetailVO.title;
				String content = activityDetailVO.title + "\r\n" + detailUrl + "\r\n";
				String imgPath = " ";
				// The placeholder is overwritten at once. The value is null if the detail request
				// has not yet succeeded.
				imgPath = detailImage; //关键数据，在获取活动详情后初始化
			
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// title标题
				oks.setTitle(title);
				
				// titleUrl是标题的网络链接
				oks.setTitleUrl(detailUrl);
				// text是分享文本
				oks.setText(content);
				// imagePath是图片的本地路径
				oks.setImagePath(imgPath);
				// imageUrl是图片的网络路径
				oks.setImageUrl(APPCommonMethod.getActivityImageURLByKey(activityDetailVO, "detail-image"));
				// The comment, URL and site link all reuse the same text and link built above.
				oks.setComment(content);
				oks.setUrl(detailUrl);
				oks.setSite("趣纷");
				oks.setSiteUrl(detailUrl);
				
				// 设置是否直接分享（false 表示弹出编辑界面）
				oks.setSilent(false);
				//设置监听 
				oks.setCallback(this);
				// 启动分享GUI
				oks.show(this);
			}
		}
	}
	
	// 分享到微信朋友圈
	private void share2WechatMoments(Uri shareImageUri) {
		// Sends the saved image to the WeChat timeline share screen by naming its component
		// explicitly, with the image given as EXTRA_STREAM of an ACTION_SEND.
		Intent intent = new Intent();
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
	 * 加载分享朋友圈的活动图片
	 */
	private void loadingShareImage() {
		// The detail's shareImageUrl only decides whether a share image exists; the URL that is
		// actually downloaded is built from the activity id and the user id.
		if (!APPCommonMethod.isEmptyOrNull(activityDetailVO) && !APPCommonMethod.isEmptyOrNull(activityDetailVO.shareImageUrl)) {
			PreferencesService prefercesService = new PreferencesService(this);
			QfenUser qfenUser = prefercesService.getQfenUserPreferences();
			String userId = qfenUser.id;
			
			String shareImageUrl = "http://www.share-app.example/mobile/api/share/downloadShareImage/"+activityDetailVO.id+"/"+userId+"/shareimage.png";
			
			try {
				// Exceptions thrown while the request is being set up are turned into a toast
				// here; failures after the request has started arrive in onFailure.
				downloadFile(shareImageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.ToastMessage(this, "图片下载出错!");
			}
		} else {
			UIHelper.alert(this, "提示", "活动分享图片不存在，就联系管理员!");
		}
	}
	
	// 分享朋友圈下载图片
	public void downloadFile(String url) throws Exception {
		// An indeterminate, cancelable dialog that replaces whatever mProcessDialog held before.
		mProcessDialog = ProgressDialog.show(this, null, "正在下载朋友圈分享图片，请稍候...",
				true, true);
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		//设置到app中的所有cookie
		client.addHeader("Cookie", AppContext.getInstance().getProperty("cookie"));
		// A timeout of 60000 ms, that is 60 seconds.
		client.setTimeout(60000);
		
		// The library reports responses whose content type is outside this list through onFailure.
		// An allowed HTML response reaches onSuccess, fails to decode, and shows the
		// download-error toast.
		String[] allowedContentTypes = new String[] { "image/png",
				"image/jpeg", "image/png;charset=UTF-8",
				"image/jpeg;charset=UTF-8", "text/html;charset=UTF-8" };
		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				// decodeByteArray returns null for bytes that are not a decodable image.
				Bitmap loadedImage = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
				UIHelper.cancleProcessDialog(mProcessDialog);
				if (loadedImage == null) {
					UIHelper.ToastMessage(FjjDetailWebActivity.this, "图片下载出错!");
					return;
				}
				// The bitmap is passed to the field handler, where saving and sharing happen on
				// the main looper.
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
					// The error text is either the exception message or the response body decoded
					// as UTF-8. A body containing the not-logged-in text opens a login prompt;
					// anything else becomes a toast.
					if(binaryData == null) {
						errorMsg = "下载出错["+error.getMessage()+"]";
					}else {
						errorMsg= new String(binaryData, "UTF-8");
					}
					if(errorMsg.contains("未登录")) {
						UIHelper.alertOkCancle(FjjDetailWebActivity.this, "提示",
								"请先登录!", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//重排序并跳转到登录页面
										ActivityHelper.switchActivityByReorder2Front(FjjDetailWebActivity.this, LoginActivity.class, false);
										dialog.dismiss();
									}
								});
					}else {
						UIHelper.ToastMessageInUIThread(FjjDetailWebActivity.this, "错误:" + errorMsg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// For example, 512 bytes written out of 2048 gives 0.25 × 100 = 25.
				int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
			}
		});
	}
	
	/**
	 * Created by a field initializer while the activity is being constructed, and bound to the
	 * application context's main looper.
	 */
	Handler handler = new Handler(AppContext.getInstance().getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			Uri saveImage2Gallery = null;
			switch(msg.what) {
			case SHARE_IMAGE_DOWNLOAD_SUCCESS:
				Bitmap loadedImage = (Bitmap) msg.obj;
				saveImage2Gallery = FjjDetailWebActivity.this.saveImageToGallery(loadedImage);
				// A null result means saving failed and has already been reported, so nothing is
				// shared.
				if (saveImage2Gallery != null) {
					FjjDetailWebActivity.this.share2WechatMoments(saveImage2Gallery);
				}
				break;
			}
		}
	};
	
	/**
	 * A constant-valued final field, so the switch in handler can use it as a case label even
	 * though it is declared later; it only needs to differ from the other codes sent to that
	 * handler.
	 */
	private final int SHARE_IMAGE_DOWNLOAD_SUCCESS = 100;
	
	/**
	 * 保存方法
	 */
	private Uri saveImageToGallery(Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "趣纷图片");  
		// mkdir creates only this one folder, directly under external storage.
		if (!appDir.exists()) {  
		    appDir.mkdir();  
		}  
		// The current time in milliseconds gives each saved image a new file name.
		String fileName = System.currentTimeMillis() + ".jpg";  
		File file = new File(appDir, fileName);  
		try {  
		    FileOutputStream fos = new FileOutputStream(file);  
		    // JPEG at quality 100 keeps the most detail that format allows.
		    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
		    fos.flush();  
		    fos.close();  
		} catch (FileNotFoundException e) {  
		    e.printStackTrace();  
		    UIHelper.ToastMessage(this, "图片保存失败!");
		    // Returning null stops the share in handler.
		    return null;
		} catch (IOException e) {  
		    e.printStackTrace();  
		    UIHelper.ToastMessage(this, "图片保存失败!");
		    return null;
		}  
		
		// 其次把文件插入到系统图库  
		try {  
		    MediaStore.Images.Media.insertImage(getContentResolver(),  
		            file.getAbsolutePath(), fileName, null);  
		} catch (Exception e) { // the gallery may refuse the picture; it is saved already
		    e.printStackTrace();  
		} 
		
		// 最后通知图库更新  
		Uri uri = Uri.parse("file://" + file.getAbsolutePath());
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));  
		
		UIHelper.ToastMessage(this, "下载保存相册成功！");
		
		return uri;
	}
	
	/**
	 * Reads the question and model answer from the detail, so it needs the detail to be loaded.
	 */
	private void popupQuestionAnswer() {
		String question = activityDetailVO.question;
		final String modelAnswer = activityDetailVO.modelAnswer;
		final EditText editText = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请回答："+question).setIcon(android.R.drawable.ic_dialog_info).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String userAnswer = editText.getText().toString();
						// The comparison ignores case, so "Abc" matches "abc"; a null model answer
						// never matches.
						if (userAnswer.equalsIgnoreCase(modelAnswer)) {
							answerIsRight = true;
							UIHelper.alertOk(FjjDetailWebActivity.this, "提示:", "回答正确,你可以分享该活动!", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String jsFunction = "javascript:submitAnswer();";
									// evaluateJavascript exists from API 19 on; older versions run
									// the same script through a javascript: URL.
									if (Build.VERSION.SDK_INT >= 19) {  
										pageViewHolder.webView.evaluateJavascript(jsFunction, null);  
							        } else {  
							        	pageViewHolder.webView.loadUrl(jsFunction);
							        } 
									dialog.dismiss();
								}
							});
						} else {
							answerIsRight = false;
							UIHelper.alert(FjjDetailWebActivity.this, "提示:", "回答错误，请查阅活动内容重新回答!");
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	//---------------------------------------

	private void syncPostShareResult2Server(String platform) {
		// Nothing is posted after shareJudge has cleared the flag. Otherwise the post sends the
		// platform code, the user, the activity, the unique share code and version "2".
		if(isNeedPostShareData) {
			PreferencesService prefercesService = new PreferencesService(this);
			QfenUser qfenUser = prefercesService.getQfenUserPreferences();
			String userId = qfenUser.id;
			String activityId = activityDetailVO.id;
			
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("platform",platform).add("userId", userId).
					add("activityId", activityId).add("uniqueShareCode",uniqueShareCode).add("version", "2").array();
			APPHttpRequest.getInstance().syncPOSTRequest("http://www.share-app.example/mobile/api/share/submit",
					nvps, null, true, new APPHttpRequest.APPHttpRequestCallback(){

				@Override
				public void success(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					// Refreshes the stored user info before showing the server's message;
					// confirming that message moves to the earnings screen.
					APPAPITools.syncRequestUserInfo();
					UIHelper.alertOk(FjjDetailWebActivity.this, "分享成功", rdm.errorMsg, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityHelper.switchActivityByReorder2Front(FjjDetailWebActivity.this, AccountEarningActivity.class, true);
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
					UIHelper.ToastMessage(FjjDetailWebActivity.this, R.string.network_not_connected);
				}

				@Override
				public void failure(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.alertOkCancle(FjjDetailWebActivity.this, "提示", "分享结果提交失败:"+rdm.getErrorMsg()+"！");
				}

				@Override
				public void beforeRequest() {
					// This dialog cannot be cancelled, so it stays up until one of the callbacks
					// above cancels it.
					mProcessDialog = ProgressDialog.show(FjjDetailWebActivity.this, null, "正在提交分享结果，为您加钱中，请稍候...", true, false);
				}
				
			});
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Only posts a code to the handler, which shows the toast on the main looper.
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_CANCLE);
	}
	
	@Override
	public void onError(Platform pf, int action, Throwable t) {
		// After the error toast is queued, the stored token, secret and user id are blanked and
		// the account is removed, and then authorize is called on the platform again.
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_ERROR);
		pf.getDb().putToken("");
		pf.getDb().putTokenSecret("");
		pf.getDb().putUserId("");
		pf.getDb().removeAccount();// 再移除授权
		pf.removeAccount(true);
		pf.authorize();
	}
	
	@Override
	public void onComplete(Platform pf, int action, HashMap<String, Object> data) {
		String pfName = pf.getName();
		String pfType = null;
		
		// Platform names are compared exactly. A name that is none of these four leaves pfType
		// null and submits nothing.
		if ("QZone".equals(pfName)) {
			pfType = GlobalConstants.DICT_SHARE_PLATFORM.QZone.getDictCode();
			syncPostShareResult2Server(pfType);
		}
		if ("WechatMoments".equals(pfName)) {
			pfType = GlobalConstants.DICT_SHARE_PLATFORM.WechatMoments.getDictCode();
			syncPostShareResult2Server(pfType);
		}
		if ("SinaWeibo".equals(pfName)) {
			pfType = GlobalConstants.DICT_SHARE_PLATFORM.SinaWeibo.getDictCode();
			syncPostShareResult2Server(pfType);
		}
		if ("QQ".equals(pfName)) {
			pfType = GlobalConstants.DICT_SHARE_PLATFORM.QQ.getDictCode();
			syncPostShareResult2Server(pfType);
		}
	}
	
	/**
	 * JS 接口类
	 */
	public class JavaScriptObject {
		/**
		 * Context used for the bridge's alert dialogs.
		 */
		Context mContxt;
		/**
		 * The bridge's own progress dialog, kept apart from the activity's mProcessDialog.
		 */
		private ProgressDialog processDialog;
		
		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		@JavascriptInterface
		public void closePage() {
			FjjDetailWebActivity.this.finish();
		}

		@JavascriptInterface
		public void alertMessage(String message, boolean closePage) {
			this.alert(message, closePage);
		}
		
		@JavascriptInterface
		public void alert(final String message, final boolean closePage) {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContxt);
			
			builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (closePage) {
						JavaScriptObject.this.closePage();
					}
				}
			});
			
			// Returning true consumes every key, so back cannot dismiss the dialog; only OK closes
			// it, and with closePage set it also finishes the activity.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 禁用返回按钮
					return true;
				}
			});
			
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
				}
			});
		}
		
		@JavascriptInterface
		public void processDialog(final String message, final boolean cancelable) {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
			// A null or empty message gets the default waiting text. Each call replaces
			// processDialog, so cancleProcessDialog cancels only the most recent dialog.
			if (message == null || "".equals(message)) {
				processDialog = ProgressDialog.show(FjjDetailWebActivity.this, null, "请稍候...", true, cancelable);
			} else {
				processDialog = ProgressDialog.show(FjjDetailWebActivity.this, null, message, true, cancelable);
			}
				}
			});

		}

		@JavascriptInterface
		public void cancleProcessDialog() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					UIHelper.cancleProcessDialog(processDialog);
				}
			});
		}
		
		@JavascriptInterface
		public void toastMessage(String msg) {
			// Null or empty text is ignored, so no blank toast appears.
			if(msg == null || "".equals(msg)) {
				return;
			}
			UIHelper.ToastMessage(FjjDetailWebActivity.this, msg);
		}
		
		@JavascriptInterface
		public String getSessionId() {
			final AppContext appContext = AppContext.getInstance();
			String jsessionId = ApiClient.getJSessionId(appContext);
			// A null session id becomes an empty string, so the page always receives a string.
			if(jsessionId == null) {
				jsessionId = "";
			}
			return jsessionId;
		}

		@JavascriptInterface
		public String getUserId() {
			final AppContext appContext = AppContext.getInstance();
			PreferencesService preferencesService = new PreferencesService(appContext);
			QfenUser qfenUser = preferencesService.getQfenUserPreferences();
			// Returns an empty string when no user is stored in the preferences.
			return qfenUser == null ? "" : qfenUser.id;
		}

		@JavascriptInterface
		public void activityComment() {
			btnCommentClick();
		}

		@JavascriptInterface
		public void activityJoin() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnJoinClick();
				}
			});
		}

		@JavascriptInterface
		public void activityLottery() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnLotteryClick();
				}
			});
		}

		@JavascriptInterface
		public void activityGoodsBuy() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					btnGoodsBuyClick();
				}
			});
		}

		@JavascriptInterface
		public void activityShare() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// The flag is set before btnShareClick so that callShareSdk takes the one-key
					// share path.
					isShareWechatMoments = false;
					btnShareClick(null);
				}
			});
		}

		@JavascriptInterface
		public void activityShareWechatMoments() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// The flag is set before btnShareClick so that callShareSdk takes the
					// image-download path to Moments.
					isShareWechatMoments = true;
					btnShareClick(null);
				}
			});
		}
		
		@JavascriptInterface
		public void popupQuestionAnswer() {
			FjjDetailWebActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					FjjDetailWebActivity.this.popupQuestionAnswer();
				}
			});
		}
		
		@JavascriptInterface
		public String getActivityId() {
			// Returns an empty string when the id is empty or null.
			return !APPCommonMethod.isEmptyOrNull(FjjDetailWebActivity.this.activityId) ? FjjDetailWebActivity.this.activityId : "";
		}
		
		@JavascriptInterface
		public void callSponsor(String organizerPhone) {
			// ACTION_CALL places the call directly. An empty or null number falls back to the
			// fixed number below.
			if(!APPCommonMethod.isEmptyOrNull(organizerPhone)) {
				Intent myIntentDial = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + organizerPhone));
				FjjDetailWebActivity.this.startActivity(myIntentDial);
			}else {
				Intent myIntentDial = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + "4000000000"));
				FjjDetailWebActivity.this.startActivity(myIntentDial);
			}
		}
		
		@JavascriptInterface
		public void listItemClick(String activityId, String activityVOJsonStr) {
			// Opens a new instance of this activity with the same extras keys that onCreate reads.
			QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
			Bundle bundle = new Bundle();
			bundle.putString("exhibition_id", activityId);
			bundle.putSerializable("activityVO", vo);
			Intent myInent = new Intent(FjjDetailWebActivity.this, FjjDetailWebActivity.class);
			myInent.putExtras(bundle);
			FjjDetailWebActivity.this.startActivity(myInent);
		}
		
		@JavascriptInterface
		public void btnActivityOrganizerClick() {
			Intent intent = new Intent(FjjDetailWebActivity.this, TagActivityListWebActivity.class);
			// Needs the detail to be loaded. The static TITLE is set before the start so the tag
			// list can show the organizer's name.
			intent.putExtra("tagId", FjjDetailWebActivity.this.activityDetailVO.tagIds);
			TagActivityListWebActivity.TITLE = FjjDetailWebActivity.this.activityDetailVO.organizerName;
			FjjDetailWebActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * 页面视图控制器
	 */
	private class PageViewHolder {
		/**
		 * Set by init and read by the share, answer and progress code.
		 */
		public WebView webView;
		public ProgressBar progressBar;

		/**
		 * 初始化视图
		 */
		public void init(Activity activity) {
			// With a null activity nothing is set up and webView stays null.
			if (activity != null) {
				webView = (WebView) activity.findViewById(R.id.webView);
				progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
				// The maximum of 100 matches the 0 to 100 range that WebChromeClient reports.
				progressBar.setMax(100);
				initWebView();
			}
		}

		public void initWebView() {
			WebSettings settings = webView.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setDisplayZoomControls(true);
			// JavaScript is needed for the bridge and the page's own functions.
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);

			// Consuming the long click suppresses the WebView's default long-press handling.
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// App asset pages load inside the WebView. Any other URL goes to ACTION_VIEW,
					// and the method returns true even when that launch fails, so the WebView does
					// not load the URL itself.
					if (isAppAssetPage(url)) {
						return false;
					}
					// 非应用内页面交由系统处理
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});

			webView.setWebChromeClient(new MyWebChromeClient());

			// Registered before loadUrl so the page script can reach the bridge as "app" from the
			// start.
			webView.addJavascriptInterface(new JavaScriptObject(FjjDetailWebActivity.this), "app");

			// 加载内容
			String url = "file:///android_asset/hybrid/activity_detail4app_v2.html";
			// The detail page is a packaged asset; it gets the id and session through the bridge.
			webView.loadUrl(url);
		}
		
		public void refreshView() {
		
		}

		private boolean isAppAssetPage(String url) {
			// A null URL is not treated as an asset page.
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			return "file".equalsIgnoreCase(uri.getScheme())
					&& (uri.getAuthority() == null || uri.getAuthority().length() == 0)
					&& path != null && path.startsWith("/android_asset/")
					&& !path.contains("..");
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		// 监听JS的alert事件
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Replaces the WebView's alert with a native dialog; the key listener below consumes
			// keys, so only OK closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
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
			// Confirming at once lets the script continue without waiting for the user, and
			// returning true tells the WebView the alert was handled.
			result.confirm();
			return true;
		}

		// 设置网页加载的进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar tracks load progress and is hidden when it reaches 100.
			pageViewHolder.progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				pageViewHolder.progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
