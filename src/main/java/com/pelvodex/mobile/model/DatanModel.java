/*
 * Parses a platform response listing activity share records into DatanModel elements taken from
 * the "data" array. The JSON constructor skips parsing when the text was not valid JSON. The
 * container object's own fields stay unset, and each record keeps the server's values as strings,
 * including counts, amounts and times.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台返回的活动分享详情列表
 */
public class DatanModel extends BaseModel {
	/**
	 * 用户昵称
	 */
	public String userNickName;
	/**
	 * 用户性别
	 */
	public String userSex;
	/**
	 * 用户年龄
	 */
	public String userAge;
	/**
	 * 用户手机号
	 */
	public String userPhone;
	/**
	 * 用户职务
	 */
	public String userJob;
	/**
	 * 用户商圈
	 */
	public String userShangQuan;
	/**
	 * 活动连接
	 */
	public String activityUrl;
	/**
	 * 分享数
	 */
	public String shareCount;
	/**
	 * 分享金额
	 */
	public String shareMoney;
	/**
	 * 分享时间
	 */
	public String shareTime;
	/**
	 * 分享平台
	 */
	public String sharePlatform;
	
	public List<DatanModel> list = null;

	public DatanModel(String jsonStrig){
		super(jsonStrig);
		try {
			list = new ArrayList<DatanModel>();
			// Invalid JSON leaves jsonObj null; skipping the parse keeps list as an empty
			// ArrayList.
			if (jsonObj != null) {
				fromJsonObj2Model(jsonObj, "data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public DatanModel(){
		list = new ArrayList<DatanModel>();
	}

	public List<DatanModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException {
		JSONArray array = jsonObj.getJSONArray("data");
		// A missing key in any element throws JSONException out of this loop; the constructor
		// catches it, and list keeps the records already added.
		list = new ArrayList<DatanModel>();
		for(int i=0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			list.add(fromJsonObj2Model(obj));
		}

		return list;
	}
	private DatanModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
		DatanModel model = new DatanModel();
		model.userNickName = jsonObj.getString("UU_Id");
		model.userSex = jsonObj.getString("UU_xb");
		model.userAge = jsonObj.getString("UU_nl");
		model.userPhone = jsonObj.getString("UU_phoen");
		model.userJob = jsonObj.getString("UU_zw");
		model.userShangQuan = jsonObj.getString("UU_sq");
		model.activityUrl = jsonObj.getString("Fxlyadds");
		model.shareCount = jsonObj.getString("Fxyxcount");
		model.shareMoney = jsonObj.getString("Fx_je");
		model.shareTime = jsonObj.getString("Fx_date");
		model.sharePlatform = jsonObj.getString("Fx_pt");

		return model;
	}
}
