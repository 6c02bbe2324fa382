/*
 * Parses a comment response into a list of comments, each with a user name, a time and the comment
 * text. The JSON constructor passes jsonObj straight to the list parser, which returns an empty
 * list when jsonObj is null.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fjj评论
 */
public class FjjCommentModel extends BaseModel {
    public String fjjCommentUserName;
    public String fjjCommentTime;
    public String fjjCommentContent;

    public ArrayList<FjjCommentModel> list = null;

    public FjjCommentModel(){
        list = new ArrayList<FjjCommentModel>();
    }

    public FjjCommentModel(String jsonString){
        super(jsonString);

        try{
            list = new ArrayList<FjjCommentModel>();
            fromJsonObj2Model(jsonObj, "data");
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    public FjjCommentModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException{
        FjjCommentModel model = new FjjCommentModel();
        // Elements hold no list of their own; only the container built from the response text
        // carries one.
        model.list = null;
        model.fjjCommentUserName = jsonObj.getString("UserName");
        model.fjjCommentTime = jsonObj.getString("Time");
        model.fjjCommentContent = jsonObj.getString("detail");

        return model;
    }

    public List<FjjCommentModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException{
        list = new ArrayList<FjjCommentModel>();
        if(jsonObj == null)
        	return list;
        JSONArray array = jsonObj.getJSONArray(listKey);
        // A one-element array whose entry has success false means there are no comments, so
        // [{"success":false}] yields an empty list. When the success flag is missing it defaults
        // to true, and the entry is parsed as a comment.
        if(array.length() == 1){ //单条且 success 为 false 时表示没有评论
        	JSONObject obj = array.getJSONObject(0);
        	if(!obj.optBoolean("success", true)){
        		return list;
        	}
        }
        for(int i=0; i<array.length(); i++){
            JSONObject obj = array.getJSONObject(i);
            list.add(fromJsonObj2Model(obj));
        }
        return list;
    }
}
