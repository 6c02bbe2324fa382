package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity list entry read from the "data" array of a list reply; the list holder keeps the entries
 * in list (empty, never null, on a new instance). Cached as a whole through AppContext.saveObject.
 */
public class MainListModel extends BaseModel {
	public String title;
	public String StartTime;
	public String EndTime;
	public String litpic;
	public String exhibition_id;

	public List<MainListModel> list = new ArrayList<MainListModel>();

	/**
	 * Replaces list with the entries of the array under listKey and returns it. A missing key
	 * throws JSONException.
	 */
	public List<MainListModel> fromJsonObj2ModelList(JSONObject jsonObj, String listKey) throws JSONException {
		JSONArray array = jsonObj.getJSONArray(listKey);
		list = new ArrayList<MainListModel>();
		for (int i = 0; i < array.length(); i++) {
			list.add(fromJsonObj2Model(array.getJSONObject(i)));
		}
		return list;
	}

	private MainListModel fromJsonObj2Model(JSONObject obj) throws JSONException {
		MainListModel model = new MainListModel();
		model.exhibition_id = obj.getString("exhibition_id");
		// As in MainLitpicModel, the title key is "Title".
		model.title = obj.getString("Title");
		model.StartTime = obj.getString("StartTime");
		model.EndTime = obj.getString("EndTime");
		model.litpic = obj.getString("litpic");
		return model;
	}
}
