/*
 * Parses the "data" array of a JSON reply into YhqModel items, each holding four string fields,
 * and the String constructor keeps them in list. Each item is a fresh YhqModel that starts with an
 * empty list of its own.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YhqModel extends BaseModel{

	public String title;
	public String imgurl;
	public String Yljg;
	public String Yhjg;
	
	
	public List<YhqModel> list = null;
	
	public YhqModel(){
		list = new ArrayList<YhqModel>();
	}
	
	public YhqModel(String json){
		super(json);
		try {
			list = new ArrayList<YhqModel>();
			fromJsonObj2Model(jsonObj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing key among the four throws JSONException, which the String constructor catches;
	 * list then holds only the items parsed before the failure.
	 */
	private YhqModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException{
		YhqModel u = new YhqModel();
		u.title = jsonObj.getString("title");
		u.imgurl = jsonObj.getString("imgurl");
		u.Yljg = jsonObj.getString("Yljg");
		u.Yhjg = jsonObj.getString("Yhjg");
		return u;
	}
	
	public List<YhqModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException{
		JSONArray jsonArray = jsonObj.getJSONArray("data");
		list = new ArrayList<YhqModel>();
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject o = jsonArray.getJSONObject(i);
			list.add(fromJsonObj2Model(o));
		}
		return list;
	}
}
