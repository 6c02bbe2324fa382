/*
 * Parses a response into a list of activities, each holding a title, a link and three bonus
 * amounts kept as the server's strings. The two-argument constructor reads the array under the key
 * the caller supplies, and it skips parsing when the text was not valid JSON.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel extends BaseModel {
	/**
	 *  活动标题
	 */
	public String title;
	/**
	 * 活动链接url
	 */
	public String url;
	/**
	 * 分享奖金
	 */
	public String Fenxiang_jiangjin;

	/**
	 * 总奖金
	 */
	public String all_jiangjin;

	/**
	 * 其他费用
	 */
	public String other_jiangjin;

	public List<ActivityModel> list = null;

	public ActivityModel(){
		list = new ArrayList<ActivityModel>();
	}

	public ActivityModel(String jsonStrig, String listKey){
		super(jsonStrig);
		try {
			list = new ArrayList<ActivityModel>();
			// jsonObj is null when BaseModel could not parse the text; skipping here leaves list
			// as an empty ArrayList instead of throwing.
			if (jsonObj != null) {
				fromJsonObj2ModelList(jsonObj, listKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ActivityModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException{
		ActivityModel model = new ActivityModel();
		model.title = jsonObj.getString("title");
		model.url = jsonObj.getString("url");
		model.Fenxiang_jiangjin = jsonObj.getString("Fenxiang_jiangjin");
		model.all_jiangjin = jsonObj.getString("all_jiangjin");
		model.other_jiangjin = jsonObj.getString("other_jiangjin");

		return model;
	}
	/**
	 * 活动列表列表
	 *
	 * @param jsonObj
	 * @param listKey
	 * @return
	 * @throws org.json.JSONException
	 */
	public List<ActivityModel> fromJsonObj2ModelList(JSONObject jsonObj, String listKey) throws JSONException {
		JSONArray array = jsonObj.getJSONArray(listKey);
		// Reassigned on each call, so the returned list and the field are the same fresh object.
		list = new ArrayList<ActivityModel>();
		for(int i=0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			list.add(fromJsonObj2Model(obj));
		}

		return list;
	}

}
