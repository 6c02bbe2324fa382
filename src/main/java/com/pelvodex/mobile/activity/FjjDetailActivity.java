/*
 * Shows one activity's details, fetched by the id passed in the launching intent, and drives
 * sharing it through ShareSDK. When the detail request succeeds, its callback does all of the
 * rendering in order: an image pager, the text fields, digit-box bonus displays, join conditions,
 * an HTML body, and a goods lookup that decides which bottom buttons appear. The share flow runs
 * in this order: bthActivityDetailShareClick checks eligibility in shareJudge, popupQuestionAnswer
 * may ask a quiz question, and callShareSdk opens the share dialog. A successful share is posted
 * to the server, while cancel and error results go through mHandler as toasts. The fields set by
 * the detail response (activityDetailVO, holder, imageViews, titles, detailImage) are shared by
 * nearly every later method.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.photo.choosephotos.photoviewer.photoviewerinterface.ImageViewerActivity;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.FileUtils;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.files.APPFileTool;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.adapter.ContentViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Activity that is also the ShareSDK result listener, so onComplete, onCancel and onError are
 * called on this instance for every share it starts.
 */
@SuppressLint("NewApi")
public class FjjDetailActivity extends BaseActivity implements
		PlatformActionListener {
	/**
	 * Loads pager images into their ImageViews; created in initViews with a placeholder bitmap
	 * that the detail callback later swaps for another one.
	 */
	private BitmapManager bmpManager;
	/**
	 * Pager pages, one per ordered image; index i here matches titles[i].
	 */
	private List<ImageView> imageViews;
	/**
	 * Per-page titles shown as the page changes; every entry holds the same activity title.
	 */
	private String[] titles;
	private TextView fjj_title;
	private ViewPager viewPager;
	/**
	 * Activity id read from the "exhibition_id" intent extra; used in request URLs, in the share
	 * link and in bundles to the comment and order screens.
	 */
	private String activityId;
	private ProgressDialog mProcessDialog;
	/**
	 * Null until the detail request succeeds; the share click checks for null before anything
	 * else.
	 */
	private QfenActivityDetailVO activityDetailVO;
	/**
	 * Set only by a successful goods request, and passed on to the order screen.
	 */
	private QfenGoods activityGoods;
	/**
	 * Created in onCreate on the main thread, so its messages are handled there even when a share
	 * callback arrives on another thread.
	 */
	private Handler mHandler;
	/**
	 * Message codes sent to mHandler by onCancel and onError; complete is declared but onComplete
	 * posts to the server directly.
	 */
	private static final int HANDLER_MSG_SHARE_COMPLETE = 20;
	private static final int HANDLER_MSG_SHARE_CANCLE = 21;
	private static final int HANDLER_MSG_SHARE_ERROR = 22;

	/**
	 * Views found in renderActivityDetail; any method that uses holder must run after it.
	 */
	private ContentViewHolder holder;
	/**
	 * Serializable passed in by the launching intent and forwarded unchanged to the join screen.
	 */
	private QfenActivityVO activityVO;
	/**
	 * Image key to local cache path, filled once per pager image as it is downloaded.
	 */
	private Map<String, String> cacheImageMap = new HashMap<String, String>();
	/**
	 * Local path of the cached detail image, set as the last step of a successful detail load;
	 * callShareSdk uses it as the share image.
	 */
	public String detailImage;

	/**
	 * Creates the handler before anything can share, then sets the layout and reads the extras.
	 * initData starts the detail request, which calls mProcessDialog.show(), so initViews must
	 * have created the dialog by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = createLocalHandler();
		setContentView(R.layout.fjj_detail_activity);
		Intent intent = getIntent();
		activityId = intent.getStringExtra("exhibition_id");
		activityVO = (QfenActivityVO) intent
				.getSerializableExtra("activityVO");
		initData();
	}

	@Override
	public void initViews() {
		try {
			// ProgressDialog.show's last argument makes the dialog non-cancelable, and the next
			// line turns that back on so the user can dismiss the loading dialog.
			mProcessDialog = ProgressDialog.show(this, null, "正在加载数据，请稍候...",
					true, false);
			mProcessDialog.setCancelable(true);
			// Default bitmap that ImageViews show while their real image loads.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.unload_pic));
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Starts loading the page; everything visible is built in the request's success callback.
	 */
	public void initData() {
		syncRequestActivityDetailVO();
	}

	// 结果处理
	@SuppressLint("HandlerLeak")
	public Handler createLocalHandler() {
		// Turns share outcomes into toasts on the main thread. Each message first cancels
		// mProcessDialog, which closes the "sharing" dialog opened by callShareSdk.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message code, including ones the switch does not match.
				UIHelper.cancleProcessDialog(mProcessDialog);
				Object obj = msg.obj;
				switch (msg.what) {
				case HANDLER_MSG_SHARE_COMPLETE:
					UIHelper.ToastMessage(FjjDetailActivity.this, "分享成功,正在为您加钱！");
					break;
				case HANDLER_MSG_SHARE_CANCLE:
					UIHelper.ToastMessage(FjjDetailActivity.this, "很可惜,您取消了分享！");
					break;
				case HANDLER_MSG_SHARE_ERROR:
					UIHelper.ToastMessage(FjjDetailActivity.this, "发生错误,请重新分享！");
					break;
				}
			}
		};
		return handler;
	}

	// 请求活动详情
	private void syncRequestActivityDetailVO() {
		// Reuses the dialog created in initViews; every callback below cancels it, so each outcome
		// closes it.
		mProcessDialog.show();
		String url = "http://www.service.example/mobile/api/public/activity/getById?id=" + activityId;
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Everything below depends on the parsed detail; rendering only happens
						// here, so a failed request leaves the layout unfilled.
						activityDetailVO = rdm
								.data2Model(QfenActivityDetailVO.class);
						fjj_title = (TextView) findViewById(R.id.fjj_vp_tv_title);
						String title = activityDetailVO.title;
						fjj_title.setText(title);
						// titles is sized from imageMap but filled from orderedImageList, so the
						// ordered list must not have more entries than the map.
						titles = new String[activityDetailVO.imageMap.size()];
						imageViews = new ArrayList<ImageView>();
						// Starts at -1 and is incremented before use, so the first image goes to
						// index 0.
						int i = -1;
						for (Map<String, String> mapImage : activityDetailVO.orderedImageList) {
							String key = (String) mapImage.get("key");
							i++;
							titles[i] = activityDetailVO.title;
							final ImageView imageView = new ImageView(
									FjjDetailActivity.this);
							
							// Each entry's "key" is looked up in imageMap to get a server-relative
							// path that is appended to the file server base.
							String imgURL = "http://www.service.example/fileserver"
									+ activityDetailVO.imageMap.get(key);
							
							// Each image is also downloaded to the cache, and the result is
							// recorded by key.
							String cacheFilePath = APPFileTool.getInstance().syncDownloadFile2Cache(imgURL, FileUtils.getFileName(imgURL));
							cacheImageMap.put(key, cacheFilePath);

							// Pager images use a different placeholder from the default set in
							// initViews.
							bmpManager.setDefaultBmp(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.unload_pic_2));
							bmpManager.loadBitmap(imgURL, imageView);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageViews.add(imageView);
							// Tapping a page opens the full-screen viewer with a path built from
							// the app files directory and the image URL's file name.
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										ImageView iv = (ImageView) v;
										String filename = FileUtils
												.getFileName(imgURL);
										String filepath = iv.getContext()
												.getFilesDir()
												+ File.separator
												+ filename;
										Intent intent = new Intent(
												FjjDetailActivity.this,
												ImageViewerActivity.class);
										intent.putExtra("path", filepath);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						
						// These run after the loop because initViewPager needs imageViews and
						// titles filled, and the later render steps use holder, which
						// renderActivityDetail creates.
						renderActivityDetail();
						renderActivityJoinCondition();
						initViewPager();
						
						// Cached last, so detailImage stays null until this runs.
						String imgURL = "http://www.service.example/fileserver"
								+ activityDetailVO.detailImage;
						String cacheFilePath = APPFileTool.getInstance().syncDownloadFile2Cache(imgURL,FileUtils.getFileName(imgURL));
						detailImage = cacheFilePath;

					}

					// Each non-success outcome only closes the dialog and reports; no fields are
					// set.
					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjDetailActivity.this, "没有该活动数据了!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjDetailActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjDetailActivity.this,
								rdm.getErrorMsg());
					}

					@Override
					public void beforeRequest() {

					}
				});
	}

	/**
	 * Fills the static fields, builds holder, renders both bonus displays, sets the bottom
	 * buttons, loads the HTML body, and toggles the bonus-only and free-share parts.
	 */
	@SuppressWarnings("deprecation")
	private void renderActivityDetail() {
		holder = new ContentViewHolder();
		holder.cvFenxiang = (TextView) findViewById(R.id.textView9);
		// Dates are formatted with the shared year-month-day helper.
		holder.cvFenxiang.setText(activityDetailVO.shareUserCount + "人分享");
		holder.cvStartTimeTv = (TextView) findViewById(R.id.fjj_start_time_tv);
		holder.cvEndTimeTv = (TextView) findViewById(R.id.fjj_end_time_tv);
		holder.cvStartTimeTv.setText(APPCommonMethod
				.date2DefaultYMDString(activityDetailVO.startTime));
		holder.cvEndTimeTv.setText(APPCommonMethod
				.date2DefaultYMDString(activityDetailVO.endTime));
		holder.textViewActivityDetailOrganizerName = (TextView) findViewById(R.id.textViewActivityDetailOrganizerName);
		holder.textViewActivityDetailOrganizerName
				.setText(activityDetailVO.organizerName);
		holder.cvAddrTv = (TextView) findViewById(R.id.fjj_addr_tv);
		holder.cvAddrTv.setText(activityDetailVO.address);

		holder.cvDetailWebView = (WebView) findViewById(R.id.fjj_webview);

		holder.textViewActivityDetailLeavingMoney1 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney1);
		holder.textViewActivityDetailLeavingMoney2 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney2);
		holder.textViewActivityDetailLeavingMoney3 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney3);
		holder.textViewActivityDetailLeavingMoney4 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney4);
		holder.textViewActivityDetailLeavingMoney5 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney5);
		holder.textViewActivityDetailLeavingMoney6 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney6);
		holder.textViewActivityDetailLeavingMoney7 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney7);
		holder.textViewActivityDetailLeavingMoney8 = (TextView) findViewById(R.id.textViewActivityDetailLeavingMoney8);
		// The eight level-bonus boxes must be assigned just above, because updateLevelBonus writes
		// into them.
		updateLevelBonus();

		holder.textViewActivityDetailSingleMoney1 = (TextView) findViewById(R.id.textViewActivityDetailSingleMoney1);
		holder.textViewActivityDetailSingleMoney2 = (TextView) findViewById(R.id.textViewActivityDetailSingleMoney2);
		holder.textViewActivityDetailSingleMoney3 = (TextView) findViewById(R.id.textViewActivityDetailSingleMoney3);
		holder.textViewActivityDetailSingleMoney4 = (TextView) findViewById(R.id.textViewActivityDetailSingleMoney4);
		holder.textViewActivityDetailSingleMoney5 = (TextView) findViewById(R.id.textViewActivityDetailSingleMoney5);
		// The five single-share boxes are filled the same way, right-aligned.
		updateSingleShareBons();

		holder.textViewActivityGoodsPrice = (TextView) findViewById(R.id.textViewActivityGoodsPrice);
		holder.btnGoodsBuy = (Button) findViewById(R.id.btnGoodsBuy);
		holder.btnActivityJoin = (Button) findViewById(R.id.btnActivityJoin);
		holder.linearLayoutBottomBtnContainer = (LinearLayout) findViewById(R.id.linearLayoutBottomBtnContainer);
		// Starts with the no-goods layout; showActivityGoodsFunction may switch it to show the buy
		// button once the goods arrive.
		showBottomButton(false);
		showActivityGoodsFunction();

		try {
			holder.cvDetailWebView.getSettings().setDefaultTextEncodingName(
					"UTF-8");
			holder.cvDetailWebView.getSettings().setDisplayZoomControls(true);
			holder.cvDetailWebView.getSettings().setJavaScriptEnabled(true);
			holder.cvDetailWebView.getSettings().setSupportZoom(true);
			holder.cvDetailWebView.getSettings().setBuiltInZoomControls(true);
			holder.cvDetailWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// Server HTML is wrapped in a minimal document before loading.
			String html = "<html><body>"
					+ APPCommonMethod.null2String(activityDetailVO.content)
					+ "</body></html>";
			// With the file server as base URL, relative image and link paths in the content
			// resolve against it.
			holder.cvDetailWebView.loadDataWithBaseURL("http://www.service.example/fileserver",
					html, "text/html", "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 首页活动详情
		LinearLayout fjjLlJj = (LinearLayout) findViewById(R.id.fjj_ll_jj);
		// Bonus activities show the bonus and join sections and hide the free-share button; every
		// other type shows the reverse.
		LinearLayout ffjDetailLlJoin = (LinearLayout) findViewById(R.id.fjj_detail_ll_join);
		Button fjjBtnShareFree = (Button) findViewById(R.id.fjj_btn_share_free);
		// 显示计奖的/隐藏免费的分享
		if (GlobalConstants.DICT_ACTICITY_TYPE.isBONUS(activityDetailVO.isBonus)) {
			fjjLlJj.setVisibility(View.VISIBLE);
			ffjDetailLlJoin.setVisibility(View.VISIBLE);
			fjjBtnShareFree.setVisibility(View.GONE);
		} else {
			fjjLlJj.setVisibility(View.GONE);
			ffjDetailLlJoin.setVisibility(View.GONE);
			fjjBtnShareFree.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes four condition rows, each showing the limit only when its flag is YES and otherwise
	 * "not limited"; the area row has no label prefix.
	 */
	private void renderActivityJoinCondition() {
		TextView joinAgeTv = (TextView) findViewById(R.id.fjj_cyage);
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {
			int minAge = activityDetailVO.joinMinAge;
			int maxAge = activityDetailVO.joinMaxAge;
			joinAgeTv.setText("年龄：" + minAge + "-" + maxAge);
		} else {
			joinAgeTv.setText("年龄：不限");
		}
		
		TextView joinSexTv = (TextView) findViewById(R.id.fjj_cysex);
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)) {
			joinSexTv.setText("性别："
					+ GlobalConstants.DICT_SEX.getDictName(activityDetailVO.joinSex));
		} else {
			joinSexTv.setText("性别：不限");
		}
		
		TextView joinJobsTv = (TextView) findViewById(R.id.fjj_cyzw);
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)) {
			joinJobsTv.setText("职位：" + activityDetailVO.joinJobNames);
		} else {
			joinJobsTv.setText("职位：不限");
		}
		
		TextView joinBussinessDistrictTv = (TextView) findViewById(R.id.fjj_cyarea);
		// Shows the district names as sent, with no label.
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)) {
			joinBussinessDistrictTv.setText(activityDetailVO.businessDistrictNames);
		} else {
			joinBussinessDistrictTv.setText("不限");
		}
	}

	/**
	 * Binds the prebuilt imageViews to the pager and keeps the title in step with the current
	 * page.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.fjj_vp);
		// ViewPager raises values below 1 to 1, so this keeps one page on each side.
		viewPager.setOffscreenPageLimit(0);

		// Pages are the stored ImageViews themselves, so instantiateItem returns the view as its
		// key and isViewFromObject compares by identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imageViews.size();
			}

			// The same ImageView is added again whenever its page comes back, which works because
			// destroyItem removed it from the container first.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// titles is indexed by the same position as imageViews.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fjj_title.setText(titles[position]);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// Shows the first image once the adapter is set.
		viewPager.setCurrentItem(0, true);
	}

	/**
	 * Share button: refuses when no detail has loaded or the activity is over, then runs
	 * shareJudge. When that passes, a bonus activity first shows a repeat-share notice.
	 */
	public void bthActivityDetailShareClick(View v) {
		if (activityDetailVO == null) {
			UIHelper.alert(this, "提示", "无数据，不能分享！");
				return;
		} else if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) {
			UIHelper.alert(this, "提示", "活动已结束，不能分享！");
			return;
		} else if (shareJudge()) {
			// The notice's button only dismisses it, and popupQuestionAnswer runs right after for
			// both activity types without waiting for it.
			if (GlobalConstants.DICT_ACTICITY_TYPE.isBONUS(activityDetailVO.isBonus)) {
				UIHelper.alertOk(this, "提示",
						"同一用户在不同社交平台5天内成功分享均可得到奖金，重复分享视为无效！",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			else{

			}
				popupQuestionAnswer();
		}
	}

	/**
	 * Opens the ShareSDK dialog for this activity, with this activity as the callback.
	 */
	public void callShareSdk() {
		if (!APPCommonMethod.isEmptyOrNull(activityDetailVO)) {

			// Replaces mProcessDialog; handleMessage or the server-post callbacks close it once a
			// result comes back.
			mProcessDialog = ProgressDialog.show(FjjDetailActivity.this, null,
					"正在分享，请稍候...", true, false);
			mProcessDialog.setCancelable(true);
			// The SDK is initialised here, just before each share.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();

			String detailUrl = "http://www.service.example/app/web/sharepage/index?id=" + activityId;
			oks.setTitle("示例应用\r\n" + activityDetailVO.title);
			oks.setTitleUrl(detailUrl);
			String content = activityDetailVO.title + "\r\n" + detailUrl + "\r\n";
			oks.setText(content);
			
			// 使用本地图片
			String imgPath = detailImage;
			// Both a local image path and an image URL are set; detailImage is the file cached at
			// the end of the detail load.
			oks.setImagePath(imgPath);
			// 使用网络图片
			oks.setImageUrl(APPCommonMethod.getActivityImageURLByKey(
					activityDetailVO, "detail-image"));
			
			// Text, comment and all links point to the same share page built from activityId.
			oks.setComment(content);
			oks.setUrl(detailUrl);
			oks.setSite("示例应用");
			oks.setSiteUrl(detailUrl);
			oks.setSilent(false);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.setDialogMode();
			// 监听回调
			oks.setCallback(this);
			oks.show(this);
		}
	}

	// 判断当前用户是否可以分享该活动
	private boolean shareJudge() {
		// Loads the stored user, whose fields feed the checks below.
		PreferencesService prefercesService = new PreferencesService(this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		boolean allowed = false;
		// With no braces, this if covers the whole if/else that follows, so allowed stays false
		// unless userLoginPrompt returns true.
		if (userLoginPrompt())

			if (GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityDetailVO.isBonus)) {
				allowed = true;
			}

			else {
				// Free activities are allowed for any logged-in user; bonus ones need a complete
				// profile and must pass every enabled limit.
				int userAge = APPCommonMethod.computeAge(qfenUser.birthday);
				String userSex = APPCommonMethod.null2String(qfenUser.sex);
				String userJob = APPCommonMethod.null2String(qfenUser.job);
				String userBusinessDistrict = APPCommonMethod
						.null2String(qfenUser.businessDistrictId);

				// 基本判断
				String userInfoError = "";
				// An age of 0 or less counts as a missing birthday. All missing items are gathered
				// so one alert can list them together.
				if (userAge <= 0) {
					userInfoError += "生日信息不完整;";
				}
				if ("".equals(userSex)) {
					userInfoError += "性别不完整;";
				}
				if ("".equals(userJob)) {
					userInfoError += "职位信息不完整;";
				}
				if ("".equals(userBusinessDistrict)) {
					userInfoError += "商圈信息不完整;";
				}

				// On a missing item, the alert's OK button opens account settings, and the method
				// returns false before any limit is checked.
				if (!userInfoError.equals("")) {
					UIHelper.alertOkCancle(this, "提示", "用户个人信息不完善["
							+ userInfoError + "]，请完善信息！",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityHelper
											.switchActivityByReorder2Front(
													FjjDetailActivity.this,
													AccountSettingActivity.class,
													false);
									dialog.dismiss();
								}
							});
					return false;
				}
				String infor = "";
				// Bounds are inclusive: with min 18 and max 30, age 30 passes and 31 fails.
				if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isAgeLimit)) {
					int minAge = activityDetailVO.joinMinAge;
					int maxAge = activityDetailVO.joinMaxAge;

					// The check is skipped when the age limit flag is not YES.
					if (!(minAge <= userAge && userAge <= maxAge)) {
						infor += "参与年龄与活动要求年龄不匹配;";
					}

				}

				if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isSexLimit)
						&& !userSex.equals(activityDetailVO.joinSex)) {
					infor += "参与性别与活动要求性别不匹配;";
				}
				
				// The job and district checks use contains on the activity's lists; the sex check
				// compares codes exactly.
				if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isJobLimit)
						&& !activityDetailVO.joinJobs.contains(userJob)) {
					infor += "参与职位与活动要求职位不匹配;";
				}

				if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isBusinessDistrictLimit)
						&& !activityDetailVO.businessDistrict.contains(userBusinessDistrict)) {
					infor += "参与商圈与活动要求商圈不匹配;";
				}
				// Every mismatch is listed in one alert, and allowed stays false.
				if (!infor.equals(""))
				{
					UIHelper.alert(this, "提示", infor + "您可以查看其它活动进行分享");
				} else {
					allowed = true;
				}
			}
		// True only for a free activity, or for a bonus activity with a complete profile and no
		// mismatches.
		return allowed;
	}

	/**
	 * Reports a completed share for the stored user. On success it refreshes the user info, then
	 * offers the earnings screen.
	 */
	private void syncPostShareResult2Server(String platform) {
		PreferencesService prefercesService = new PreferencesService(this);
		QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		String userId = qfenUser.id;
		// This local id comes from the loaded detail and hides the field read from the intent.
		String activityId = activityDetailVO.id;

		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("platform", platform).add("userId", userId)
				.add("activityId", activityId).array();

		// platform is the dictionary code chosen in onComplete.
		APPHttpRequest.getInstance().syncPOSTRequest("http://www.service.example/mobile/api/share/submit", nvps,
				null, true, new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Refreshes the user info after a successful submit.
						APPAPITools.syncRequestUserInfo();
						UIHelper.alertOk(FjjDetailActivity.this, "提示",
								"分享成功，看看收入吧！",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										ActivityHelper
												.switchActivityByReorder2Front(
														FjjDetailActivity.this,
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
						UIHelper.ToastMessage(FjjDetailActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(FjjDetailActivity.this, "提示",
								"分享结果提交失败:" + rdm.getErrorMsg() + "！");
					}

					// Swaps the "sharing" dialog for a "submitting" one; every other outcome
					// cancels it.
					@Override
					public void beforeRequest() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						mProcessDialog = ProgressDialog.show(
								FjjDetailActivity.this, null,
								"正在提交分享结果，为您加钱中，请稍候...", true, false);
					}
				});

	}

	/**
	 * Opens the comment screen for this activity id.
	 */
	public void turnToCommentActivity(View v){
		Bundle bundle = new Bundle();
		bundle.putString("fjj_activity_id", activityId);
		ActivityHelper.switchActivity(this, FjjCommentActivity.class, bundle, false);
	}

	/**
	 * Closes this screen.
	 */
	public void btnBack(View v) {
		finish();
	}

	/**
	 * Spreads the formatted single-share bonus right-aligned over five boxes, one character each.
	 * For "3.00": box5 shows 0, box4 0, box3 ".", box2 3, and box1 is empty.
	 */
	private void updateSingleShareBons(){

		String bonusText = APPCommonMethod.formatDoublePoint2(activityDetailVO.singleShareBonus);
		int length = bonusText.length();

	    // Each box takes the character at its distance from the end, or is blank when the string
	    // is too short.
	    if (length >= 1) {
	        char c = bonusText.charAt(length-1);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailSingleMoney5.setText(num);
	    }else{
	        holder.textViewActivityDetailSingleMoney5.setText("");
	    }
	    
	    if (length >= 2) {
	        char c = bonusText.charAt(length-2);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailSingleMoney4.setText(num);
	    }else{
	        holder.textViewActivityDetailSingleMoney4.setText("");
	    }
	    
	    // The third box from the right falls back to "." rather than blank, keeping the decimal
	    // point's slot.
	    if (length >= 3) {
	        char c = bonusText.charAt(length-3);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailSingleMoney3.setText(num);
	    }else{
	        holder.textViewActivityDetailSingleMoney3.setText(".");
	    }
	    
	    if (length >= 4) {
	        char c = bonusText.charAt(length-4);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailSingleMoney2.setText(num);
	    }else{
	        holder.textViewActivityDetailSingleMoney2.setText("");
	    }
	    
	    if (length >= 5) {
	        char c = bonusText.charAt(length-5);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailSingleMoney1.setText(num);
	    }else{
	        holder.textViewActivityDetailSingleMoney1.setText("");
	    }
	}

	/**
	 * Same right-aligned layout over eight boxes. For "12.50": box8 shows 0, box7 5, box6 ".",
	 * box5 2, box4 1, and boxes 3 to 1 are blank.
	 */
	private void updateLevelBonus(){

		String bonusText = APPCommonMethod.formatDoublePoint2(activityDetailVO.levelBonus);
		int length = bonusText.length();

	    // Characters beyond the eighth from the right are not shown: for "123456.78" the leading 1
	    // is dropped.
	    if (length >= 1) {
	        char c = bonusText.charAt(length-1);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney8.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney8.setText("");
	    }
	    
	    if (length >= 2) {
	        char c = bonusText.charAt(length-2);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney7.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney7.setText("");
	    }
	    
	    // As in the single-share version, the third box from the right defaults to ".".
	    if (length >= 3) {
	        char c = bonusText.charAt(length-3);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney6.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney6.setText(".");
	    }
	    
	    if (length >= 4) {
	        char c = bonusText.charAt(length-4);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney5.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney5.setText("");
	    }
	    
	    if (length >= 5) {
	        char c = bonusText.charAt(length-5);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney4.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney4.setText("");
	    }
	    
	    if (length >= 6) {
	        char c = bonusText.charAt(length-6);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney3.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney3.setText("");
	    }

	    if (length >= 7) {
	        char c = bonusText.charAt(length-7);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney2.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney2.setText("");
	    }
	    
	    // Box 1 holds the eighth character from the right.
	    if (length >= 8) {
	        char c = bonusText.charAt(length-8);
	        String num = Character.toString(c);
	        holder.textViewActivityDetailLeavingMoney1.setText(num);
	    }else{
	        holder.textViewActivityDetailLeavingMoney1.setText("");
	    }

	}

	/**
	 * ShareSDK success callback. Only the four platform names checked here post a result, each
	 * with its own dictionary code; any other name posts nothing.
	 */
	@Override
	public void onComplete(Platform pf, int action, HashMap<String, Object> res) {
		String pfName = pf.getName();
		String pfType = null;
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

		if ("TencentWeibo".equals(pfName)) {
			pfType = GlobalConstants.DICT_SHARE_PLATFORM.TencentWeibo.getDictCode();
			syncPostShareResult2Server(pfType);
		}

	}

	/**
	 * Posts through the handler so the toast and dialog close happen on the main thread.
	 */
	@Override
	public void onCancel(Platform pf, int action) {
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_CANCLE);
	}

	/**
	 * After reporting, clears the platform's stored token, secret, user id and account, then
	 * starts authorisation again so the next share begins fresh.
	 */
	@Override
	public void onError(Platform pf, int action, Throwable t) {
		mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_ERROR);
		// Blank values overwrite the saved credentials before the account is removed.
		pf.getDb().putToken("");
		pf.getDb().putTokenSecret("");
		pf.getDb().putUserId("");
		pf.getDb().removeAccount();
		pf.removeAccount(true);
		pf.authorize();
	}

	/**
	 * Hides the buy button, then for an activity that is not over and has goods, fetches the goods
	 * to decide whether it returns.
	 */
	private void showActivityGoodsFunction() {
		// Stays hidden when the activity is over or has no goods, or when the fetch fails or
		// returns no data.
		holder.btnGoodsBuy.setVisibility(View.GONE);
		if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.isOver)) {
			holder.btnGoodsBuy.setVisibility(View.GONE);
		} else if (GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.hasGoods)) {
			String url = "http://www.service.example/mobile/api/public/order/getGoodsByActivityId?activityId="
					+ activityId;

			APPHttpRequest.getInstance().syncGETRequest(url, false, null,
					false, new APPHttpRequest.APPHttpRequestCallback() {
						@Override
						public void success(ResultDataModel rdm) {
							// activityGoods is stored before the button is shown, so
							// btnGoodsBuyClick only sees it once it is set.
							activityGoods = rdm.data2Model(QfenGoods.class);
							holder.btnGoodsBuy.setVisibility(View.VISIBLE);

							double unitPrice = APPCommonMethod
									.null2ZeroDouble(activityGoods.unitPrice);
							String unitPriceStr = "费用￥" + unitPrice + "元";
							holder.textViewActivityGoodsPrice
									.setText(unitPriceStr);

							// Re-runs the bottom layout, now with the buy button.
							showBottomButton(true);
						}

						@Override
						public void noData(ResultDataModel rdm) {
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailActivity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(FjjDetailActivity.this,
									rdm.getErrorMsg());
						}

						@Override
						public void beforeRequest() {
						}
					});
		}
	}

	/**
	 * Buy button: a user who is not logged in is offered the login screen; otherwise the id,
	 * detail and goods go to the order screen.
	 */
	public void btnGoodsBuyClick(View v) {
		PreferencesService prefercesService = new PreferencesService(this);
		if (!prefercesService.userIsLogin()) {

			UIHelper.alertOkCancle(this, "提示", "请先登录!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ActivityHelper.switchActivityByReorder2Front(
									FjjDetailActivity.this, LoginActivity.class,
									false);
							dialog.dismiss();
						}
					});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("fjj_activity_id", activityId);
			// The full detail and goods objects travel as Serializable extras.
			bundle.putSerializable("activityDetailVO", activityDetailVO);
			bundle.putSerializable("activityGoods", activityGoods);
			ActivityHelper.switchActivity(this, PlaceOrderActivity.class,
					bundle, false);
		}
	}
	
	/**
	 * Before a share, asks the activity's question when both question and answer are set, and
	 * shares only on a correct answer; with either missing it shares directly.
	 */
	private void popupQuestionAnswer(){
		final String question = activityDetailVO.question;
		final String modelAnswer = activityDetailVO.modelAnswer;
   		// An empty or null question or answer skips the quiz.
   		if (!APPCommonMethod.isEmptyOrNull(question) &&
   			!APPCommonMethod.isEmptyOrNull(modelAnswer)){

			final EditText editText = new EditText(this);
		        new AlertDialog.Builder(this).setTitle("请回答："+question).setIcon(android.R.drawable.ic_dialog_info).setView(editText)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	
		                	dialog.dismiss();
		                	
		                	String userAnswer = editText.getText().toString();
		                	// Comparison ignores case but not spaces, so "Yes " does not match
		                	// "yes". A correct answer shares when the alert's OK is pressed, and
		                	// Cancel does nothing.
		                	if (userAnswer.equalsIgnoreCase(modelAnswer)){
		                        UIHelper.alertOk(FjjDetailActivity.this, "提示:", "回答正确,你可以分享该活动!", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										callShareSdk();
										dialog.dismiss();
									}
		                        });
		                	}
		                	else{
		                        UIHelper.alert(FjjDetailActivity.this, "提示:", "回答错误，不能分享!");
		                	}
		                }
		        }).setNegativeButton("取消", null).show();
   		}
   		else{
   			// Without a quiz, sharing starts at once.
   			callShareSdk();
   		}
	}

	/**
	 * Decides the bottom bar from isOver, allowJoin and whether goods exist. For a running
	 * activity: goods and join show both buttons, join alone shows only join, goods alone
	 * (allowJoin NO) shows only buy, and anything else hides the bar.
	 */
	private void showBottomButton(boolean showGoodsBuy){
		// The bar is hidden unless isOver is exactly NO.
		if (GlobalConstants.DICT_YES_NO.isNO(activityDetailVO.isOver)) {
			if (showGoodsBuy && GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.allowJoin)){
				holder.linearLayoutBottomBtnContainer.setVisibility(View.VISIBLE);
				holder.btnGoodsBuy.setVisibility(View.VISIBLE);
				holder.btnActivityJoin.setVisibility(View.VISIBLE);
			}
			else if (!showGoodsBuy && GlobalConstants.DICT_YES_NO.isYES(activityDetailVO.allowJoin)){
				holder.linearLayoutBottomBtnContainer.setVisibility(View.VISIBLE);
				holder.btnGoodsBuy.setVisibility(View.GONE);
				holder.btnActivityJoin.setVisibility(View.VISIBLE);
			}
			else if (showGoodsBuy && GlobalConstants.DICT_YES_NO.isNO(activityDetailVO.allowJoin)){
				holder.linearLayoutBottomBtnContainer.setVisibility(View.VISIBLE);
				holder.btnGoodsBuy.setVisibility(View.VISIBLE);
				holder.btnActivityJoin.setVisibility(View.GONE);
			}
			else{
				// Also covers an allowJoin value that is neither YES nor NO.
				holder.linearLayoutBottomBtnContainer.setVisibility(View.GONE);
			}
		}
		else{
			holder.linearLayoutBottomBtnContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Join button: same login check as buying, then opens the join screen.
	 */
	public void btnActivityJoinClick(View v){
		PreferencesService prefercesService = new PreferencesService(this);
		if (!prefercesService.userIsLogin()) {

			UIHelper.alertOkCancle(this, "提示", "请先登录!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ActivityHelper.switchActivityByReorder2Front(
									FjjDetailActivity.this, LoginActivity.class,
									false);
							dialog.dismiss();
						}
					});
		} else {
			Bundle bundle = new Bundle();
			// Forwards the list-item object from the intent, not the loaded detail.
			bundle.putSerializable("activityVO", activityVO);
			ActivityHelper.switchActivity(this, ActivityJoinActivity.class,
					bundle, false);
		}
	}
}
