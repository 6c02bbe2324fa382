/*
 * Shows the profile of a user who shared an activity, together with that share's bonus and profit
 * figures. The data comes from a QfenActivityShare passed as a serializable extra keyed by its
 * class name. onCreate reads the extra, and initData pushes it into PageViewHolder. PageViewHolder
 * looks up the layout's views and formats each field, substituting placeholder text for a missing
 * nickname, contact handles or categories. One click handler opens the user's profile in an
 * installed microblog client; another opens the profit list for this share.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShare;

import java.util.HashMap;
import java.util.Map;

public class MyPublicityActivityUserDetailActivity extends BaseActivity{
	/**
	 * Built in initViews; it must exist before initData calls setDataModel on it.
	 */
	private PageViewHolder pageViewHolder;
	/**
	 * The share being displayed. It is null when the caller sent no extra under the class-name
	 * key.
	 */
	private QfenActivityShare activityShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.activityShare = (QfenActivityShare)intent.getSerializableExtra(QfenActivityShare.class.getName());
		
		setContentView(R.layout.activity_manager_my_publicity_detail_user_detail);
		initData();
	}
	
	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {
		
	}

	private void initData(){
		// With no share, an alert is shown and the views keep their layout defaults.
		if(activityShare == null){
			UIHelper.alert(this, "提示", "数据获取失败!");
		}else{
			pageViewHolder.setDataModel(activityShare);
		}
	}
	
	public void weiboClick(View v){
        // Either package name counts as installed, but the explicit component below always targets
        // the first package.
        if (AppContext.getInstance().isInstalled("com.sina.weibo") || AppContext.getInstance().isInstalled("com.sina.weibog3")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.sina.weibo" , "com.sina.weibo.page.ProfileInfoActivity");
            // NEW_TASK launches the profile screen in the other app's task rather than this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // uid is attached only when the share, its user and a non-empty weiboUid are all
            // present; otherwise the profile screen opens without it.
            if(activityShare!=null && activityShare.user!=null && activityShare.user.weiboUid!=null && !"".equals(activityShare.user.weiboUid)){
            	intent.putExtra("uid", activityShare.user.weiboUid);
            }

            startActivity(intent);
        } else {
            UIHelper.alert(this, "提示", "请先安装新浪微博客户端！");
        }  
	}
	
	public void totalShareProfitClick(View v){
		Bundle bundle = new Bundle();
		// The key "activityShare" must match the one MyShareActivityProfitListActivity reads in
		// onCreate.
		bundle.putSerializable("activityShare", activityShare);
		ActivityHelper.switchActivity(this,MyShareActivityProfitListActivity.class, bundle, false);
	}
	
	public void btnBackClick(View v){
		this.finish();
	}
	
	/**
	 * Holds the detail layout's views. init must run before setDataModel, which writes to every
	 * view without checking whether it was found.
	 */
	private final class PageViewHolder {
		public TextView textViewUserRegName;
		public TextView textViewRealName;
		public TextView textViewSex;
		public TextView textViewBirthday;
		public TextView textViewJob;
		public TextView textViewBusiness;
		public TextView textViewPhone;
		
		public TextView textViewShareType;
		public TextView textViewShareBonus;
		public TextView textViewCountSharePorfit;
		public TextView textViewTotalSharePorfit;
		
		public TextView textViewWeixin;
		public TextView textViewWeibo;
		public TextView textViewQQ;
		public TextView textViewCategories;
		public ImageView imageViewUser;
		
		public void init(Activity activity ){
			this.textViewUserRegName = (TextView)activity.findViewById(R.id.textViewUserRegName);
			this.textViewRealName = (TextView)activity.findViewById(R.id.textViewRealName);
			this.textViewSex = (TextView)activity.findViewById(R.id.textViewSex);
			this.textViewBirthday = (TextView)activity.findViewById(R.id.textViewBirthday);
			this.textViewJob = (TextView)activity.findViewById(R.id.textViewJob);
			this.textViewBusiness = (TextView)activity.findViewById(R.id.textViewBusiness);
			this.textViewPhone = (TextView)activity.findViewById(R.id.textViewPhone);
			
			this.textViewShareType = (TextView)activity.findViewById(R.id.textViewShareType);
			this.textViewShareBonus = (TextView)activity.findViewById(R.id.textViewShareBonus);
			this.textViewCountSharePorfit = (TextView)activity.findViewById(R.id.textViewCountSharePorfit);
			this.textViewTotalSharePorfit = (TextView)activity.findViewById(R.id.textViewTotalSharePorfit);
			
			this.imageViewUser = (ImageView)activity.findViewById(R.id.imageViewUser);
			this.textViewWeixin = (TextView)activity.findViewById(R.id.textViewWeixin);
			this.textViewWeibo = (TextView)activity.findViewById(R.id.textViewWeibo);
			this.textViewQQ = (TextView)activity.findViewById(R.id.textViewQQ);
			this.textViewCategories = (TextView)activity.findViewById(R.id.textViewCategories);		
		}
		
		public void setDataModel(QfenActivityShare activityShare){
			// Without a share or its user, nothing is written and the views keep their previous
			// text.
			if(activityShare==null || activityShare.user==null) return;
		
			if(activityShare.user.nickName == null){
				this.textViewUserRegName.setText(">无名<");
			}else{
				this.textViewUserRegName.setText(activityShare.user.nickName);
			}	
			this.textViewRealName.setText(APPCommonMethod.null2String(activityShare.user.realName));
			this.textViewSex.setText(GlobalConstants.DICT_SEX.getDictName(activityShare.user.sex));
			
			this.textViewBirthday.setText(APPCommonMethod.date2DefaultYMDString(activityShare.user.birthday));
			
			this.textViewJob.setText(APPDICTTools.getJobName(activityShare.user.job));
			
			// Joins the region parts with dots, from province down to business district. Each part
			// passes through null2String, so the three dots appear even when parts are missing.
			this.textViewBusiness.setText(APPCommonMethod.null2String(activityShare.user.provinceName)+"."+APPCommonMethod.null2String(activityShare.user.cityName)+"."+APPCommonMethod.null2String(activityShare.user.areaName)+"."+APPCommonMethod.null2String(activityShare.user.businessDistrictName));
			
			this.textViewPhone.setText(APPCommonMethod.null2String(activityShare.user.phone));
			
			this.textViewShareType.setText(activityShare.platformName);
			// Money amounts are formatted by formatDoublePoint2 and suffixed with the yuan sign.
			this.textViewShareBonus.setText(APPCommonMethod.formatDoublePoint2(activityShare.shareMoney)+"元");
			this.textViewCountSharePorfit.setText(APPCommonMethod.null2ZeroInteger(activityShare.countSharePorfit)+"次");
			// The total is displayed as two separate amounts joined by "元+": the share money
			// first, then the accumulated profit. They are not summed into one figure.
			this.textViewTotalSharePorfit.setText(APPCommonMethod.formatDoublePoint2(activityShare.shareMoney)+"元+"+APPCommonMethod.formatDoublePoint2(activityShare.totalSharePorfit)+"元");
			
			BitmapManager bmpManager;
			// A new BitmapManager is created on each call, constructed with the unload_pic
			// drawable decoded from resources.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.unload_pic));
			// The user's headImg path is appended directly to the file-server base URL.
			bmpManager.loadBitmap("http://www.shareapp.example/fileserver"+activityShare.user.headImg, imageViewUser);
			
			// Each contact handle shows a "not public" notice when it is empty or null.
			if(APPCommonMethod.isEmptyOrNull(activityShare.user.weixin)){
				this.textViewWeixin.setText("用户未公开");
			}else{
				this.textViewWeixin.setText(APPCommonMethod.null2String(activityShare.user.weixin));
			}
			if(APPCommonMethod.isEmptyOrNull(activityShare.user.weibo)){
				this.textViewWeibo.setText("用户未公开");
			}else{
				this.textViewWeibo.setText(APPCommonMethod.null2String(activityShare.user.weibo));
			}
			if(APPCommonMethod.isEmptyOrNull(activityShare.user.qq)){
				this.textViewQQ.setText("用户未公开");
			}else{
				this.textViewQQ.setText(APPCommonMethod.null2String(activityShare.user.qq));
			}
			
			String categories = "";
			// categories is a JSON object, and only its values are displayed, joined by commas.
			// Values A, B and C become "A,B,C", in HashMap iteration order rather than JSON order.
			Map<String,Object> map = (Map<String,Object>)GSONTool.jsonStr2Model(activityShare.user.categories,HashMap.class);
			if(map!=null && map.values()!=null && map.values().size()>0){
				Object[] keys = map.values().toArray();
				for(int i =0;i<keys.length;i++){
					// The last value gets no trailing comma.
					if(i==keys.length-1){
						categories+=keys[i].toString();
					}else{
						categories+=keys[i].toString()+",";
					}
				}
				this.textViewCategories.setText(categories);
			}else{
				// A null map or one with no entries shows the "not set" text.
				this.textViewCategories.setText("未设置");
			}
		}
	}
}
