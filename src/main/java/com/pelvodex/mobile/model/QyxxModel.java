/*
 * Parses a list of entries with an id and a name from a JSON response. The two-argument
 * constructor hands the raw response to BaseModel, then reads the array under the given key from
 * the inherited jsonObj and turns each element into a QyxxModel. The result is collected in list,
 * which the parse method also returns.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QyxxModel extends BaseModel {

	public QyxxModel() {
		super();
	}

	/**
	 * Parse errors are caught and printed. If the key is missing, list stays the empty list set
	 * here; if an element fails, list keeps only the entries parsed before it.
	 */
	public QyxxModel(String rspStr, String jsonObjKey) {
		super(rspStr);
		try {
			this.list = new ArrayList<QyxxModel>();
			this.fromJsonObj2ModelList(jsonObj, jsonObjKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String qyxx_id;
	public String qyxx_name;

	/**
	 * Each call builds a new instance and leaves this one unchanged. A missing qyxx_id or
	 * qyxx_name key throws JSONException from getString.
	 */
	public QyxxModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
		QyxxModel qyxxModel = new QyxxModel();
		qyxxModel.qyxx_id = jsonObj.getString("qyxx_id");
		qyxxModel.qyxx_name = jsonObj.getString("qyxx_name");
		return qyxxModel;
	}

	/**
	 * Replaces list on every call, so calling it twice does not append. For example, an array of
	 * three objects under the key yields a list of three entries in array order.
	 */
	public List<QyxxModel> fromJsonObj2ModelList(JSONObject jsonObj, String jsonObjKey) throws JSONException {
		JSONArray jsonArray = jsonObj.getJSONArray(jsonObjKey);
		this.list = new ArrayList<QyxxModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			this.list.add(fromJsonObj2Model(obj));
		}
		return this.list;
	}
	
	/**
	 * This is null after the no-argument constructor until a parse method runs.
	 */
	public List<QyxxModel> list = null;

}
