/*
 * Parses the "data" array of a JSON reply into ZbfModel items, each holding five string fields,
 * and the String constructor stores them in list. Each item is a new ZbfModel that starts with an
 * empty list of its own.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZbfModel extends BaseModel{

	public String User_Name;
	public String Zbf_name;
	public String User_lxr;
	public String User_lxdh;
	public String Address;
	
	
	public List<ZbfModel> list = null;
	
	public ZbfModel(){
		list = new ArrayList<ZbfModel>();
	}
	
	public ZbfModel(String json){
		super(json);
		try {
			list = new ArrayList<ZbfModel>();
			fromJsonObj2Model(jsonObj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any of the five keys missing throws JSONException; the String constructor catches it, and
	 * list keeps only the items parsed before the failure.
	 */
	private ZbfModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException{
		ZbfModel u = new ZbfModel();
		u.User_Name = jsonObj.getString("User_Name");
		u.Zbf_name = jsonObj.getString("Zbf_name");
		u.User_lxr = jsonObj.getString("User_lxr");
		u.User_lxdh = jsonObj.getString("User_lxdh");
		u.Address = jsonObj.getString("Address");
		return u;
	}
	
	public List<ZbfModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException{
		JSONArray jsonArray = jsonObj.getJSONArray("data");
		// Replaces list on each call instead of adding to it.
		list = new ArrayList<ZbfModel>();
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject o = jsonArray.getJSONObject(i);
			list.add(fromJsonObj2Model(o));
		}
		return list;
	}
}
