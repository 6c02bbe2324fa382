/*
 * Parses a response into a list of picture entries read from the "data" array, each with a title,
 * a picture field and an exhibition id. The JSON constructor does the parse, while the no-argument
 * constructor leaves list null, so parsed elements carry no list.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLitpicModel extends BaseModel {
	public String title;
	public String litpic;
	public String exhibition_id;

	public List<MainLitpicModel> list = null;

	public MainLitpicModel(String jsonStrig){
		super(jsonStrig);
		try {
			list = new ArrayList<MainLitpicModel>();
			fromJsonObj2Model(jsonObj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public MainLitpicModel(){
		
	}

	public List<MainLitpicModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException {
		JSONArray array = jsonObj.getJSONArray("data");
		list = new ArrayList<MainLitpicModel>();
		for(int i=0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			list.add(fromJsonObj2Model(obj));
		}

		return list;
	}

	private MainLitpicModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
		MainLitpicModel model = new MainLitpicModel();
		// Key spelling matters: the title is read from "Title" with a capital T, while the other
		// two keys are lower case.
		model.exhibition_id = jsonObj.getString("exhibition_id");
		model.title = jsonObj.getString("Title");
		model.litpic = jsonObj.getString("litpic");

		return model;
	}
}
