/*
 * Provides two lazily built, shared lookup tables of activity categories, each keyed by the
 * Android view id of the button that selects the category. The home-screen table holds four
 * categories and also records each one's bonus TextView id. The publish-activity table holds the
 * same four dictionary codes plus a fifth and leaves the bonus id at 0. Each table is created on
 * its first request, and the same map instance is returned after that, so a change made by one
 * caller is seen by all later callers.
 */
package com.pelvodex.mobile.model;

import com.pelvodex.mobile.R;

import java.util.HashMap;

public class ActivityCategoryModel {
	
	/**
	 * Cache for getActivityCategory; it stays null until that method is first called.
	 */
	private static HashMap<Integer, ActivityCategoryModel> map = null;
	
	/**
	 * Cache for getCategoryMap4PubActivity, filled separately from map because its keys are
	 * different button ids.
	 */
	private static HashMap<Integer, ActivityCategoryModel> categoryMap4PubActivity = null;

	/**
	 * 活动分类ID
	 */
	public int categoryIconBtnId;

	/**
	 * 活动分类code
	 */
	public String categoryDictCode;
	/**
	 * 活动分类名称
	 */
	public String name;
	/**
	 * 活动分类图标下的红包
	 */
	public int categoryBonusTextViewId;
	
	
	/**
	 * 主页右侧用到的fenleimap
	 * @return
	 */
	public static HashMap<Integer, ActivityCategoryModel> getActivityCategory(){
		// Built only once: after the first call every caller receives this same map, keyed by
		// categoryIconBtnId so that a click handler can look up the pressed button's id directly.
		if(null == map){

			map = new HashMap<Integer, ActivityCategoryModel>();
			
			ActivityCategoryModel model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.1";
			model.name = "免费领取";
			model.categoryIconBtnId = R.id.fmc_1;
			model.categoryBonusTextViewId = R.id.fm_tv_bonus_1;
			map.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.2";
			model.name = "超低折扣";
			model.categoryIconBtnId = R.id.fmc_2;
			model.categoryBonusTextViewId = R.id.fm_tv_bonus_2;
			map.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.3";
			model.name = "万人推荐";
			model.categoryIconBtnId = R.id.fmc_3;
			model.categoryBonusTextViewId = R.id.fm_tv_bonus_3;
			map.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.4";
			model.name = "周末去哪";
			model.categoryIconBtnId = R.id.fmc_4;
			model.categoryBonusTextViewId = R.id.fm_tv_bonus_4;
			map.put(model.categoryIconBtnId, model);
		}

		return map;
	}
	
	/**
	 * 创建活动时选择分类的fenleimap
	 * @return
	 */
	public static HashMap<Integer, ActivityCategoryModel> getCategoryMap4PubActivity(){
		if(null == categoryMap4PubActivity){
			categoryMap4PubActivity = new HashMap<Integer, ActivityCategoryModel>();
			
			ActivityCategoryModel model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.1";
			model.name = "免费领取";
			model.categoryIconBtnId = R.id.btnPubActivityCat1;
			categoryMap4PubActivity.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.2";
			model.name = "超低折扣";
			model.categoryIconBtnId = R.id.btnPubActivityCat2;
			categoryMap4PubActivity.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.3";
			model.name = "万人推荐";
			model.categoryIconBtnId = R.id.btnPubActivityCat3;
			categoryMap4PubActivity.put(model.categoryIconBtnId, model);
			
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.4";
			model.name = "周末去哪";
			model.categoryIconBtnId = R.id.btnPubActivityCat4;
			categoryMap4PubActivity.put(model.categoryIconBtnId, model);
			
			// Only this table has the fifth category, so a code looked up through the home-screen
			// map is never 10.1.1.2.5.
			model = new ActivityCategoryModel();
			model.categoryDictCode = "10.1.1.2.5";
			model.name = "更多福利";
			model.categoryIconBtnId = R.id.btnPubActivityCat5;
			categoryMap4PubActivity.put(model.categoryIconBtnId, model);
			
		}
		
		return categoryMap4PubActivity;
	}
}
